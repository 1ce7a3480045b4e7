/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): document save modes.
 */
package com.pdftron.sdf;

public class SDFDoc {

    public enum SaveMode {
        NO_FLAGS, INCREMENTAL, REMOVE_UNUSED, LINEARIZED
    }
}
