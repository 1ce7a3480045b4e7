/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the tool manager: disabled tool modes, the annotation manager and the annotation change listeners.
 */
package com.pdftron.pdf.tools;

import android.os.Bundle;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFViewCtrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ToolManager {

    public enum ToolMode {
        PAN, ANNOT_EDIT, LINE_CREATE, ARROW_CREATE, RECT_CREATE, OVAL_CREATE, INK_CREATE,
        TEXT_ANNOT_CREATE, LINK_ACTION, TEXT_SELECT, FORM_FILL, TEXT_CREATE, ANNOT_EDIT_LINE,
        RICH_MEDIA, DIGITAL_SIGNATURE, TEXT_UNDERLINE, TEXT_HIGHLIGHT, TEXT_SQUIGGLY, TEXT_STRIKEOUT,
        INK_ERASER, ANNOT_EDIT_TEXT_MARKUP, TEXT_HIGHLIGHTER, SIGNATURE, STAMPER, RUBBER_STAMPER,
        RECT_LINK, FORM_SIGNATURE_CREATE, FORM_TEXT_FIELD_CREATE, TEXT_LINK_CREATE,
        FORM_CHECKBOX_CREATE, FORM_RADIO_GROUP_CREATE, TEXT_REDACTION, FREE_HIGHLIGHTER,
        POLYLINE_CREATE, POLYGON_CREATE, CLOUD_CREATE, ANNOT_EDIT_RECT_GROUP,
        ANNOT_EDIT_ADVANCED_SHAPE, RULER_CREATE, CALLOUT_CREATE, SOUND_CREATE,
        FILE_ATTACHMENT_CREATE, RECT_REDACTION, PERIMETER_MEASURE_CREATE, AREA_MEASURE_CREATE,
        FORM_COMBO_BOX_CREATE, FORM_LIST_BOX_CREATE, FREE_TEXT_SPACING_CREATE, FREE_TEXT_DATE_CREATE,
        RECT_AREA_MEASURE_CREATE, SMART_PEN_INK, SMART_PEN_TEXT_MARKUP
    }

    public interface AnnotationModificationListener {
        void onAnnotationsAdded(Map<Annot, Integer> annots);

        void onAnnotationsPreModify(Map<Annot, Integer> annots);

        void onAnnotationsModified(Map<Annot, Integer> annots, Bundle extra);

        void onAnnotationsPreRemove(Map<Annot, Integer> annots);

        void onAnnotationsRemoved(Map<Annot, Integer> annots);

        void onAnnotationsRemovedOnPage(int pageNum);

        void annotationsCouldNotBeAdded(String errorMessage);
    }

    private final PDFViewCtrl pdfViewCtrl;
    private final Set<ToolMode> disabledToolModes = EnumSet.noneOf(ToolMode.class);
    private final List<AnnotationModificationListener> modificationListeners = new ArrayList<>();
    private AnnotManager annotManager;

    public ToolManager(PDFViewCtrl pdfViewCtrl, ToolMode[] disabled) {
        this.pdfViewCtrl = pdfViewCtrl;
        disabledToolModes.addAll(Arrays.asList(disabled));
    }

    public boolean isToolModeDisabled(ToolMode mode) {
        return disabledToolModes.contains(mode);
    }

    /** Until this is called there is no annotation manager. */
    public void enableAnnotManager(String userId, AnnotManager.AnnotationSyncingListener listener) {
        annotManager = new AnnotManager(pdfViewCtrl.getDoc(), userId, listener);
    }

    public AnnotManager getAnnotManager() {
        return annotManager;
    }

    public void addAnnotationModificationListener(AnnotationModificationListener listener) {
        modificationListeners.add(listener);
    }

    public List<AnnotationModificationListener> getAnnotationModificationListeners() {
        return modificationListeners;
    }
}
