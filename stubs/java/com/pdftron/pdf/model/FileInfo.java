/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): a file entry of the viewer's tabs.
 */
package com.pdftron.pdf.model;

public class FileInfo {
}
