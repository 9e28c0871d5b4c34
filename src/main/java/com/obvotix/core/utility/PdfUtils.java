package com.obvotix.core.utility;

import android.graphics.Bitmap;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;

import java.io.File;

/**
 * <p> Utility Class containing methods to work with PDF documents.</p>
 */
public final class PdfUtils
{
	
    /**
     * Creates PDF document using a cache file for temporary storage.
     * @param fileToCreate The file where the PDF is going to be drawn.
     * 
     * @return <b>Document</b> An instance of the PDF Document class
     */
    private static Document openPdfDocument(File fileToCreate) {
    	Document pdfDocument = new Document();
        pdfDocument.Create(fileToCreate.getAbsolutePath());
        pdfDocument.SetCache(Global.tmp_path + "temp.dat");
        
        return pdfDocument;
    }
    
    /**
     * Adds an image (Bitmap) as a page to a PDF document.
     * @param pdfDocument The PDF document to which the Bitmap will be added.
     * @param imageBitmap The Bitmap to be added.
     * @param position The Integer position of the page within the set of pages of the Document.
     * @param pageWidth A Float value representing the page width
     * @param pageHeight A Float value representing the page height
     */
   private static void addBitmapPage(Document pdfDocument,
			 								Bitmap imageBitmap,
			 								int position,
			 								float pageWidth,
			 								float pageHeight) {
	   
	   Preconditions.checkNotNull(pdfDocument, "PDF document is null");
	  
	   Page pdfPage = pdfDocument.NewPage(position, pageWidth, pageHeight);
	   Document.DocImage image = pdfDocument.NewImage(imageBitmap, true);
	   
	   if (image != null) {
   	        Page.ResImage resimg = pdfPage.AddResImage(image);
   	        PageContent pageContent = new PageContent();
   	        
   	        pageContent.Create();
   	        pageContent.GSSave();
   	        
   	        Matrix m = new Matrix(pageWidth, pageHeight, 0, 0);
   	        
   	        pageContent.GSSetMatrix(m);
   	        m.Destroy();
   	        pageContent.DrawImage(resimg);
   	        pageContent.GSRestore();
   	        pdfPage.AddContent(pageContent, true);
   	        pageContent.Destroy();
   	    }	   
   	    if (pdfPage != null) {
   	        pdfPage.Close();
   	    }
    }
   
   /**
    * <p> Saves and closes a PDF document.</p>
    * @param pdfDocument The Document to be saved.
    */
   private static void savePdfDocument(Document pdfDocument) {
	   
	   Preconditions.checkNotNull(pdfDocument, "PDF document is null");
	   
	   pdfDocument.Save();
       pdfDocument.Close();   
   }
}
