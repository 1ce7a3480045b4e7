package com.telraria.magicbox.authentication.model;

/**
 * Body of the optimised library listing (task 62). Its callers build the page request as JSON
 * themselves, so it carries no field.
 */
public class LibraryOptimizationRequest {
}
