package com.telraria.magicbox.common.model;

import java.io.Serializable;

/**
 * One element of the JSON array a service answers with on HTTP 400; the listeners are told that
 * validation failed and read no fields of it.
 */
public class ValidationError implements Serializable {
}
