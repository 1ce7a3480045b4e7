/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): annotations extracted from a document, written as XFDF.
 */
package com.pdftron.fdf;

import com.pdftron.pdf.Annot;

import java.util.List;

public class FDFDoc {

    private final List<Annot> annots;

    public FDFDoc(List<Annot> annots) {
        this.annots = annots;
    }

    public String saveAsXFDF() {
        StringBuilder xfdf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\"><annots>");
        for (Annot annot : annots) {
            xfdf.append(annot.getXfdf());
        }
        return xfdf.append("</annots></xfdf>").toString();
    }
}
