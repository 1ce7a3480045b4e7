/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the annotation manager: applies remote XFDF commands to the document and tells its listener of local ones.
 */
package com.pdftron.pdf.tools;

import com.pdftron.pdf.PDFDoc;

public class AnnotManager {

    public interface AnnotationSyncingListener {
        void onLocalChange(String action, String xfdfCommand, String xfdfJson);
    }

    private final PDFDoc doc;
    private final String userId;
    private final AnnotationSyncingListener listener;

    public AnnotManager(PDFDoc doc, String userId, AnnotationSyncingListener listener) {
        this.doc = doc;
        this.userId = userId;
        this.listener = listener;
    }

    public String getUserId() {
        return userId;
    }

    public void onRemoteChange(String xfdfCommand) {
        doc.applyXfdfCommand(xfdfCommand);
    }

    public void onLocalChange(String action, String xfdfCommand, String xfdfJson) {
        doc.applyXfdfCommand(xfdfCommand);
        listener.onLocalChange(action, xfdfCommand, xfdfJson);
    }
}
