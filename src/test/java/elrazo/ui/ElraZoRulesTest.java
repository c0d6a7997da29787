/*
 * Opens a fresh ElraZo window on a new work folder before each test and closes every window
 * afterwards. Most tests call ElraZo's methods directly. Private ones go through Desk.call, which
 * runs them on the event thread, and Desk.set fills a text field before the method that reads it.
 * The last test runs a whole conversion through the window's own controls.
 */
package elrazo.ui;

import static elrazo.ui.Desk.*;
import static elrazo.ui.ElraZoTest.lang;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import elrazo.tools.Utility;

/**
 * The rules the conversion and the file list rest on: page lists, page counts, the range checks,
 * the folder search, duplicates and the page numbers in the file names.
 */
public class ElraZoRulesTest {
	private Path dir;
	private ElraZo app;

	@Before
	public void setUp() throws Exception {
		dir = workspace();
		app = open();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	private List<Integer> pages(String typed) throws Exception {
		set(app, "pagesField", typed);
		return onEdt(app::getInputPages);
	}

	@Test
	public void pageListsAreParsedAndSorted() throws Exception {
		// Ranges are expanded and the whole list sorted: "20-22,10,5-6" gives 5,6,10,20,21,22,
		// while an empty field and a reversed range such as "9-3" give an empty list.
		assertEquals(List.of(5, 6, 10, 20, 21, 22), pages("20-22,10,5-6"));
		assertEquals(List.of(2, 3, 4), pages("2-4"));
		assertEquals(List.of(7), pages("7"));
		assertEquals(List.of(), pages(""));
		assertEquals(List.of(), pages("9-3"));
	}

	@Test
	public void totalPagesCountsListedPagesOfEveryDocument() throws Exception {
		app.setFilesTable(new File[] { pdf(dir, "three.pdf", 3), pdf(dir, "two.pdf", 2) });
		// An empty list counts every page, 3 + 2 = 5. The list [2, 3] counts pages 2 and 3 of
		// three.pdf and page 2 of two.pdf, 3 in all. Page 3 exists only in three.pdf, and page 4
		// in neither, which gives -1.
		assertEquals(5, app.getTotalPages(new LinkedList<>()));
		assertEquals(3, app.getTotalPages(new LinkedList<>(List.of(2, 3))));
		assertEquals(1, app.getTotalPages(new LinkedList<>(List.of(3))));
		assertEquals(-1, app.getTotalPages(new LinkedList<>(List.of(4))));
		// Counting pages must close every PDF it opened below dir.
		assertNoneOpenIn(dir);
	}

	private Object range(String rotation, String zoom) throws Exception {
		set(app, "rotationField", rotation);
		set(app, "zoomField", zoom);
		return call(app, "judgeRange");
	}

	@Test
	public void rotationAndZoomBounds() throws Exception {
		// Rotation is accepted from -360 to 360 inclusive, even with spaces and a plus sign in it;
		// zoom from 0.5 to 10 inclusive, yet ".5" without its leading zero is refused.
		assertEquals("OK", range("360", "10"));
		assertEquals("OK", range("-360", "0.5"));
		assertEquals("OK", range(" +9 0", "1.25"));
		assertEquals(lang(36), range("361", "1"));
		assertEquals(lang(36), range("-361", "1"));
		assertEquals(lang(36), range("1000", "1"));
		assertEquals(lang(37), range("0", "10.5"));
		assertEquals(lang(37), range("0", ".5"));
	}

	@Test
	public void getFilesFindsThePdfsBelowEveryFolderFilesFirst() throws Exception {
		pdf(dir.resolve("root/a/deep"), "e.pdf", 1);
		pdf(dir.resolve("root/a"), "c.PDF", 1);
		pdf(dir.resolve("root"), "b.pdf", 1);
		Files.writeString(dir.resolve("root/a/d.txt"), "x");
		List<String> names = app.getFiles(new LinkedList<>(), dir.resolve("root").toFile()).stream()
				.map(File::getName).collect(Collectors.toList());
		// c.PDF shows the extension matches in any case, and d.txt is skipped; a folder's own PDFs
		// come before those of its subfolders.
		assertEquals(List.of("b.pdf", "c.PDF", "e.pdf"), names);
	}

	@Test
	public void setFilesTableSkipsPathsAlreadyListed() throws Exception {
		File a = pdf(dir, "a.pdf", 1);
		File b = pdf(dir, "b.pdf", 1);
		File c = pdf(dir, "c.pdf", 1);
		app.setFilesTable(new File[] { a, b });
		app.setFilesTable(new File[] { b, c });
		JTable table = field(app, "table");
		assertEquals(3, table.getRowCount());
		// The one new row goes last, with the path in column 0 and the modified time, as
		// Utility.getCurrentTime formats it, in column 1.
		assertEquals(c.getPath(), table.getValueAt(2, 0));
		assertEquals(Utility.getCurrentTime(c.lastModified()), table.getValueAt(2, 1));
	}

	@Test
	public void pageNumbersArePaddedToTheDigitsOfThePageCount() throws Exception {
		// The number is padded to the digits of the page count: 120 has three, so 7 becomes "007";
		// 3 has one, so 1 stays "1".
		assertEquals("007", call(app, "getFormatPageNum", 120, 7));
		assertEquals("1", call(app, "getFormatPageNum", 3, 1));
	}

	@Test
	public void listedPagesInAnotherFormatAreWrittenBesideEachPdf() throws Exception {
		File a = pdf(dir.resolve("one"), "a.pdf", 3);
		File b = pdf(dir.resolve("two"), "b.pdf", 2);
		app.setFilesTable(new File[] { a, b });
		set(app, "pagesField", "1,3");
		onEdt(() -> {
			((JComboBox<?>) field(app, "comboBox")).setSelectedItem("PNG");
			return null;
		});
		click(field(app, "besidePdfRadioButton"));
		settle();
		assertEquals(lang(31), message(text(app, lang(19))));
		assertTrue(dir.resolve("one/a_1.png").toFile().exists());
		assertTrue(dir.resolve("one/a_3.png").toFile().exists());
		assertFalse(dir.resolve("one/a_2.png").toFile().exists());
		// b.pdf has only 2 pages, so of pages 1 and 3 only page 1 is written, as a PNG in the
		// PDF's own folder.
		assertEquals(List.of("b.pdf", "b_1.png"), List.of(b.getParentFile().list()).stream().sorted()
				.collect(Collectors.toList()));
	}
}
