/*
 * Opens a Swing window with a "get" button and a JTree that shows the sample model its no-argument
 * constructor builds. The constructor and test() both reach the root's first child and print its
 * child count. test() then prints each child's text and selects the first child whose text is
 * "violet".
 */
package elrazo.test;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TestJFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTree tree;
	private final JButton button = new JButton("get");

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Frame creation and display are queued onto the event dispatch thread, where Swing
		// components are meant to be built.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					TestJFrame frame = new TestJFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public TestJFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		tree = new JTree();
		contentPane.add(tree, BorderLayout.CENTER);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				test();
			}
		});

		contentPane.add(button, BorderLayout.SOUTH);

		// The casts depend on the default model using DefaultMutableTreeNode, and getChildAt(0)
		// needs the root to have at least one child.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
				.getRoot();
		DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) root
				.getChildAt(0);

		System.out.println(node1.getChildCount());

	}

	/**
	 * With the root shown at row 0, row 1 is the root's first child, so that row is expanded and
	 * then its second child (index 1) is selected.
	 */
	private void initial() {
		tree.expandPath(tree.getPathForRow(1));

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
				.getRoot();
		DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) root
				.getChildAt(0);
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) node1
				.getChildAt(1)).getPath()));

	}

	private void test() {
		DefaultTreeModel dm = (DefaultTreeModel) tree.getModel();
		tree.setModel(dm);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
				.getRoot();
		DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) root
				.getChildAt(0);

		System.out.println(node1.getChildCount());

		DefaultMutableTreeNode gotNode = null;
		for (int i = 0; i < node1.getChildCount(); i++) {
			String s = node1.getChildAt(i).toString();
			System.out.println(s);
			// The match is exact and case-sensitive on the node text, and the loop stops at the
			// first hit.
			if (s.equals("violet")) {
				gotNode = (DefaultMutableTreeNode) node1.getChildAt(i);
				break;
			}
		}

		tree.setSelectionPath(new TreePath(gotNode.getPath()));

	}

}
