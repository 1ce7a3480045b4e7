/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the default toolbars.
 */
package com.pdftron.pdf.widget.toolbar.component;

import com.pdftron.pdf.widget.toolbar.builder.AnnotationToolbarBuilder;

public class DefaultToolbars {

    public static final AnnotationToolbarBuilder defaultViewToolbar = AnnotationToolbarBuilder.withTag("PDFTron_View");
    public static final AnnotationToolbarBuilder defaultAnnotateToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Annotate");
    public static final AnnotationToolbarBuilder defaultDrawToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Draw");
    public static final AnnotationToolbarBuilder defaultFillAndSignToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Fill_and_Sign");
    public static final AnnotationToolbarBuilder defaultPrepareFormToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Prepare_Form");
    public static final AnnotationToolbarBuilder defaultInsertToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Insert");
    public static final AnnotationToolbarBuilder defaultMeasureToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Measure");
    public static final AnnotationToolbarBuilder defaultPensToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Pens");
    public static final AnnotationToolbarBuilder defaultRedactionToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Redact");
    public static final AnnotationToolbarBuilder defaultFavoriteToolbar = AnnotationToolbarBuilder.withTag("PDFTron_Favorite");
}
