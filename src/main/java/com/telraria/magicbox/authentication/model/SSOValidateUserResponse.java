package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

/**
 * Reply of the campus SSO user check: Code 1 redirects to redirectUrl, 2 shows an alert, 3 and 4
 * lead to the login screen.
 */
public class SSOValidateUserResponse extends MasterResponse {
    @SerializedName("Code")
    public int Code;
    @SerializedName("redirectUrl")
    public String redirectUrl;
    @SerializedName("redirectUri")
    public String redirectUri;
}
