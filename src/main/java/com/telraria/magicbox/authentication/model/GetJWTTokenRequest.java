/*
 * Gson body describing the signed-in user and tenant. Each field maps to the JSON key named in its
 * annotation.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

public class GetJWTTokenRequest {
    @SerializedName("userGuid")
    public String userGuid;
    @SerializedName("domain")
    public String domain;
    /**
     * Boxed Integer, so it can stay null. Gson leaves null fields out of its output under default
     * settings.
     */
    @SerializedName("userSessionId")
    public Integer userSessionId;
    @SerializedName("tenantId")
    public String tenantId;
    @SerializedName("tenantName")
    public String tenantName;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userType")
    public String userType;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;

}
