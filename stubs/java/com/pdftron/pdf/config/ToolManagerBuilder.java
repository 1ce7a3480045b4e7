/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the tool manager's settings.
 */
package com.pdftron.pdf.config;

import com.pdftron.pdf.tools.ToolManager;

import java.io.Serializable;

public class ToolManagerBuilder implements Serializable {

    private ToolManager.ToolMode[] disabledToolModes = new ToolManager.ToolMode[0];

    public static ToolManagerBuilder from() {
        return new ToolManagerBuilder();
    }

    public ToolManagerBuilder disableToolModes(ToolManager.ToolMode[] toolModes) {
        disabledToolModes = toolModes;
        return this;
    }

    public ToolManager.ToolMode[] getDisabledToolModes() {
        return disabledToolModes;
    }
}
