/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): an annotation, kept as its XFDF element.
 */
package com.pdftron.pdf;

public class Annot {

    private final String xfdf;

    public Annot(String xfdf) {
        this.xfdf = xfdf;
    }

    public String getXfdf() {
        return xfdf;
    }
}
