/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): bookmarks: the document's own (kept on the document) and the user's (kept per file path).
 */
package com.pdftron.pdf.utils;

import android.content.Context;

import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;

public class BookmarkManager {

    public static void importPdfBookmarks(PDFViewCtrl pdfViewCtrl, String bookmarkJson) {
        pdfViewCtrl.getDoc().setBookmarks(bookmarkJson);
    }

    public static String exportPdfBookmarks(PDFDoc doc) {
        return doc.getBookmarks();
    }

    public static void importUserBookmarks(Context context, String filePath, String bookmarkJson) {
        PdfViewCtrlSettingsManager.prefs(context).edit().putString("bookmarks:" + filePath, bookmarkJson).apply();
    }

    public static String exportUserBookmarks(Context context, String filePath) {
        return PdfViewCtrlSettingsManager.prefs(context).getString("bookmarks:" + filePath, "");
    }
}
