package com.telraria.magicbox.products.managers;

/**
 * JavaScript bridge that ProductManager and FolderProductManager add as "JS_INTERFACE" to the
 * hidden TinCan tracking web view. The tracking page calls no method on it.
 */
public class JavaScriptInterface1 {
}
