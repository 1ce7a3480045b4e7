/*
 * Gson binding for the error fields of a server reply; a field stays null when its annotated JSON
 * key is absent.
 */
package com.telraria.magicbox.common.model;

import com.google.gson.annotations.SerializedName;

public class MasterResponse {

    @SerializedName("error")
    public String error;
    @SerializedName("error_message")
    public String error_message;
    @SerializedName("errorCode")
    public Integer errorCode;
    @SerializedName("error_description")
    public String error_description;

}
