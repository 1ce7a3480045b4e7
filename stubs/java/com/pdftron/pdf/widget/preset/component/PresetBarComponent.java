/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the preset bar (the stand-in shows none).
 */
package com.pdftron.pdf.widget.preset.component;

public class PresetBarComponent {
}
