/*
 * Stand-in for the JMuPDF class of this name, which no registry serves. Written from ElraZo's calls
 * alone: the PDF bytes are opened with Apache PDFBox.
 */
package com.jmupdf.pdf;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import com.jmupdf.page.Page;

public class PdfDocument {
	private PDDocument document;
	/** 1 while the document is open, 0 when the bytes did not open as a PDF or it was closed. */
	private long handle;

	public PdfDocument(byte[] bytes) {
		try {
			document = Loader.loadPDF(bytes);
			handle = 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public long getHandle() {
		return handle;
	}

	/** The number of pages; 0 when the document is not open. */
	public int getPageCount() {
		return handle > 0 ? document.getNumberOfPages() : 0;
	}

	/**
	 * @param pageNumber 1-based page number
	 */
	public Page getPage(int pageNumber) {
		return new Page(document, pageNumber - 1);
	}

	public void close() {
		if (handle > 0) {
			try {
				document.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handle = 0;
		}
	}

	public void dispose() {
		close();
	}
}
