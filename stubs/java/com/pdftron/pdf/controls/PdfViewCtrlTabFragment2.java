/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): one tab of the viewer: its file, document, control and tool manager.
 */
package com.pdftron.pdf.controls;

import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.config.ToolManagerBuilder;
import com.pdftron.pdf.tools.ToolManager;

import java.io.File;

/**
 * This stub is a plain object built from a file, not a Fragment as the SDK's tab is, so it has no
 * view or lifecycle of its own.
 */
public class PdfViewCtrlTabFragment2 {

    private final File file;
    private final PDFDoc pdfDoc;
    private final PDFViewCtrl pdfViewCtrl;
    private final ToolManager toolManager;
    private boolean savingEnabled = true;

    public PdfViewCtrlTabFragment2(File file, ToolManagerBuilder toolManagerBuilder) {
        this.file = file;
        pdfDoc = new PDFDoc(file);
        pdfViewCtrl = new PDFViewCtrl(pdfDoc);
        toolManager = new ToolManager(pdfViewCtrl, toolManagerBuilder.getDisabledToolModes());
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public PDFDoc getPdfDoc() {
        return pdfDoc;
    }

    public PDFViewCtrl getPdfViewCtrl() {
        return pdfViewCtrl;
    }

    public ToolManager getToolManager() {
        return toolManager;
    }

    public boolean isSavingEnabled() {
        return savingEnabled;
    }

    public void setSavingEnabled(boolean enabled) {
        savingEnabled = enabled;
    }
}
