/*
 * Checks that an email string is non-null and matches the Android platform email-address pattern.
 */
package com.telraria.magicbox.common.validation;

import android.util.Patterns;

/**
 * Checks of user input.
 */
public class ValidationUtil {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
