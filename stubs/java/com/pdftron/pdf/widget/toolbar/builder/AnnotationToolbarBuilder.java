/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): a toolbar description, named by its tag.
 */
package com.pdftron.pdf.widget.toolbar.builder;

import java.io.Serializable;

public class AnnotationToolbarBuilder implements Serializable {

    private final String toolbarTag;

    private AnnotationToolbarBuilder(String toolbarTag) {
        this.toolbarTag = toolbarTag;
    }

    public static AnnotationToolbarBuilder withTag(String toolbarTag) {
        return new AnnotationToolbarBuilder(toolbarTag);
    }

    public String getToolbarTag() {
        return toolbarTag;
    }
}
