package elrazo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Test helpers: a work folder that holds copies of conf/, languages/ and images/ as user.dir, PDFs
 * made with PDFBox, and the clicks, choosers and messages of the window.
 */
public class Desk {
	/**
	 * Read once at class load, before workspace() moves user.dir, so later workspaces still copy
	 * from the project and not from the previous copy.
	 */
	static final String PROJECT = System.getProperty("basedir", System.getProperty("user.dir"));

	/** Makes a new work folder with copies of the runtime files and points user.dir at it. */
	public static Path workspace() throws Exception {
		Path dir = Files.createTempDirectory("elrazo");
		for (String sub : new String[] { "conf", "languages", "images" }) {
			Files.createDirectories(dir.resolve(sub));
			// One level only: a subfolder is copied as an empty folder, and a missing folder gives
			// null from listFiles and fails here.
			for (File f : Paths.get(PROJECT, sub).toFile().listFiles()) {
				Files.copy(f.toPath(), dir.resolve(sub).resolve(f.getName()));
			}
		}
		// Set last so the app, which reads its runtime files under user.dir, finds the copies.
		System.setProperty("user.dir", dir.toString());
		return dir;
	}

	/** Fails when this JVM still holds a file below dir open, as /proc/self/fd shows. */
	static void assertNoneOpenIn(Path dir) throws Exception {
		// The trailing separator keeps a sibling folder whose name starts the same from matching.
		// This needs /proc, so it works on Linux only.
		String folder = dir.toFile().getCanonicalPath() + File.separator;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			// The canonical path of an fd entry is the file it holds open.
			if (fd.getCanonicalPath().startsWith(folder)) {
				throw new AssertionError(fd.getCanonicalPath() + " is still open");
			}
		}
	}

	/** Writes a PDF whose pages are 200 x 300 points. */
	static File pdf(Path dir, String name, int pages) throws Exception {
		Files.createDirectories(dir);
		File f = dir.resolve(name).toFile();
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				// At zoom 1 (72 dpi) a page renders as 200 x 300 pixels; the tests build their
				// expected sizes on this.
				doc.addPage(new PDPage(new PDRectangle(200, 300)));
			}
			doc.save(f);
		}
		return f;
	}

	static ElraZo open() throws Exception {
		ElraZo app = onEdt(ElraZo::new);
		onEdt(() -> {
			((Window) field(app, "frame")).setVisible(true);
			return null;
		});
		return app;
	}

	public static void closeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	public static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		// Catching inside the runnable hands the task's own exception to the caller rather than
		// one wrapped by invokeAndWait. Never call this on the event thread itself, since
		// invokeAndWait throws an Error there.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// Looks only at fields declared on the object's own class, not on its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static Object call(Object o, String name, Object... args) throws Exception {
		// The first method with that name and number of arguments wins; argument types are not
		// compared.
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return onEdt(() -> m.invoke(o, args));
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Every component of type under root, menu items of the menu bar included. */
	static <T extends Component> List<T> all(Component root, Class<T> type, Predicate<T> which) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && which.test(type.cast(root))) {
			found.add(type.cast(root));
		}
		// The items of a JMenu sit in its popup, not among its container children, so they are
		// fetched separately.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component c : children) {
			found.addAll(all(c, type, which));
		}
		return found;
	}

	static AbstractButton button(ElraZo app, Predicate<AbstractButton> which) throws Exception {
		// Depth-first, so the first match in component order; throws when nothing matches.
		return all((Component) field(app, "frame"), AbstractButton.class, which).get(0);
	}

	static AbstractButton text(ElraZo app, String text) throws Exception {
		return button(app, b -> text.equals(b.getText()));
	}

	static AbstractButton tip(ElraZo app, String tip) throws Exception {
		return button(app, b -> tip.equals(b.getToolTipText()));
	}

	/**
	 * Starts open so that settle() returns at once before any click.
	 */
	private static CountDownLatch lastClick = new CountDownLatch(0);

	/** Clicks the button later on the event thread, so that a modal dialog it opens does not block. */
	static void click(AbstractButton b) {
		CountDownLatch done = new CountDownLatch(1);
		// Only the latest click is tracked; settle waits for that one alone.
		lastClick = done;
		SwingUtilities.invokeLater(() -> {
			b.doClick();
			done.countDown();
		});
	}

	/** Waits until the listeners of the last click are done. */
	static void settle() throws Exception {
		// The result of await is not checked, so after 60 seconds this returns as if the click
		// were done.
		lastClick.await(60, TimeUnit.SECONDS);
	}

	/** Waits up to 60 seconds for the condition, checked on the event thread. */
	static void until(Callable<Boolean> condition) throws Exception {
		// 600 checks 100 ms apart make about 60 seconds, plus the time each check takes. The last
		// check below still passes a condition that turns true at the end.
		for (int i = 0; i < 600 && !onEdt(condition); i++) {
			Thread.sleep(100);
		}
		if (!onEdt(condition)) {
			throw new AssertionError("timed out");
		}
	}

	/** Waits for a showing dialog that holds a component of type, up to 60 seconds. */
	static <T extends Component> T await(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		until(() -> {
			for (Window w : Window.getWindows()) {
				// Window.getWindows also lists hidden and disposed windows, hence isShowing. When
				// several dialogs match, the last one scanned wins.
				List<T> in = w instanceof JDialog && w.isShowing() ? all(w, type, c -> true) : List.of();
				if (!in.isEmpty()) {
					found.set(in.get(0));
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** Reads the message that shows and closes it. */
	static String closeMessage() throws Exception {
		JOptionPane pane = await(JOptionPane.class);
		return onEdt(() -> {
			// Setting a value makes the dialog built by JOptionPane hide itself, which releases
			// the modal wait of the click.
			pane.setValue(JOptionPane.OK_OPTION);
			return String.valueOf(pane.getMessage());
		});
	}

	/** Clicks the button and returns the message it shows, once closed. */
	static String message(AbstractButton b) throws Exception {
		click(b);
		// The message is read before settle, because the click's listener stays blocked in the
		// modal dialog until it closes.
		String message = closeMessage();
		settle();
		return message;
	}

	/** Clicks the button and returns the file chooser it opens. */
	static JFileChooser chooser(AbstractButton b) throws Exception {
		click(b);
		return await(JFileChooser.class);
	}

	/** Picks the files in the chooser and approves them. */
	static void pick(JFileChooser chooser, File... files) throws Exception {
		onEdt(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
			return null;
		});
	}

	static void choose(AbstractButton b, File... files) throws Exception {
		pick(chooser(b), files);
		settle();
	}

	static void set(ElraZo app, String textField, String text) throws Exception {
		JTextField f = field(app, textField);
		onEdt(() -> {
			f.setText(text);
			return null;
		});
	}
}
