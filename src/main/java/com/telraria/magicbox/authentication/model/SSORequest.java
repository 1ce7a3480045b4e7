package com.telraria.magicbox.authentication.model;

/**
 * The user name checked by the campus SSO user check (task 31).
 */
public class SSORequest {
    public String username;
}
