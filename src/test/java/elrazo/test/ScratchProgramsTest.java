/*
 * Runs the two scratch programs, MainTest and TestJFrame, and checks only what one prints and what
 * the other leaves selected.
 */
package elrazo.test;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The two scratch programs.
 */
public class ScratchProgramsTest {

	@Test
	public void mainTestPrintsAnEmptyLineThenTheDataModel() throws Exception {
		// System.out is swapped for a buffer and put back in finally, so a failing main cannot
		// leave later tests printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MainTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(System.lineSeparator() + "64" + System.lineSeparator(), printed.toString());
	}

	@Test
	public void getButtonSelectsViolet() throws Exception {
		// A one-element array carries the selection out of the lambda, which cannot assign a
		// local; the frame is built, clicked and disposed on the event thread.
		String[] selected = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			TestJFrame frame = new TestJFrame();
			BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
			((JButton) layout.getLayoutComponent(BorderLayout.SOUTH)).doClick();
			JTree tree = (JTree) layout.getLayoutComponent(BorderLayout.CENTER);
			selected[0] = tree.getSelectionPath().getLastPathComponent().toString();
			frame.dispose();
		});
		assertEquals("violet", selected[0]);
	}
}
