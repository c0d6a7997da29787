/*
 * Drives ElraZo as a user would. Each test writes PDFs and config lines into its work folder,
 * opens the window, then clicks, picks files or types through Desk before checking the table, the
 * config file and the images written. Buttons are found by their language text from lang. A click
 * that opens a modal dialog returns at once, so the test reads and closes what appears and then
 * calls settle. The next step therefore starts only after that click's listeners are done.
 * tearDown disposes every window, so none is left over for the next test.
 */
package elrazo.ui;

import static elrazo.ui.Desk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import elrazo.tools.Utility;

/**
 * One test for each thing the window does, each through the window's own components.
 */
public class ElraZoTest {
	private Path dir;
	private ElraZo app;

	@Before
	public void setUp() throws Exception {
		// Only the work folder is made here; each test opens the window itself, after writing the
		// config lines it needs.
		dir = workspace();
	}

	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/**
	 * The text the window shows for language key n, used both to find buttons and to compare
	 * messages.
	 */
	static String lang(int n) {
		return ElraZo.LanguageMap.get("PdfToJpgAp_" + n);
	}

	private String config() throws Exception {
		return Files.readString(dir.resolve("conf/config.ini"));
	}

	private void configure(String line) throws Exception {
		// The key keeps its '=', and because '.' stops at a line end, only the rest of that one
		// line is replaced by the new value.
		String key = line.substring(0, line.indexOf('=') + 1);
		Files.writeString(dir.resolve("conf/config.ini"), config().replaceAll(key + ".*", line));
	}

	private List<String> rows() throws Exception {
		JTable table = field(app, "table");
		return onEdt(() -> {
			List<String> paths = new ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++) {
				paths.add(table.getValueAt(i, 0).toString());
			}
			return paths;
		});
	}

	private String textOf(String textField) throws Exception {
		JTextField f = field(app, textField);
		return onEdt(f::getText);
	}

	/**
	 * Written into the config before the window opens, so the conversion writes its images to
	 * dir/out.
	 */
	private Path outputFolder() throws Exception {
		Path out = Files.createDirectories(dir.resolve("out"));
		configure("OutPutDirectory=" + out);
		return out;
	}

	private void list(File... pdfs) throws Exception {
		onEdt(() -> {
			app.setFilesTable(pdfs);
			return null;
		});
	}

	private AbstractButton convert() throws Exception {
		return text(app, lang(19));
	}

	@Test
	public void startShowsEveryTextFromTheLanguageFileAndTheStoredOutputFolder() throws Exception {
		configure("OutPutDirectory=/stored/out");
		ElraZo.main(new String[0]);
		List<JFrame> frames = new ArrayList<>();
		until(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && w.isShowing()) {
					frames.add((JFrame) w);
				}
			}
			return !frames.isEmpty();
		});
		JFrame frame = frames.get(0);
		assertEquals("TTR PDF To JPG 3.2", frame.getTitle());
		// Only the top-level menus are collected, those whose parent is the menu bar itself, so
		// submenus are left out.
		List<String> menus = all(frame.getJMenuBar(), JMenu.class, m -> m.getParent() == frame.getJMenuBar())
				.stream().map(JMenu::getText).collect(Collectors.toList());
		assertEquals(List.of("File", "Edit", "Options", "Help"), menus);
		assertEquals(1, all(frame, JLabel.class, l -> "Image format".equals(l.getText())).size());
		assertEquals(1, all(frame, JButton.class, b -> "Add PDF files".equals(b.getToolTipText())).size());
		JTable table = all(frame, JTable.class, t -> true).get(0);
		assertEquals("PDF file", table.getColumnName(0));
		assertEquals("Modified", table.getColumnName(1));
		// The output folder that configure stored before main shows up in a text field.
		assertEquals(1, all(frame, JTextField.class, f -> "/stored/out".equals(f.getText())).size());
		assertEquals(1, all(frame, JProgressJPanel.class, p -> true).size());
	}

	@Test
	public void addFilesListsEachChosenPdfOnceAndOpensNextInItsFolder() throws Exception {
		File a = pdf(dir.resolve("in"), "a.pdf", 1);
		File b = pdf(dir.resolve("in"), "b.PDF", 1);
		app = open();
		choose(tip(app, lang(9)), a, b);
		// Rows keep the order of the chosen files, and their folder is stored as LastOpenAddFile.
		assertEquals(List.of(a.getPath(), b.getPath()), rows());
		assertTrue(config().contains("LastOpenAddFile=" + a.getParent() + "\n"));

		// The menu item opens its chooser in that stored folder, with a filter that refuses a .txt
		// file; picking a again leaves 2 rows.
		JFileChooser next = chooser(text(app, lang(8)));
		assertEquals(a.getParentFile(), next.getCurrentDirectory());
		assertFalse(next.getFileFilter().accept(new File(dir.toFile(), "c.txt")));
		pick(next, a);
		settle();
		assertEquals(2, rows().size());
	}

	@Test
	public void addFoldersListsEveryPdfBelowAndRefusesADriveRoot() throws Exception {
		File top = pdf(dir.resolve("tree"), "top.pdf", 1);
		File low = pdf(dir.resolve("tree/sub/deeper"), "low.pdf", 1);
		Files.writeString(dir.resolve("tree/sub/notes.txt"), "x");
		app = open();
		choose(tip(app, lang(13)), top.getParentFile());
		// The top folder's own PDF comes before the one two levels down, and notes.txt is not
		// listed; the stored folder is the parent of the chosen one.
		assertEquals(List.of(top.getPath(), low.getPath()), rows());
		assertTrue(config().contains("LastOpenAddDir=" + dir + "\n"));

		// File.listRoots()[0] is a filesystem root; choosing it shows message lang(40) and adds no
		// row.
		pick(chooser(text(app, lang(24))), File.listRoots()[0]);
		assertEquals(lang(40), closeMessage());
		settle();
		assertEquals(2, rows().size());
	}

	@Test
	public void droppedFilesAndFoldersAreListed() throws Exception {
		File a = pdf(dir.resolve("drop"), "a.pdf", 1);
		File b = pdf(dir.resolve("drop/folder"), "b.pdf", 1);
		File txt = Files.writeString(dir.resolve("drop/c.txt"), "x").toFile();
		app = open();
		// The drop goes straight to the scroll pane's DropTarget with a hand-made event, so no
		// real drag is needed, and acceptDrop does nothing here.
		DropTarget target = ((JScrollPane) field(app, "scrollPane")).getDropTarget();
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return true;
			}

			public Object getTransferData(DataFlavor flavor) {
				return new ArrayList<>(List.of(txt, b.getParentFile(), a));
			}
		};
		onEdt(() -> {
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				private static final long serialVersionUID = 1L;

				public Transferable getTransferable() {
					return files;
				}

				public void acceptDrop(int dropAction) {
				}
			});
			return null;
		});
		// The dropped PDF comes before the PDF found inside the dropped folder, though the folder
		// comes first in the drop; the text file is left out.
		assertEquals(List.of(a.getPath(), b.getPath()), rows());
	}

	private void press(JTable table, int modifier) throws Exception {
		onEdt(() -> {
			// A key press of X with the modifier is sent straight to the table, without a real
			// keyboard.
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifier,
					KeyEvent.VK_X, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	@Test
	public void ctrlXRemovesTheSelectedRowsAndAltXAllRows() throws Exception {
		File a = pdf(dir, "a.pdf", 1);
		File b = pdf(dir, "b.pdf", 1);
		File c = pdf(dir, "c.pdf", 1);
		app = open();
		list(a, b, c);
		JTable table = field(app, "table");
		onEdt(() -> {
			table.setRowSelectionInterval(0, 1);
			return null;
		});
		// Ctrl+X removes the selected rows 0 and 1, a and b; Alt+X then empties the table whatever
		// is selected.
		press(table, KeyEvent.CTRL_DOWN_MASK);
		assertEquals(List.of(c.getPath()), rows());
		press(table, KeyEvent.ALT_DOWN_MASK);
		assertEquals(List.of(), rows());
	}

	@Test
	public void outputFolderIsShownStoredAndShownAgainAtTheNextStart() throws Exception {
		File out = Files.createDirectories(dir.resolve("out")).toFile();
		app = open();
		// Only a JButton with that text counts, not any other kind of button carrying the same
		// text.
		choose(button(app, b -> b instanceof JButton && lang(18).equals(b.getText())), out);
		assertEquals(out.getPath(), textOf("outputDirField"));
		assertTrue(config().contains("OutPutDirectory=" + out + "\n"));
		// LastOpenOutputDir holds the parent of the chosen folder, which is dir.
		assertTrue(config().contains("LastOpenOutputDir=" + dir + "\n"));
		// Closing and opening again shows that the field is filled from the stored config.
		closeAll();
		app = open();
		assertEquals(out.getPath(), textOf("outputDirField"));
	}

	@Test
	public void convertWritesEveryPageZoomedAndTurned() throws Exception {
		Path out = outputFolder();
		File pdf = pdf(dir.resolve("in"), "three.pdf", 3);
		app = open();
		list(pdf);
		set(app, "zoomField", "2");
		set(app, "rotationField", "90");
		assertEquals(lang(31), message(convert()));
		for (int page = 1; page <= 3; page++) {
			BufferedImage image = ImageIO.read(out.resolve("three_" + page + ".jpg").toFile());
			// A 200 x 300 point page at zoom 2 renders at 400 x 600 pixels; turned by 90 degrees,
			// it is 600 wide and 400 high.
			assertEquals(600, image.getWidth());
			assertEquals(400, image.getHeight());
		}
		JProgressJPanel progress = field(app, "progressJPanel");
		assertTrue(progress.jLabel.getText().startsWith("3/3"));
		assertEquals(100, progress.progressBar.getValue());
		// The files are checked for being closed only after the convert button is enabled again.
		until(() -> convert().isEnabled());
		assertNoneOpenIn(dir);
	}

	/**
	 * Reads the Compression tag, 259, from a TIFF's first image directory. Byte 0 'I' means
	 * little-endian, anything else big-endian, and bytes 4-7 give the directory offset. The
	 * directory starts with a 2-byte entry count, followed by 12-byte entries whose value sits 8
	 * bytes in. Returns -1 when the tag is absent.
	 */
	private static int tiffCompression(Path tif) throws Exception {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(tif));
		b.order(b.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		int ifd = b.getInt(4);
		for (int i = 0; i < b.getShort(ifd); i++) {
			if (b.getShort(ifd + 2 + 12 * i) == 259) {
				return b.getShort(ifd + 2 + 12 * i + 8) & 0xffff;
			}
		}
		return -1;
	}

	@Test
	public void tifFixesZoomAndRotationAndWritesPackBits() throws Exception {
		Path out = outputFolder();
		File pdf = pdf(dir.resolve("in"), "two.pdf", 2);
		app = open();
		list(pdf);
		set(app, "zoomField", "3");
		set(app, "rotationField", "90");
		JComboBox<?> format = field(app, "comboBox");
		onEdt(() -> {
			format.setSelectedItem("TIF");
			return null;
		});
		// Choosing TIF sets zoom to 1 and rotation to 0 at once, and after the conversion both
		// fields stay disabled.
		assertEquals("1", textOf("zoomField"));
		assertEquals("0", textOf("rotationField"));
		assertEquals(lang(31), message(convert()));
		until(() -> convert().isEnabled());
		assertFalse(((JTextField) field(app, "zoomField")).isEnabled());
		assertFalse(((JTextField) field(app, "rotationField")).isEnabled());
		for (int page = 1; page <= 2; page++) {
			Path tif = out.resolve("two_" + page + ".tif");
			// Width 200 shows zoom 1 with no turn, since a 90-degree turn would give 300.
			assertEquals(32773, tiffCompression(tif));
			assertEquals(200, ImageIO.read(tif.toFile()).getWidth());
		}
	}

	@Test
	public void stopEndsTheConversionAndGivesTheControlsBack() throws Exception {
		Path out = outputFolder();
		// 60 pages at zoom 10 give a run long enough to stop once the first image appears in out.
		File pdf = pdf(dir.resolve("in"), "long.pdf", 60);
		app = open();
		list(pdf);
		set(app, "zoomField", "10");
		click(convert());
		until(() -> out.toFile().list().length > 0);
		click(text(app, lang(23)));
		settle();
		((Thread) field(app, "apthread")).join(60000);
		// The conversion thread is taken from apthread and joined for up to 60 s before counting.
		// Fewer than 60 images, an enabled convert button and no showing dialog follow.
		assertTrue(out.toFile().list().length < 60);
		assertTrue(convert().isEnabled());
		assertTrue(onEdt(() -> List.of(Window.getWindows()).stream().noneMatch(w -> w instanceof JDialog && w.isShowing())));
	}

	@Test
	public void inputMistakesEachShowTheirMessageAndWriteNothing() throws Exception {
		Path out = outputFolder();
		File pdf = pdf(dir.resolve("in"), "three.pdf", 3);
		app = open();
		// With no file listed the message is lang(20). After that, each step fixes the previous
		// mistake and makes the next one, so every message is reached with the earlier checks
		// passing.
		assertEquals(lang(20), message(convert()));
		list(pdf);
		set(app, "rotationField", "400");
		assertEquals(lang(36), message(convert()));
		set(app, "rotationField", "0");
		set(app, "zoomField", "0");
		assertEquals(lang(37), message(convert()));
		set(app, "zoomField", "1");
		// "abc" and "7-9", which lies past the 3 pages, both give lang(21); page "0" gives
		// lang(41).
		for (String[] pagesAndMessage : new String[][] { { "abc", lang(21) }, { "0", lang(41) }, { "7-9", lang(21) } }) {
			set(app, "pagesField", pagesAndMessage[0]);
			assertEquals(pagesAndMessage[1], message(convert()));
		}
		set(app, "pagesField", "");
		set(app, "outputDirField", dir.resolve("missing").toString());
		assertEquals(lang(30), message(convert()));
		until(() -> convert().isEnabled());
		// Nothing was written: out is empty, and the PDF's folder still holds only three.pdf.
		assertEquals(0, out.toFile().list().length);
		assertEquals(1, pdf.getParentFile().list().length);
	}

	private List<String> languages(boolean selected) throws Exception {
		// Action commands of the language radio items anywhere in the frame, menus included,
		// sorted; with selected true, only the checked ones.
		return all((Component) field(app, "frame"), JRadioButtonMenuItem.class, i -> !selected || i.isSelected())
				.stream().map(JRadioButtonMenuItem::getActionCommand).sorted().collect(Collectors.toList());
	}

	@Test
	public void languageMenuHasAnItemPerFileAndTheChosenLanguageComesUp() throws Exception {
		app = open();
		// There is one item per language file, and en_US is the checked one with the copied
		// config.
		assertEquals(List.of("en_US", "zh_TW"), languages(false));
		assertEquals(List.of("en_US"), languages(true));
		// The item writes these two lines, then restartApp() ends this JVM and runs the launcher.
		closeAll();
		configure("LanguageUserChanged=YES");
		configure("LanguageSet=zh_TW");
		app = open();
		// The new window shows a menu titled with the zh_TW text for key PdfToJpgAp_1, and the
		// zh_TW item is checked.
		assertEquals(1, all((Component) field(app, "frame"), JMenu.class, m -> "檔案".equals(m.getText())).size());
		assertEquals(List.of("zh_TW"), languages(true));
	}

	@Test
	public void aboutShowsTheIconTheVersionAndTheLinks() throws Exception {
		app = open();
		// The about item opens a modal dialog, so the click returns at once and await finds its
		// text pane; the dialog is the pane's window.
		click(text(app, lang(5)));
		JTextPane links = await(JTextPane.class);
		JDialog about = (JDialog) SwingUtilities.getWindowAncestor(links);
		// Icons are compared by identity, so the label must hold the ICON_ABOUT32 object itself.
		List<JLabel> version = all(about, JLabel.class, l -> l.getIcon() == Utility.ICON_ABOUT32);
		assertTrue(version.get(0).getText().contains("Version 3.2"));
		assertTrue(links.getText().contains("https://store.example/apps/details?id=example.pdfjpg"));
		onEdt(() -> {
			about.dispose();
			return null;
		});
		// Disposing the dialog lets the click's listener return, which settle waits for.
		settle();
	}
}
