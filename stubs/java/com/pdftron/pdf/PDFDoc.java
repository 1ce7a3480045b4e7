/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): a document: the file, the annotation commands applied to it and its bookmarks.
 */
package com.pdftron.pdf;

import com.pdftron.fdf.FDFDoc;
import com.pdftron.sdf.SDFDoc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PDFDoc {

    private final File file;
    private final List<String> xfdfCommands = new ArrayList<>();
    private String bookmarks = "";

    public PDFDoc(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** Writes a copy of the document's file to the path. */
    public void save(String path, SDFDoc.SaveMode mode, Object progressMonitor) throws IOException {
        Files.copy(file.toPath(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
    }

    public FDFDoc fdfExtract(ArrayList<Annot> annots) {
        return new FDFDoc(annots);
    }

    public void applyXfdfCommand(String xfdf) {
        xfdfCommands.add(xfdf);
    }

    public List<String> getXfdfCommands() {
        return xfdfCommands;
    }

    public String getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(String bookmarks) {
        this.bookmarks = bookmarks == null ? "" : bookmarks;
    }
}
