package com.telraria.magicbox.authentication.model;

/**
 * The session token whose saved product filters are read (task 44).
 */
public class GetUserProductFilterRequest {
    public String userToken;
}
