/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): builds the viewer's tab host fragment for a file.
 */
package com.pdftron.pdf.config;

import android.content.Context;
import android.os.Bundle;

import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;

import java.io.File;

/**
 * Builds the tab host through its no-argument constructor, passing only the file path (null for no
 * file) and the config as arguments; nothing is opened.
 */
public class ViewerBuilder2 {

    private final File file;
    private ViewerConfig config = new ViewerConfig.Builder().build();
    private Class<? extends PdfViewCtrlTabHostFragment2> tabHostClass = PdfViewCtrlTabHostFragment2.class;

    private ViewerBuilder2(File file) {
        this.file = file;
    }

    public static ViewerBuilder2 withFile(File file) {
        return new ViewerBuilder2(file);
    }

    public ViewerBuilder2 usingConfig(ViewerConfig config) {
        this.config = config;
        return this;
    }

    public ViewerBuilder2 usingTabHostClass(Class<? extends PdfViewCtrlTabHostFragment2> tabHostClass) {
        this.tabHostClass = tabHostClass;
        return this;
    }

    public PdfViewCtrlTabHostFragment2 build(Context context) {
        PdfViewCtrlTabHostFragment2 fragment;
        try {
            fragment = tabHostClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Bundle args = new Bundle();
        args.putString(PdfViewCtrlTabHostFragment2.BUNDLE_FILE_PATH, file == null ? null : file.getPath());
        args.putSerializable(PdfViewCtrlTabHostFragment2.BUNDLE_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }
}
