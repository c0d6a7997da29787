package elrazo.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Progress panel under the file table: a label with "n/total  text" and a bar from 0 to 100.
 * ElraZo writes the counter, the label and the bar while it converts, and sets stopped when the
 * conversion ends or is stopped.
 */
public class JProgressJPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public int counter;//percent done
	public boolean stopped;
	public JLabel jLabel;
	public JProgressBar progressBar;
	private int totalPages;
	private int pageCount;
	private ElraZo pdfToJpgAp;

	public JProgressJPanel() {
		setLayout(new BorderLayout());
		jLabel = new JLabel(" ");
		jLabel.setFont(new Font("Dialog", Font.BOLD, 18));
		add(jLabel, BorderLayout.NORTH);
		progressBar = new JProgressBar(0, 100);
		// The bar draws its own percent as text.
		progressBar.setStringPainted(true);
		add(progressBar, BorderLayout.CENTER);
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPdfToJpgAp(ElraZo pdfToJpgAp) {
		this.pdfToJpgAp = pdfToJpgAp;
	}
}
