/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the annotation toolbar (the stand-in shows none).
 */
package com.pdftron.pdf.widget.toolbar.component;

public class AnnotationToolbarComponent {
}
