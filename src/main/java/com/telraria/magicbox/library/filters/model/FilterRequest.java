package com.telraria.magicbox.library.filters.model;

/**
 * Request of the filter list service (task 11); the service reads nothing from it, the token goes
 * in the URL.
 */
public class FilterRequest {
}
