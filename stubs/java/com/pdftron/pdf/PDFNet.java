/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): initialization. Nothing is loaded: the stand-in views show no page.
 */
package com.pdftron.pdf;

import android.content.Context;

public class PDFNet {

    private static boolean initialized;

    public static void initialize(Context context, int resourceId, String licenseKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
