/*
 * Collects PDF files into a two-column table of absolute path and modification time, and converts
 * their pages to image files on a background thread. Files arrive through the file and folder
 * choosers, menus, toolbar buttons or drag and drop. The constructor loads the language map before
 * building the window, because every label is looked up in it, and only then installs the drop
 * target and table model. Last-used directories, the output folder and the language persist as
 * key=value lines in conf/config.ini. The convert button validates rotation, zoom and the page
 * list, then starts a Thread on this object's run(), which renders pages with PageRenderer and
 * writes them through ImageIO; the volatile stopped flag ends that loop early.
 */
package elrazo.ui;

import com.jmupdf.enums.ImageType;
import com.jmupdf.page.Page;
import com.jmupdf.page.PageRenderer;
import com.jmupdf.pdf.PdfDocument;
import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import elrazo.stringinterface.SI;
import elrazo.tools.Utility;

/**
 * Implements Runnable so that the window object itself is the conversion task, and run() can read
 * the table and the form fields directly.
 */
public class ElraZo implements Runnable{

	private JFrame frame;
	private JScrollPane scrollPane;
	private JTable table;
	private JTextField pagesField;
	private JTextField rotationField;
	private JTextField zoomField;
	private JTextField outputDirField;
	private JButton outputDirButton;
	private JPanel panel;
	/**
	 * Holds the format names. The last entry, TIF, is recognised by its index in three places (the
	 * combo listener, setCompEnable and run), so any new format must be inserted before it.
	 */
	private JComboBox comboBox;
	private JRadioButton outputDirRadioButton;
	private JRadioButton besidePdfRadioButton;
	private JButton convertButton;
	private JButton stopButton;
	private JDialog aboutDialog;
	private JPanel aboutContentPane;
	private JLabel aboutVersionLabel;
	/**
	 * Holds the language radio menu items, so checkLanguageRadioButton can select the one whose
	 * action command equals the configured language code.
	 */
	private final ButtonGroup lanButtonGroup = new ButtonGroup();
	/**
	 * Makes the two output-destination radio buttons mutually exclusive.
	 */
	private final ButtonGroup buttonGroup = new ButtonGroup();	
	/**
	 * Shared with the worker thread, which pushes the counter, page totals, label text and bar
	 * value into it. It also carries its own stopped flag.
	 */
	private JProgressJPanel progressJPanel;
	/**
	 * Static and assigned in the constructor. It must be filled before initialize runs, because
	 * every menu, label and dialog text is read from it by key.
	 */
	public static HashMap<String, String> LanguageMap;//Store current country language
	/**
	 * Always refers to this window. Anonymous listeners use it where `this` would mean the
	 * listener, to hand the window to the Thread and to the progress panel.
	 */
	ElraZo ttrpdftojpg ;
	/**
	 * The running conversion thread, or null before the first conversion. cancelSelected and
	 * cancelAll check isAlive on it to refuse table edits while it runs.
	 */
	Thread apthread;
	/**
	 * Written on the event thread by the stop button and read by the worker's page loop condition.
	 * Being volatile is what lets the worker see that write.
	 */
	public volatile boolean stopped; //for stop thread 
	/**
	 * Filesystem roots from File.listRoots. A dropped or chosen folder equal to one of them is
	 * refused with a message instead of being scanned recursively.
	 */
	List<File> systemDrives; //for exclude root dir 
	private JTextPane jTextPane = null;

	/**
	 * Lazily builds the read-only HTML link pane for the about dialog and returns the same
	 * instance on later calls.
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			jTextPane = new JTextPane();
			jTextPane.setContentType("text/html");
			jTextPane.setBackground(new Color(238, 238, 238));
			jTextPane.setText("<html><body><center>My other mobile Apps:<br />Android App:<br /><a href=\"https://store.example/apps/details?id=example.pdfjpg\" target=\"_blank\" title=\"TTR PDF JPG Scanner Converter\">TTR PDF JPG Scanner Converter</a><br /><a href=\"https://store.example/apps/details?id=example.chess\" target=\"_blank\" title=\"Taiwan Dark Chess\">Taiwan Dark Chess</a><br /><a href=\"https://store.example/apps/details?id=example.maps\" target=\"_blank\" title=\"Location Address Finder\">Location Address Finder</a><br /><a href=\"https://store.example/apps/details?id=example.tictactoe\" target=\"_blank\" title=\"TicTacToe\">TicTacToe</a><br /><br />iOS App:<br /><a href=\"https://store.example/ios/details?id=example.chess\" target=\"_blank\" title=\"Taiwan Dark Chess\">Taiwan Dark Chess</a><br />My blog:<br /><a href=\"https://blog.example\" target=\"_blank\" title=\"myblog\">myblog</a><br />My Google+:<br /><a href=\"https://social.example/profile\" target=\"_blank\" title=\"my Google+\">my Google+</a><br /></center></body></html>");
			jTextPane.setEditable(false);
			jTextPane.setOpaque(false);
			// Only ACTIVATED events open the link in the default browser through Desktop.browse.
			// Hover events are ignored, and a failure to browse is only printed.
			jTextPane.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent hle) {
					if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
						Desktop desktop = Desktop.getDesktop();
						try {
							desktop.browse(hle.getURL().toURI());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
		}
		return jTextPane;
	}
	
	/**
	 * Builds the window on the event dispatch thread, as Swing requires, then centres the frame on
	 * the screen.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ElraZo window = new ElraZo();
					window.frame.setVisible(true);
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	                Dimension frameSize = window.frame.getSize();
	                // Each frame dimension is clamped to the screen so the centred location never
	                // goes negative. For example, a 907x651 frame on a 1366x768 screen lands at
	                // (229, 58).
	                if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
	                if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;             
	                window.frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Create the application.
	 */
	public ElraZo() {
		// Steps run in dependency order: language map, then components, then the drop target and
		// table setup (which need scrollPane and table), then the control states. Any exception is
		// only printed.
		try {
			LanguageMap = Utility.getLangCountryParaHash();
			// These UIManager defaults apply to every JOptionPane shown afterwards, including the
			// localized OK button text and dialog title.
			UIManager.put("OptionPane.messageFont", new Font("Dialog",Font.BOLD, 18));
			UIManager.put("OptionPane.buttonFont", new Font("Dialog",Font.BOLD, 18));
			UIManager.put("OptionPane.okButtonText", LanguageMap.get("PdfToJpgAp_38"));
			UIManager.put("OptionPane.messageDialogTitle", LanguageMap.get("PdfToJpgAp_39"));
			initialize();
			systemDrives = Arrays.asList(File.listRoots());		
			// Runs after initialize because the language radio items it marks are created there.
			getLanCountry();
			setDragAndDrop();
			setJTModel();			
			setJTableColumnWidth();
			DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
			centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
			// Column 1 holds the file's modification time, and it is centered. The columns are kept
			// when setFilesTable sets a new model, so the renderer stays.
			table.getColumnModel().getColumn(1).setCellRenderer(centerRenderer);
			// The first model from setJTModel still used auto-creation, which built the two
			// TableColumn objects. From here on setModel keeps those column objects, with their
			// widths, renderer and header values.
			table.setAutoCreateColumnsFromModel(false);
			ttrpdftojpg = this;
			// Passing true enables the input controls and leaves the stop button disabled until a
			// conversion starts.
			setCompEnable(true);
			setLastOutPutDir();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the OutPutDirectory value saved by AddOutputFolderChooser. getCurrentDir yields an
	 * empty string when the key is absent.
	 */
	private void setLastOutPutDir(){
		outputDirField.setText(getCurrentDir("OutPutDirectory"));
	}
	

	/**
	 * Gives every column a preferred width of 237 pixels. With AUTO_RESIZE_OFF, set in initialize,
	 * the widths stay fixed and the scroll pane scrolls horizontally instead. setFilesTable calls
	 * this again after installing a fresh model.
	 */
	private void setJTableColumnWidth(){
		
	    TableColumn column = null;
	    for (int i = 0; i < table.getColumnCount(); i++){
	        column = table.getColumnModel().getColumn(i);
	        column.setPreferredWidth(237);

	    }
	}
	
	/**
	 * Replaces the scroll pane's drop target, so files can be dropped anywhere over the table
	 * area. Plain PDF files become rows at once. Directories are scanned recursively and their
	 * PDFs are passed together to setFilesTable.
	 */
	public void setDragAndDrop(){
		scrollPane.setDropTarget(new DropTarget(){
		private static final long serialVersionUID = 1L;


			@Override
	      public synchronized void drop( DropTargetDropEvent dtde )
	      {
				// The drop is accepted before the data is read. If the file-list flavor is
				// unavailable, the handler returns without adding anything.
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

	         Transferable t = dtde.getTransferable( );
	         
	         List fileList = null;
			try {
				fileList = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
	         
	         LinkedList<File> ll = new LinkedList<>();       
	         // The raw list holds File objects, so the sort uses File.compareTo and rows are
	         // appended in path order.
	         Collections.sort(fileList);	         
					for (Object o : fileList) {
						File f = (File) o ;						
						// A plain file that is already a row fails the first test. It also fails
						// isDirectory, so it is skipped silently.
						if(f.isFile() && !isDuplicateFile(f)){
							if(Utility.regExpSimple(f.getName(), "(?i).PDF$")){
								DefaultTableModel dm = (DefaultTableModel)table.getModel();
								Vector<String>rowData = new Vector<String>();
								// The row shape is the absolute path, then the time text from
								// Utility.getCurrentTime. isDuplicateFile and run read column 0 as
								// a path, so it must stay absolute.
								rowData.add(f.getAbsolutePath());								
								rowData.add(Utility.getCurrentTime(f.lastModified()));								
								dm.addRow(rowData);	
							}
						}else if(f.isDirectory()){
							// List.contains uses File.equals, so only a folder whose path equals a
							// root, such as a whole drive, triggers the refusal.
							if(systemDrives.contains(f)){
								JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_40"));
							}else{
								getFiles(ll,f);  
							}													
						}						
					}
					// Folder contents go through setFilesTable, which skips paths already in the
					// table. An empty ll on an empty table just installs a new empty model.
					File[]fileArray = new File[ll.size()];
					ll.toArray(fileArray);
				     setFilesTable(fileArray);
	         	
	       }
		});
		
	}
	
	/**
	 * Installs an empty model whose two headers come from keys _11 and _12.
	 */
	public void setJTModel(){
		Vector<String> columnNames = new Vector<String>();
		columnNames.add(LanguageMap.get("PdfToJpgAp_11"));
		columnNames.add(LanguageMap.get("PdfToJpgAp_12"));
		
		Vector<Vector<String>> data = new Vector<Vector<String>>();
		
		DefaultTableModel dm = new DefaultTableModel(data, columnNames){
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Every cell is read-only, so the paths that run() later opens cannot be edited in
				// place.
				return false;
			}
			
		};
		
		table.setModel(dm);
	}
	
	/**
	 * get current running dir for next time opening dir
	 */
	public String getCurrentDir(String key){
		// Returned when config.ini has no line for the key. Callers compare the result with
		// placeholders such as "NONE", "null" or the empty string to mean no stored directory.
		String currentDir = "";
		StringBuffer sbr = Utility.getFileContent(Utility.getFileAbsolutePath(SI.fs+"conf"+SI.fs+"config.ini"),key);		
		// Utility.getFileContent is given the key, and its text is parsed into a map on "=". The
		// map is keyed by the name left of "=", so set.contains(key) decides between the stored
		// value and the empty default.
		HashMap<String, String> map = Utility.getMyHashMap(sbr.toString(), "=", "=", true);
		Set<String> set = map.keySet();
		if(set.contains(key)){
			String s = map.get(key);
			return s ;
		}
		return currentDir;
	}
	

	/**
	 * set current running dir for next time opening dir
	 */
	public void setCurrentDir(String replaceContent,String key){
		// replaceContent must be the whole "key=value" line. FWriterFileReplaceLine is given the
		// key to find the line it replaces.
		String relpath = Utility.file_separator+"conf"+Utility.file_separator+"config.ini";
		Utility.FWriterFileReplaceLine(relpath, replaceContent, key);		
	}
	
	/**
	 * Scans column 0 of every row, so adding n files to a table of m rows costs up to n*m
	 * comparisons.
	 */
	public boolean isDuplicateFile(File file){
		
		DefaultTableModel dm = (DefaultTableModel)table.getModel();
		
		for(int i = 0 ; i < dm.getRowCount() ; i++){
			String s = dm.getValueAt(i, 0).toString();
			// Compares exact absolute path strings. The same file reached through a differently
			// spelled path counts as new.
			if(s.equals(file.getAbsolutePath())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds files to the table. An empty table gets a fresh model, which resets the column widths.
	 * Otherwise rows are appended. Either way, paths already present are skipped.
	 */
	public void setFilesTable(File []files){
		Vector<String> columns = new Vector<String>();
		
		columns.add(LanguageMap.get("PdfToJpgAp_11"));
		columns.add(LanguageMap.get("PdfToJpgAp_12"));
		
		if(table.getRowCount() == 0){
			Vector<Vector<String>> data = new Vector<Vector<String>>();
			for(File file:files){
				Vector<String> row = new Vector<String>();
				String name = file.getAbsolutePath();
				row.add(name);
				row.add(Utility.getCurrentTime(file.lastModified()));			
				// Vector.equals compares both elements, so a repeated path inside the given array,
				// with its identical time text, is added only once.
				if(!data.contains(row)){
					data.add(row);
				}
			}			
			DefaultTableModel dm =new DefaultTableModel(data,columns){
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable(int row, int column) {					
					return false;
				}				
			};			
			// Because column auto-creation is off, the table keeps its existing TableColumn
			// objects, including the centred renderer on column 1.
			table.setModel(dm);
			setJTableColumnWidth();

		}else{
			DefaultTableModel dm = (DefaultTableModel)table.getModel();
			
			for(File file:files){
				if(isDuplicateFile(file)){	
					// The duplicate is skipped. Only the word "true" is printed to standard
					// output.
					System.out.println("true");
				}else{
					Vector<String> rowData = new Vector<String>();
					rowData.add(file.getAbsolutePath());				
					rowData.add(Utility.getCurrentTime(file.lastModified()));				
					dm.addRow(rowData);				
				}
			}			
		}			
	}
	/**
	 * add files from file chooser 
	 */
	public void AddFilesChooser(){		
		JFileChooser chooser = null;
		// Only the placeholder "NONE" falls back to the chooser's default directory. Any other
		// stored text is passed to JFileChooser as the start directory.
		if(getCurrentDir("LastOpenAddFile").equals("NONE")){
			chooser = new JFileChooser();
		}else{
			chooser = new JFileChooser(getCurrentDir("LastOpenAddFile"));
		}
		
		// Removing the accept-all filter leaves the PDF filter as the only choice.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(new FileFilter(){

			@Override
			public String getDescription() {
				return "*.PDF";
			}

			@Override
			public boolean accept(File f) {
				// Directories must pass the filter too, or the user could not navigate into them.
				if(f.isDirectory() ||
						Utility.regularExpression(f.getName(), "(?i).PDF$", "NOTOK").equals("OK")){				
					return true;
				}
				return false;
			}});
		chooser.setMultiSelectionEnabled(true);
		int option = chooser.showDialog(frame, LanguageMap.get("PdfToJpgAp_10"));
		if(option == JFileChooser.APPROVE_OPTION){			
			File[] files = chooser.getSelectedFiles();			
			setFilesTable(files);
			// Only the parent of the first chosen file is stored. Files picked in one chooser view
			// share the same parent anyway.
			String parentdir = files[0].getParent();
			String replaceContent = "LastOpenAddFile="+parentdir;
			setCurrentDir(replaceContent,"LastOpenAddFile");
		}	
	}
	
	/**
	 * Depth-first collection into ll, which is also the return value. The PDF files directly in f
	 * are appended first, then each subdirectory is scanned the same way. For example, /a/x.pdf
	 * comes before /a/b/y.pdf. Recursion depth equals the folder nesting depth.
	 */
	public LinkedList<File> getFiles(LinkedList<File> ll ,File f){		
		File []files;
		if(f.isDirectory()){
			// Only regular files whose names pass the case-insensitive PDF pattern are collected
			// here. Subdirectories are handled by the second listing below.
			files = f.listFiles(new java.io.FileFilter(){
				@Override
				public boolean accept(File file) {
					if(file.isFile() && Utility.regularExpression(file.getName(), "(?i).PDF$", "NOTOK").equals("OK")){
						return true;
					}
					return false;
				}				
			});
			
			// listFiles returns null when the directory cannot be read, and the null check skips
			// such folders instead of failing.
			if(files != null && files.length > 0){
				for(File file:files){
					ll.add(file);					
				}				
			}
			// Lists the directory a second time, now keeping only subdirectories, so all files of
			// a folder are added before its children are visited.
			files = f.listFiles(new java.io.FileFilter(){									
				@Override
				public boolean accept(File file) {
					if(file.isDirectory()){
						return true;
					}
					return false;
				}
			});
		
			if(files != null && files.length != 0){
				for(File dir :files){
					getFiles(ll ,dir);
				}				
			}				
		}
		return ll;		
	}
	
	/**
	 * add folders by file chooser
	 */
	public void AddFoldersChooser(){		
		JFileChooser chooser = null;
		// "null", "NONE" and the empty string all mean no stored directory. "null" appears when
		// the saved parent was null, as traced below.
		if(getCurrentDir("LastOpenAddDir").equals("null") || getCurrentDir("LastOpenAddDir").equals("NONE") || getCurrentDir("LastOpenAddDir").equals("")){
			chooser = new JFileChooser();
		}else{
			chooser = new JFileChooser(getCurrentDir("LastOpenAddDir"));
		}
		
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		chooser.setMultiSelectionEnabled(true);
		int option = chooser.showDialog(frame, LanguageMap.get("PdfToJpgAp_14"));
		LinkedList<File> ll = new LinkedList<>();       

		if(option == JFileChooser.APPROVE_OPTION){			
			File[] files = chooser.getSelectedFiles();
			for (File file : files) {
				// Each selected folder is checked on its own, so a root among several selections
				// is refused while the other folders are still scanned.
				if(systemDrives.contains(file)){
					JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_40"));
				}else{
					getFiles(ll, file); 
				}							
			}
			File[]fileArray = new File[ll.size()];
			ll.toArray(fileArray);
		     setFilesTable(fileArray);
		     
			// Stores the parent rather than the folder itself, so the chooser reopens one level
			// up, where the same folder can be selected again. If the first choice was a root,
			// getParent is null and "LastOpenAddDir=null" is written.
			String parentdir = files[0].getParent();
			String replaceContent = "LastOpenAddDir="+parentdir;
			setCurrentDir(replaceContent,"LastOpenAddDir");
		}else{		
			return;
		}	
	}
	
	/**
	 * cancel selected rows
	 */
	private void cancelSelected(){
		if(apthread != null && apthread.isAlive()){
			return; //the conversion thread reads the rows by index
		}
		DefaultTableModel dm = (DefaultTableModel)table.getModel();         
		// The count is taken once. Each pass removes the lowest selected index, and JTable shifts
		// the remaining selection up. For example, with rows 1 and 3 selected, row 1 is removed,
		// then row 3 moves to index 2 and is removed.
		int numRows = table.getSelectedRows().length;
		for(int i = 0 ; i < numRows; i++){
			dm.removeRow(table.getSelectedRow());
		}
	}
	/**
	 * cancel all rows
	 */
	private void cancelAll(){
		if(apthread != null && apthread.isAlive()){
			return; //the conversion thread reads the rows by index
		}
		DefaultTableModel dm = (DefaultTableModel)table.getModel();        
		// Drops all rows but keeps the columns, so the next add goes through the fresh-model
		// branch of setFilesTable.
		dm.setRowCount(0);
	}
	
	/**
	 * Builds the modal about dialog once and reuses it. Its title comes from key _5.
	 */
	private JDialog getAboutDialog() {
		if (aboutDialog == null) {
			// The dialog is modal, so setVisible(true) in the menu handler blocks until the dialog
			// is closed.
			aboutDialog = new JDialog(frame, true);
			aboutDialog.setTitle(LanguageMap.get("PdfToJpgAp_5"));	//about me			
			aboutDialog.setSize(new Dimension(464, 459));
			aboutDialog.setContentPane(getAboutContentPane());
		}
		return aboutDialog;
	}
	/**
	 * Places the version label at the top and the link pane in the centre, creating each lazily.
	 */
	private JPanel getAboutContentPane() {
		if (aboutContentPane == null) {
			aboutContentPane = new JPanel();
			aboutContentPane.setLayout(new BorderLayout());
			aboutContentPane.add(getAboutVersionLabel(), BorderLayout.NORTH);
			aboutContentPane.add(getJTextPane(),BorderLayout.CENTER);						

		}
		return aboutContentPane;
	}
	/**
	 * Shows the about icon with the HTML text to its right, aligned to the top edge.
	 */
	private JLabel getAboutVersionLabel() {
		if (aboutVersionLabel == null) {
			aboutVersionLabel = new JLabel();
			aboutVersionLabel.setIcon(Utility.ICON_ABOUT32);
			aboutVersionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			aboutVersionLabel.setVerticalTextPosition(SwingConstants.TOP);
			aboutVersionLabel.setIconTextGap(8);
			aboutVersionLabel.setText("<html>TTR PDF To JPG Version 3.2<br/><br/>This is free software,licensed under the GPLv3<br/><br/>Author:Sample Author<br/>author@example.com<br /><br /></html>");
		}
		return aboutVersionLabel;
	}
	/**
	 * Check current country and language
	 */
	private void checkLanguageRadioButton(String lang_country){

		// Selects every item whose action command equals the code. The ButtonGroup keeps at most
		// one selected, and no match leaves none selected.
		Enumeration<AbstractButton> en = lanButtonGroup.getElements();
		while(en.hasMoreElements()){
			AbstractButton abstractButton = en.nextElement();
			if(lang_country.equals(abstractButton.getActionCommand())){
				abstractButton.setSelected(true);
			}

		}

	}
	/**
	 * get current country and language
	 */
	public String getLanCountry(){
		// Reads the LanguageSet entry from config.ini, ticks the matching menu item and returns
		// the code.
		String relpath = Utility.file_separator+"conf"+Utility.file_separator+"config.ini";

		String fileAbsolutePath = Utility.getFileAbsolutePath(relpath);
		StringBuffer sbr = Utility.getFileContent(fileAbsolutePath, "LanguageSet");
		String[] ss = sbr.toString().split(Utility.wrap_line);
		// Keeps the text after the first "=" on the first line. For example, "LanguageSet=en_US"
		// gives "en_US", and a line without "=" is returned whole, because indexOf gives -1.
		String lang_country = ss[0].substring(ss[0].indexOf("=")+1);
		checkLanguageRadioButton(lang_country);
		return lang_country;
	}
	/**
	 * get convert pages input by user
	 */
	public LinkedList<Integer> getInputPages(){
		// Accepts comma-separated items, each a single page or an inclusive range "a-b". An empty
		// list means every page, and null tells callers to abort.
		String pages_str = pagesField.getText();
		LinkedList<Integer> ll = new LinkedList<>();
		try {
			// Blank input leaves ll empty, and the method returns it at the end as "all pages".
			if(pages_str.equals("")){
			}else{
				if(pages_str.indexOf(",") != -1){
					/*
					 * 5-6,10,20-30,35
					 */
					String []ss = pages_str.split(",");
					for(String s:ss){
						// Only the first two parts of a split on "-" are used. A reversed range
						// such as "8-5" adds nothing, and a negative number such as "-3" has an
						// empty first part, so it fails to parse and shows the error.
						if(s.indexOf("-") != -1){
							//5-6
							String [] sss=s.split("-");
							int min = Integer.valueOf(sss[0]);
							int max = Integer.valueOf(sss[1]);												
							for(int i = min ;i <= max;i++){
								ll.add(i);
							}
						}else{
							//10
							ll.add(Integer.valueOf(s));
						}															
					}					
				}else{
					if(pages_str.indexOf("-") != -1){
						/*
						 * 2-35
						 */
						String [] sss=pages_str.split("-");
						int min = Integer.valueOf(sss[0]);
						int max = Integer.valueOf(sss[1]);												
						for(int i = min ;i <= max;i++){
							ll.add(i);
						}
					}else{
						/*
						 * 10
						 */
						ll.add(Integer.valueOf(pages_str));
					}					
				}
				if(ll.size() > 0){
					// Sorting is what lets run() stop at the first page beyond a document's
					// length. Duplicates such as "3,3" are dropped, so each page is rendered once.
					ll = new LinkedList<>(new TreeSet<>(ll));	
					// Page numbers start at 1, so a 0 anywhere is rejected with the message under
					// key _41. Sorting has already put it first.
					if(ll.contains(0)){
						JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_41"));
						return null;
					}
					return ll;	
				}				
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error, such as letters or spaces around a number, shows the message under
			// key _21 and returns null.
			JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_21"));
			return null;
		}
		// Also reached when every range was reversed. For example, "9-2" yields an empty list,
		// which callers treat as all pages.
		return ll;		
	}
	
	/**
	 * Opens every listed PDF and counts the pages that will be rendered: all pages when ll is
	 * empty, otherwise only listed pages within each document. Returns -1 when pages were
	 * requested but none exist in any document, and 0 when nothing is listed.
	 */
	public int getTotalPages(LinkedList<Integer> ll){
		PdfDocument pdfDoc = null ;
		int totalpages = 0 ;
		boolean isOverSomeDocPage = false;
		try {
			for(int i = 0 ; i < table.getRowCount(); i++){
				String path = table.getValueAt(i, 0).toString();
				File filegot = new File(path);
				// The whole file is read into memory and handed to PdfDocument as bytes, the same
				// way run() loads it.
				byte[] filebytes = new byte[(int) filegot.length()];
				FileInputStream fis = new FileInputStream(filegot);
				fis.read(filebytes);
				fis.close();
				pdfDoc = new PdfDocument(filebytes);
				
				for(int j = 1 ; j <= pdfDoc.getPageCount() ; j++){
					// An empty ll adds the whole page count once and leaves the loop.
					if(ll.size() == 0){
						totalpages = totalpages + pdfDoc.getPageCount();
						break;
					}						
					if(ll.contains(j)){
						totalpages = totalpages + 1;
					}else{
						// Set when a document has a page that ll does not list. Combined with a
						// zero total, it signals that the requested pages exist nowhere. For
						// example, ll=[50] on a 10-page document gives -1, while ll=[3,20] over a
						// 5-page and a 25-page document gives 1+2=3.
						isOverSomeDocPage = true;
					}					
				}
				pdfDoc.dispose();
			}			
			if(isOverSomeDocPage && totalpages == 0){
				return -1;
			}else{
				return totalpages;
			}
		} catch (Exception e) {
			// An exception is printed, and the count gathered so far is returned.
			e.printStackTrace();
		}
		return totalpages;
	}
	
	public void AddOutputFolderChooser(){
		JFileChooser chooser = null;
		// Opens in the last browsed parent unless the stored value is the placeholder "NONE".
		if(getCurrentDir("LastOpenOutputDir").equals("NONE")){
			chooser = new JFileChooser();
		}else{
			chooser = new JFileChooser(getCurrentDir("LastOpenOutputDir"));
		}
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setMultiSelectionEnabled(false);
		int option = chooser.showDialog(frame, LanguageMap.get("PdfToJpgAp_18"));//Folder for saving files
		if(option == JFileChooser.APPROVE_OPTION){
			File file = chooser.getSelectedFile();
			outputDirField.setText(file.getAbsolutePath());	
			File dir = new File(outputDirField.getText());
			// Two keys are saved: the parent, so the chooser reopens where the folder is visible,
			// and the folder itself, which setLastOutPutDir restores at the next start.
			String parentdir = dir.getParent();
			String replaceContent = "LastOpenOutputDir="+parentdir;
			setCurrentDir(replaceContent,"LastOpenOutputDir");
			replaceContent = "OutPutDirectory="+dir.getAbsolutePath();
			setCurrentDir(replaceContent,"OutPutDirectory");
		}
	}
	
	/**
	 * add Language radio button menu
	 */
	private void addLanguageRadioButton(JMenu mna){
		// Builds one radio item per file in the languages folder. The label is the country name
		// shown in the language of the user's initial locale.
		try {
			File lanDir = new File(Utility.getFileAbsolutePath(SI.fs+"languages"));
			String []filenames = lanDir.list();
			String my_lan_country = Utility.getMyInitLangCountry();
			String mylan = my_lan_country.substring(0, my_lan_country.indexOf("_"));
			String mycountry = my_lan_country.substring(my_lan_country.indexOf("_")+1);
			Locale mylocale = new Locale(mylan, mycountry);
			for(String fn:filenames){
				// Takes the text between the first "_" and the first ".". For example, a file
				// named "x_en_US.txt" gives "en_US", which splits into language "en" and country
				// "US". The variable is final so the listener can capture it.
				final String lan_country = fn.substring(fn.indexOf("_")+1, fn.indexOf("."));
				String lan = lan_country.substring(0, lan_country.indexOf("_"));
				String country = lan_country.substring(lan_country.indexOf("_")+1);
				Locale otherlocale = new Locale(lan, country);
				JRadioButtonMenuItem rdbtnmntma = new JRadioButtonMenuItem(otherlocale.getDisplayCountry(mylocale));
				rdbtnmntma.setActionCommand(lan_country);
				rdbtnmntma.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String relpath = Utility.file_separator+"conf"+Utility.file_separator+"config.ini";
						// Marks the language as chosen by the user, stores the new code, shows the
						// message under key _27 and restarts the application so every label is
						// rebuilt from the new map.
						Utility.FWriterFileReplaceLine(relpath, "LanguageUserChanged=YES", "LanguageUserChanged");
						String replacecontent = "LanguageSet="+lan_country;
						Utility.FWriterFileReplaceLine(relpath, replacecontent, "LanguageSet");
						JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_27"));
						restartApp();
						
					}});
				lanButtonGroup.add(rdbtnmntma);
				rdbtnmntma.setFont(new Font("Dialog", Font.BOLD, 18));
				mna.add(rdbtnmntma);
			}			
			
		} catch (Exception e) {
			// Any failure, such as a missing folder or a file name without "_", is printed and
			// stops adding the remaining items.
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialize the components of GUI.
	 * @throws UnsupportedEncodingException 
	 */
	private void initialize() throws UnsupportedEncodingException {
		// The window icon is loaded from images/convert.png, resolved through
		// Utility.getFileAbsolutePath.
		String relpath = SI.fs+"images"+SI.fs+"convert.png";
		String png_realpath = Utility.getFileAbsolutePath(relpath);
		frame = new JFrame();
		frame.setBounds(100, 100, 907, 651);
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(png_realpath));
		frame.setTitle("TTR PDF To JPG 3.2");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		JMenu mnNewMenu = new JMenu(LanguageMap.get("PdfToJpgAp_1"));
		mnNewMenu.setFont(new Font("Dialog", Font.BOLD, 18));
		menuBar.add(mnNewMenu);

		JMenuItem mntma = new JMenuItem(LanguageMap.get("PdfToJpgAp_8"));
		mntma.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				AddFilesChooser();				
			}
		});
		mntma.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
		mntma.setFont(new Font("Dialog", Font.BOLD, 18));
		mnNewMenu.add(mntma);

		JMenuItem mntmNewMenuItem = new JMenuItem(LanguageMap.get("PdfToJpgAp_24"));
		mntmNewMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddFoldersChooser();				
			}
		});
		mntmNewMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));
		mntmNewMenuItem.setFont(new Font("Dialog", Font.BOLD, 18));
		mnNewMenu.add(mntmNewMenuItem);

		JMenuItem mntma_1 = new JMenuItem(LanguageMap.get("PdfToJpgAp_15"));
		mntma_1.setFont(new Font("Dialog", Font.BOLD, 18));
		mntma_1.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				System.exit(0);				
			}			
		});
		mnNewMenu.add(mntma_1);

		JMenu mnNewMenu_1 = new JMenu(LanguageMap.get("PdfToJpgAp_2"));
		mnNewMenu_1.setFont(new Font("Dialog", Font.BOLD, 18));
		menuBar.add(mnNewMenu_1);

		JMenuItem mntmNewMenuItem_1 = new JMenuItem(LanguageMap.get("PdfToJpgAp_6"));		
		mntmNewMenuItem_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelSelected();
			}
		});
		mntmNewMenuItem_1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		mntmNewMenuItem_1.setFont(new Font("Dialog", Font.BOLD, 18));
		mnNewMenu_1.add(mntmNewMenuItem_1);

		JMenuItem mntmNewMenuItem_2 = new JMenuItem(LanguageMap.get("PdfToJpgAp_7"));
		mntmNewMenuItem_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				cancelAll();

			}
		});
		mntmNewMenuItem_2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
		mntmNewMenuItem_2.setFont(new Font("Dialog", Font.BOLD, 18));
		mnNewMenu_1.add(mntmNewMenuItem_2);

		JMenu mnNewMenu_2 = new JMenu(LanguageMap.get("PdfToJpgAp_29"));
		mnNewMenu_2.setFont(new Font("Dialog", Font.BOLD, 18));
		menuBar.add(mnNewMenu_2);

		JMenu mna = new JMenu(LanguageMap.get("PdfToJpgAp_25"));
		mna.setFont(new Font("Dialog", Font.BOLD, 18));
		mnNewMenu_2.add(mna);
		addLanguageRadioButton(mna);
		
		
		
		JMenu mna_1 = new JMenu(LanguageMap.get("PdfToJpgAp_3"));
		mna_1.setFont(new Font("Dialog", Font.BOLD, 18));
		menuBar.add(mna_1);
		
		JMenuItem mntma_2 = new JMenuItem(LanguageMap.get("PdfToJpgAp_5"));
		mntma_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialog aboutDialog = getAboutDialog();
				aboutDialog.setLocationRelativeTo(frame);
				aboutDialog.setVisible(true);
			}


		});
		mntma_2.setFont(new Font("Dialog", Font.BOLD, 18));
		mna_1.add(mntma_2);

		// Three rows: toolbar, content and progress panel. Only the content row and the table
		// column have weight, so extra space goes to the table.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {264, 280, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		frame.getContentPane().setLayout(gridBagLayout);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		GridBagConstraints gbc_toolBar = new GridBagConstraints();
		gbc_toolBar.gridwidth = 2;
		gbc_toolBar.weightx = 1.0;
		gbc_toolBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_toolBar.insets = new Insets(0, 0, 5, 0);
		gbc_toolBar.gridx = 0;
		gbc_toolBar.gridy = 0;
		frame.getContentPane().add(toolBar, gbc_toolBar);

		JButton btnNewButton = new JButton();
		btnNewButton.setToolTipText(LanguageMap.get("PdfToJpgAp_9"));
		btnNewButton.setIcon(Utility.ICON_AddFiles);
		btnNewButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				AddFilesChooser();				
			}			
		});
		toolBar.add(btnNewButton);

		JButton btnNewButton_1 = new JButton();
		btnNewButton_1.setToolTipText(LanguageMap.get("PdfToJpgAp_13"));
		btnNewButton_1.setIcon(Utility.ICON_AddFolders);
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddFoldersChooser();
			}
		});
		toolBar.add(btnNewButton_1);

		JButton button = new JButton();
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {	
				cancelSelected();
			}
		});
		button.setToolTipText(LanguageMap.get("PdfToJpgAp_6"));
		button.setIcon(Utility.ICON_Cancel);
		toolBar.add(button);

		JButton button_1 = new JButton();
		button_1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				cancelAll();
			}
		});
		button_1.setToolTipText(LanguageMap.get("PdfToJpgAp_7"));
		button_1.setIcon(Utility.ICON_CancelAll);
		toolBar.add(button_1);

		JButton btnNewButton_5 = new JButton();
		btnNewButton_5.setToolTipText(LanguageMap.get("PdfToJpgAp_4"));
		btnNewButton_5.setIcon(Utility.ICON_Exit);
		btnNewButton_5.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				System.exit(0);				
			}			
		});
		toolBar.add(btnNewButton_5);
		
		final JButton btnNewButton_6 = new JButton();
		btnNewButton_6.setText("Android App version");
		btnNewButton_6.setToolTipText("Android App version:TTR PDF JPG Scanner Converter");
		btnNewButton_6.setIcon(Utility.ICON_AndroidVersion);
		btnNewButton_6.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					URL url = new URL("https://store.example/apps/details?id=example.pdfjpg");
					Utility.openWebpage(url);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
			}			
		});
		// Before layout the button's height is still 0, so only the 60-pixel width of the
		// separator takes effect.
		toolBar.addSeparator(new Dimension(60, btnNewButton_6.getHeight()));
		toolBar.add(btnNewButton_6);
		

		scrollPane = new JScrollPane();
		scrollPane.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.insets = new Insets(0, 0, 10, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		frame.getContentPane().add(scrollPane, gbc_scrollPane);

		table = new JTable();
		// Columns keep their set widths, and long paths are reached by scrolling sideways.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);				
		table.setFont(new Font("Dialog", Font.PLAIN, 18));
		table.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 18));
		table.setRowHeight(30);
		// Column reordering is disabled so that view column 0 stays the path column that
		// table.getValueAt(i, 0) reads in getTotalPages and run.
		table.getTableHeader().setReorderingAllowed(false);
		// Ctrl+X is the Edit menu's remove-selected key, so the table's own cut binding gives way to it
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK), "none");
		scrollPane.setViewportView(table);

		panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.weightx = 0.2;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.weighty = 1.0;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 1;
		frame.getContentPane().add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] {196, 0, 0};
		gbl_panel.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);

		JLabel label = new JLabel(LanguageMap.get("PdfToJpgAp_17"));
		label.setFont(new Font("Dialog", Font.BOLD, 18));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.gridwidth = 2;
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel.add(label, gbc_label);
		
		
		
		// Each item string is also the ImageIO format name, and, lowercased, the file extension.
		// For example, "PNG" writes ".png".
		comboBox = new JComboBox();
		comboBox.setFont(new Font("Dialog", Font.BOLD, 18));
		comboBox.addItem("JPG");
		comboBox.addItem("PNG");
		comboBox.addItem("GIF");
		comboBox.addItem("BMP");
		comboBox.addItem("TIF");

		comboBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// TIF output is written without zoom and rotation
				if(comboBox.getSelectedIndex() == comboBox.getItemCount()-1){
					zoomField.setEnabled(false);
					rotationField.setEnabled(false);
					// Resetting the text matters because run() still parses both fields for TIF,
					// and 1 and 0 are neutral values.
					zoomField.setText("1");
					rotationField.setText("0");
				}else{
					zoomField.setEnabled(true);
					rotationField.setEnabled(true);
				}
			}			
		});
		
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.gridwidth = 2;
		gbc_comboBox.insets = new Insets(0, 0, 5, 0);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 0;
		gbc_comboBox.gridy = 1;
		panel.add(comboBox, gbc_comboBox);


		JLabel lblRu = new JLabel(LanguageMap.get("PdfToJpgAp_34"));
		lblRu.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_lblRu = new GridBagConstraints();
		gbc_lblRu.gridwidth = 2;
		gbc_lblRu.anchor = GridBagConstraints.WEST;
		gbc_lblRu.insets = new Insets(0, 0, 5, 0);
		gbc_lblRu.gridx = 0;
		gbc_lblRu.gridy = 2;
		panel.add(lblRu, gbc_lblRu);

		// judgeRange accepts a zoom above 0 and up to 10. The default of 1 keeps the page's own
		// size.
		zoomField = new JTextField("1");
		zoomField.setPreferredSize(new Dimension(6,33));
		zoomField.setMinimumSize(new Dimension(6,33));
		zoomField.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_zoomField = new GridBagConstraints();
		gbc_zoomField.anchor = GridBagConstraints.WEST;
		gbc_zoomField.gridwidth = 2;
		gbc_zoomField.insets = new Insets(0, 0, 5, 0);
		gbc_zoomField.fill = GridBagConstraints.HORIZONTAL;
		gbc_zoomField.gridx = 0;
		gbc_zoomField.gridy = 3;
		panel.add(zoomField, gbc_zoomField);
		zoomField.setColumns(10);

		JLabel label_1 = new JLabel(LanguageMap.get("PdfToJpgAp_35"));
		label_1.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.gridwidth = 2;
		gbc_label_1.anchor = GridBagConstraints.WEST;
		gbc_label_1.insets = new Insets(0, 0, 5, 0);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 4;
		panel.add(label_1, gbc_label_1);
		
		rotationField = new JTextField("0");
		rotationField.setPreferredSize(new Dimension(6,33));
		rotationField.setMinimumSize(new Dimension(6,33));
		rotationField.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_rotationField = new GridBagConstraints();
		gbc_rotationField.gridwidth = 2;
		gbc_rotationField.insets = new Insets(0, 0, 5, 0);
		gbc_rotationField.fill = GridBagConstraints.HORIZONTAL;
		gbc_rotationField.gridx = 0;
		gbc_rotationField.gridy = 5;
		panel.add(rotationField, gbc_rotationField);
		rotationField.setColumns(10);
		
		
		JLabel lblex = new JLabel(LanguageMap.get("PdfToJpgAp_16"));
		lblex.setFont(new Font("Dialog", Font.BOLD, 18));
		lblex.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_lblex = new GridBagConstraints();
		gbc_lblex.gridwidth = 2;
		gbc_lblex.anchor = GridBagConstraints.WEST;
		gbc_lblex.insets = new Insets(0, 0, 5, 0);
		gbc_lblex.gridx = 0;
		gbc_lblex.gridy = 6;
		panel.add(lblex, gbc_lblex);
		
		// Left empty by default, which getInputPages reads as all pages.
		pagesField = new JTextField();
		pagesField.setPreferredSize(new Dimension(6,33));
		pagesField.setMinimumSize(new Dimension(6,33));
		pagesField.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_pagesField = new GridBagConstraints();
		gbc_pagesField.gridwidth = 2;
		gbc_pagesField.insets = new Insets(0, 0, 5, 0);
		gbc_pagesField.fill = GridBagConstraints.HORIZONTAL;
		gbc_pagesField.gridx = 0;
		gbc_pagesField.gridy = 7;
		panel.add(pagesField, gbc_pagesField);
		pagesField.setColumns(10);
		
		// Selected by default, so output goes to the chosen folder. The other button makes run()
		// write each image beside its PDF.
		outputDirRadioButton = new JRadioButton(LanguageMap.get("PdfToJpgAp_18"));
		outputDirRadioButton.setSelected(true);
		buttonGroup.add(outputDirRadioButton);
		outputDirRadioButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				outputDirField.setEnabled(true);
				outputDirButton.setEnabled(true);
			}});
		
		besidePdfRadioButton = new JRadioButton(LanguageMap.get("PdfToJpgAp_22"));
		buttonGroup.add(besidePdfRadioButton);
		besidePdfRadioButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				outputDirField.setEnabled(false);
				outputDirButton.setEnabled(false);
			}});
		outputDirRadioButton.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_outputDirRadioButton = new GridBagConstraints();
		gbc_outputDirRadioButton.insets = new Insets(0, 0, 5, 5);
		gbc_outputDirRadioButton.anchor = GridBagConstraints.WEST;
		gbc_outputDirRadioButton.gridx = 0;
		gbc_outputDirRadioButton.gridy = 8;
		panel.add(outputDirRadioButton, gbc_outputDirRadioButton);
		GridBagConstraints gbc_besidePdfRadioButton = new GridBagConstraints();
		gbc_besidePdfRadioButton.anchor = GridBagConstraints.WEST;
		gbc_besidePdfRadioButton.insets = new Insets(0, 0, 5, 0);
		gbc_besidePdfRadioButton.gridx = 1;
		gbc_besidePdfRadioButton.gridy = 8;
		besidePdfRadioButton.setFont(new Font("Dialog", Font.BOLD, 18));
		panel.add(besidePdfRadioButton, gbc_besidePdfRadioButton);

		convertButton = new JButton(LanguageMap.get("PdfToJpgAp_19"));
		convertButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Checks run in this order: rotation and zoom, then the page list, then the page
				// count. Each failure shows a message and leaves the form enabled.
				String msg = judgeRange();
				if(!msg.equals("OK")){
					JOptionPane.showMessageDialog(frame, msg);
					return;
				}
				LinkedList<Integer> ll = getInputPages();
				if(ll == null){
					return;
				}
				// 0 means nothing to convert, such as an empty table. -1 means requested pages
				// exist in no document. Each call opens every listed PDF.
				if(getTotalPages(ll) == 0){
					JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_20"));
					return;
				}
				
				if(getTotalPages(ll) == -1){
					JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_21"));
					return;
				}
				
				// The progress state is reset and stopped cleared before the thread starts, so an
				// earlier stop does not end the new run at once. A new Thread is made each time
				// because a finished Thread cannot be started again.
				progressJPanel.setCounter(0);
				progressJPanel.stopped = false;				
				progressJPanel.setPdfToJpgAp(ttrpdftojpg);
				stopped = false;
				apthread = new Thread(ttrpdftojpg);//Build a background thread so the conversion can be stopped
				apthread.start();	
				// Disables the inputs while the worker runs and enables the stop button.
				setCompEnable(false);
			}

			
		});
		
		
		
		
		outputDirField = new JTextField();
		outputDirField.setPreferredSize(new Dimension(6,33));
		outputDirField.setMinimumSize(new Dimension(6,33));
		outputDirField.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_outputDirField = new GridBagConstraints();
		gbc_outputDirField.gridwidth = 2;
		gbc_outputDirField.anchor = GridBagConstraints.WEST;
		gbc_outputDirField.insets = new Insets(0, 0, 5, 0);
		gbc_outputDirField.fill = GridBagConstraints.HORIZONTAL;
		gbc_outputDirField.gridx = 0;
		gbc_outputDirField.gridy = 9;
		panel.add(outputDirField, gbc_outputDirField);
		outputDirField.setColumns(10);

		// Sits below the output field, in the right-hand column.
		outputDirButton = new JButton(LanguageMap.get("PdfToJpgAp_18"));
		outputDirButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddOutputFolderChooser();
			}
		});
		outputDirButton.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_outputDirButton = new GridBagConstraints();
		gbc_outputDirButton.anchor = GridBagConstraints.EAST;
		gbc_outputDirButton.insets = new Insets(0, 0, 5, 0);
		gbc_outputDirButton.gridx = 1;
		gbc_outputDirButton.gridy = 10;
		panel.add(outputDirButton, gbc_outputDirButton);	

		convertButton.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_convertButton = new GridBagConstraints();
		gbc_convertButton.weighty = 1.0;
		gbc_convertButton.anchor = GridBagConstraints.SOUTHEAST;
		gbc_convertButton.insets = new Insets(0, 0, 10, 10);
		gbc_convertButton.gridx = 0;
		gbc_convertButton.gridy = 11;
		panel.add(convertButton, gbc_convertButton);

		stopButton = new JButton(LanguageMap.get("PdfToJpgAp_23"));
		stopButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Both flags are set so the worker loop and the progress panel each see the
				// stop.
				stopped=true;
				progressJPanel.stopped = true;
				// Controls come back at once. The worker leaves its page loop at the next check of
				// stopped, and still visits the remaining rows without rendering pages. It shows
				// no completion message, since the counter stays below 100.
				setCompEnable(true);
			}				
		});
		
		stopButton.setFont(new Font("Dialog", Font.BOLD, 18));
		GridBagConstraints gbc_stopButton = new GridBagConstraints();
		gbc_stopButton.insets = new Insets(0, 0, 10, 0);
		gbc_stopButton.weighty = 1.0;
		gbc_stopButton.anchor = GridBagConstraints.SOUTHWEST;
		gbc_stopButton.gridx = 1;
		gbc_stopButton.gridy = 11;
		panel.add(stopButton, gbc_stopButton);
		
		// Occupies the bottom row of the frame across both columns.
		progressJPanel = new JProgressJPanel();
		GridBagConstraints gbc_progressJPanel = new GridBagConstraints();
		gbc_progressJPanel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_progressJPanel.gridwidth = 2;
		gbc_progressJPanel.fill = GridBagConstraints.BOTH;
		gbc_progressJPanel.gridx = 0;
		gbc_progressJPanel.gridy = 2;
		frame.getContentPane().add(progressJPanel, gbc_progressJPanel);
	}
	
	/**
	 * Launches a new instance and exits this one. On Windows the jar is started with "java -jar";
	 * elsewhere the launcher file beside the application is run. If the launch throws, the
	 * exception is printed and the current window stays open.
	 */
	private void restartApp(){
		try {
			String cmd = "";
			// Matches the os.name property case-insensitively against "windows".
			if(Utility.regExpSimple(System.getProperty("os.name"), "(?i)windows")){
				cmd = "java -jar "+Utility.getFileAbsolutePath(SI.fs+"ElraZo.jar");
			}else{
				cmd = Utility.getFileAbsolutePath(SI.fs+"TTRPDFToJPG3");
			}
			Utility.RunShellOrDosCMD(cmd);
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns "OK", or the message under key _36 for a bad rotation or key _37 for a bad zoom.
	 * Spaces are stripped and written back into each field first.
	 */
	private String judgeRange(){
		try {
			String s1 = rotationField.getText().replaceAll("[ ]+", "");
			rotationField.setText(s1);
			if(Utility.regExpSimple(s1, "^[+-]?\\d{1,3}$")){
				// Rejects a value only when both parts hold, which accepts exactly -360 to 360.
				// For example, 400 gives (true)&&(true) and is rejected, -90 gives (true)&&(false)
				// and is accepted, and -400 is rejected.
				if((Integer.valueOf(s1)<0 || Integer.valueOf(s1)>360) && (Integer.valueOf(s1)>0 || Integer.valueOf(s1)<-360)){
					return LanguageMap.get("PdfToJpgAp_36");
				}
			}else{
				return LanguageMap.get("PdfToJpgAp_36");
			}
			String s2 = zoomField.getText().replaceAll("[ ]+", "");
			zoomField.setText(s2);
			// Allows one or two digits, an optional dot and any further digits. "1.5" passes and
			// ".5" fails; "100" passes the pattern but fails the range check below.
			if(Utility.regExpSimple(s2, "^\\d{1,2}[\\.]?\\d{0,}$")){
				if(Float.valueOf(s2) <= 0 || Float.valueOf(s2)> 10){
					return LanguageMap.get("PdfToJpgAp_37");
				}else{
					return "OK";
				}
			}else{
				return LanguageMap.get("PdfToJpgAp_37");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// Also reached when an exception was thrown and printed above.
		return "OK";
		
	}
	
	/**
	 * Enables the input controls when b is true and disables them while converting. The stop
	 * button always gets the opposite state. Rotation and zoom stay off while TIF is chosen.
	 */
	public void setCompEnable(boolean b){
				
		// Recomputed on every call, so re-enabling after a conversion keeps rotation and zoom off
		// while TIF is still chosen.
		boolean notTif = comboBox.getSelectedIndex() != comboBox.getItemCount()-1;
		comboBox.setEnabled(b);
		pagesField.setEnabled(b);
		rotationField.setEnabled(b && notTif);
		zoomField.setEnabled(b && notTif);
		outputDirField.setEnabled(b);
		
		outputDirRadioButton.setEnabled(b);
		besidePdfRadioButton.setEnabled(b);
		
		convertButton.setEnabled(b);
		stopButton.setEnabled(!b);
		outputDirButton.setEnabled(b);
		
	}

	/**
	 * The worker body, which checks the output folder, then renders and writes the selected pages
	 * of each table row in order while updating the progress panel.
	 */
	@Override
	public void run() {
		try {
			
			final boolean selectedOutdir;
			final String outdirpath ;
			if(outputDirRadioButton.isSelected()){
				selectedOutdir = true ;
				outdirpath = outputDirField.getText();
				// A blank or nonexistent output folder stops before any PDF is opened, and the
				// controls are re-enabled.
				if(outdirpath == null || outdirpath.equals("") || !new File(outdirpath).exists()){
					JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_30"));
					setCompEnable(true);
					return;
				}
			}else{
				selectedOutdir = false ;
				outdirpath = null ;
			}
			
			// The page list and total are computed again from the fields. The fields are disabled
			// during the run, so they still hold the text the convert button validated.
			LinkedList<Integer> ll = getInputPages();
			int totalpages = getTotalPages(ll);
			progressJPanel.setTotalPages(totalpages);
			int percent = 0;
			int pagecount = 0 ;
			
			PdfDocument pdfDoc = null ;
			Page page = null ;
			PageRenderer pagr = null;
			FileInputStream fis = null;
			for(int i = 0 ; i < table.getRowCount(); i++){
				String path = table.getValueAt(i, 0).toString();
				File filegot = new File(path);
				String fname = filegot.getName();
				// Cuts at the last dot only. For example, "a.b.pdf" gives "a.b".
				String filename = fname.substring(0,fname.lastIndexOf("."));
				String outputDir = selectedOutdir?outdirpath:filegot.getParent();
				byte []filebytes = new byte[(int) filegot.length()];
				fis = new FileInputStream(filegot);
				fis.read(filebytes);
				fis.close();
				
				pdfDoc = new PdfDocument(filebytes);
				// A handle of 0 or less means the document did not open. The worker returns at
				// once, without re-enabling the controls.
				if(pdfDoc == null || pdfDoc.getHandle() <= 0){
					System.out.println("Sorry...something is very wrong!");
					pdfDoc.close();
					return;
				}								
				
				String imgformat = comboBox.getSelectedItem().toString();
				
				int writePages = ll.size() == 0 ? pdfDoc.getPageCount():ll.size(); //must be sent to exact pages
				for(int j = 0 ; j < writePages && !stopped; j++){
					int pg = ll.size() == 0 ? j+1:ll.get(j); //must be sent to exact pages
					//parameter checking...
					if(pdfDoc.getPageCount() < pg){
						break;
					}
					
					page = pdfDoc.getPage(pg);
					// Zoom and rotation are parsed per page from the fields judgeRange checked.
					// Zoom is a float multiplier and rotation is whole degrees.
					float multi = Float.valueOf(zoomField.getText().replaceAll("[ ]+", ""));
					int rotation = Integer.valueOf(rotationField.getText().replaceAll("[ ]+", ""));
					pagr = new PageRenderer(page, multi, rotation ,ImageType.IMAGE_TYPE_RGB );
					pagr.setAntiAliasLevel(10);
					pagr.setGamma(1.0F);
					pagr.render(true);

					// Page numbers are zero-padded to the digit count of the document's page count
					// so the files sort in page order. For example, with 120 pages the format is
					// "000" and page 7 becomes "007".
					String pg_strFormat = getFormatPageNum(pdfDoc.getPageCount(),pg);
					// Joins the output folder, base name, padded page number and lowercased
					// format. For example, page 7 of "report.pdf" with 120 pages becomes
					// "report_007.jpg".
					String imageFileName = outputDir+SI.fs+filename+"_"+pg_strFormat+"."+imgformat.toLowerCase();
					boolean isWrite = false;
					// TIF goes through saveTiff. ImageIO.write returns false when no writer exists
					// for the format name, and unwritten pages are not counted.
					if(imgformat.equals(comboBox.getItemAt(comboBox.getItemCount()-1))){
						isWrite = saveTiff(imageFileName,pagr.getImage());
					}else{
						isWrite = ImageIO.write(pagr.getImage(), imgformat,new File(imageFileName));
					}
					if(isWrite){
						pagecount++;
						// Integer division. With 3 pages, the percent goes 33, 66 and then 100, so
						// it reaches 100 only when pagecount equals totalpages.
						percent = (pagecount*100)/totalpages;
						progressJPanel.setPageCount(pagecount);
						progressJPanel.setCounter(percent);
						String s = pagecount+"/"+totalpages+"    "+LanguageMap.get("PdfToJpgAp_32");
						progressJPanel.jLabel.setText(s);
						progressJPanel.progressBar.setValue(percent);
					}
					// The renderer for each page, and below, each document, are disposed before
					// the next one is created.
					pagr.dispose();
				}
				pdfDoc.dispose();
			}
			
			// The completion message, key _31, and re-enabling happen only at 100 or more. A stop
			// or an unwritten page leaves the counter lower.
			if(progressJPanel.counter >= 100){
				progressJPanel.stopped = true;			
				JOptionPane.showMessageDialog(frame, LanguageMap.get("PdfToJpgAp_31"));
				setCompEnable(true);
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Builds a pattern with one zero per digit of the page count. A 9-page document gives "0", so
	 * numbers stay unpadded, while 1000 pages gives "0000".
	 */
	private String getFormatPageNum(int totalpages,int pg){
		String s = "";
		int len = String.valueOf(totalpages).length();
		StringBuffer s_format = new StringBuffer("");

		for(int i = 0 ; i < len ; i++){
			s_format.append("0");
		}

		s = FormatToString(pg,s_format.toString());

		return s;
	}

	/**
	 * Formats the number with a DecimalFormat built from the given pattern.
	 */
	private String FormatToString(int value_int,String format){
		String s_format = "0";
		try {
			DecimalFormat df = new DecimalFormat(format);
			// A pattern of zeros sets the minimum digit count and has no grouping. For example, 42
			// with "0000" gives "0042".
			s_format = df.format(value_int);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Returns "0" if the pattern could not be used.
		return s_format;
	}
	
	
    /**
     * Writes one image as a PackBits-compressed TIFF. Returns true only after a complete write,
     * false when no writer is registered or an IOException occurs.
     */
    protected boolean saveTiff(String filename, BufferedImage image) {
        File tiffFile = new File(filename);

        ImageOutputStream ios = null;

        ImageWriter writer = null;
        try {
            // Takes the first writer the ImageIO registry lists under the name "TIF".
            Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("TIF");
            if (!it.hasNext()) {
                return false;
            }
            
            writer = it.next();
            
            ios = ImageIO.createImageOutputStream(tiffFile);
            writer.setOutput(ios);

            // Explicit compression mode is required before a compression type can be set on the
            // write parameters.
            TIFFImageWriteParam writeParam = new TIFFImageWriteParam(Locale.getDefault());
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType("PackBits");

            // Passes no thumbnails and no image metadata, and the write call below passes no
            // stream metadata.
            IIOImage iioImage = new IIOImage(image, null, null);

            writer.write(null, iioImage, writeParam);
            
            // The stream is closed before the writer is disposed.
            ios.close();
            writer.dispose();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }	

}
