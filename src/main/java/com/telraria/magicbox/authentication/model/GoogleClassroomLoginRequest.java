/*
 * The constructor creates object, and object creates googleClassroomSO, so
 * object.googleClassroomSO.accessToken can be set without null checks. The body nests as "object"
 * then "googleClassroomSO".
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the Google Classroom token request (task 35).
 */
public class GoogleClassroomLoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    public GoogleClassroomLoginRequest() {
        object = new InnerObjects();
    }

    public class InnerObjects {
        @SerializedName("userName")
        public String userName;
        @SerializedName("password")
        public String password;
        @SerializedName("tenant")
        public String tenant;
        @SerializedName("googleClassroomSO")
        public GoogleClassroomSO googleClassroomSO = new GoogleClassroomSO();
    }

    public class GoogleClassroomSO {
        @SerializedName("accessToken")
        public String accessToken;
        /**
         * isAccessToken is sent as a string, not a JSON boolean, so whatever text is set goes out
         * unchanged.
         */
        @SerializedName("isAccessToken")
        public String isAccessToken;
    }
}
