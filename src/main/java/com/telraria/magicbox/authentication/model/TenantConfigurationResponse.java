/*
 * Models the tenant configuration reply: a single "object" block holding storage paths, API host
 * and access settings, content-metadata filters, service URL pairs and a nested tenant block with
 * its own lrsDetails settings. Gson fills public fields by their @SerializedName keys. Several
 * getters turn absent values into defaults. getKeaTenantConfig hands back a fresh empty block,
 * KeaTenantConfig gives 0 or "" for a missing app version, message or status, and getLrsDetails
 * creates and keeps an empty LrsDetails. The with methods set one field and return the same
 * object, so calls can be chained.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TenantConfigurationResponse extends MasterResponse {

    /**
     * The whole configuration sits under the key "object". This field is null if the reply lacks
     * that key, so code reading innerObjects directly has to check for null.
     */
    @SerializedName("object")
    public InnerObjects innerObjects;

    public class InnerObjects {

        @SerializedName("nucleiDomain")
        public String nucleiDomain;

        @SerializedName("nucleiRealm")
        public String nucleiRealm;

        /**
         * Filled from the key "nucleiPass", not from a key matching the field name.
         */
        @SerializedName("nucleiPass")
        public String nucleiPassword;

        @SerializedName("nucleiBucketData")
        public String nucleiBucketData;

        @SerializedName("pdftronLicenseKey")
        public String pdftronLicenseKey;

        @SerializedName("tenantPrimaryDomain")
        public String tenantPrimaryDomain;

        /**
         * Filled from "diagMessage", the diagnostic text of the reply.
         */
        @SerializedName("diagMessage")
        public String message;
        @SerializedName("amzS3UrlPath")
        public String amzS3UrlPath;
        @SerializedName("homeWorkS3Path")
        public String homeWorkS3Path;
        /**
         * The key is read as "tenatName", so tenantName is set only when the reply uses that
         * spelling.
         */
        @SerializedName("tenatName")
        public String tenantName;
        @SerializedName("autoAssignWithMeta")
        public boolean autoAssignWithMeta;
        @SerializedName("apiAccessToken")
        public String apiAccessToken;
        @SerializedName("consumerKey")
        public String consumerKey;
        @SerializedName("apiHostName")
        public String apiHostName;
        @SerializedName("appId")
        public String appId;

        /**
         * Stays 0 when the reply omits "code".
         */
        @SerializedName("code")
        public int code;

        /**
         * A freshly constructed instance holds an empty list. When the reply carries
         * "contentMetaFilterList", the parsed array takes its place.
         */
        @SerializedName("contentMetaFilterList")
        public ArrayList<ContentMetaFilterList> contentMetaFilterList = new ArrayList<ContentMetaFilterList>();
        @SerializedName("httpsEnabled")
        public boolean httpsEnabled;
        @SerializedName("studentPortalV2Enabled")
        public boolean studentPortalV2Enabled;
        @SerializedName("keaTenantConfig")
        public KeaTenantConfig keaTenantConfig;

        /**
         * When the field is null, this builds a new empty KeaTenantConfig but does not store it.
         * Values set on the returned object are therefore lost on the next call; assign
         * keaTenantConfig to keep them.
         */
        public KeaTenantConfig getKeaTenantConfig() {
            return keaTenantConfig != null ? keaTenantConfig : new KeaTenantConfig();
        }

        /**
         * Starts null and, unlike keaTenantConfig, gets no default in its getter. getServiceUrls
         * therefore returns null whenever the reply omits "serviceUrls".
         */
        @SerializedName("serviceUrls")
        private List<ServiceUrl> serviceUrls = null;

        public List<ServiceUrl> getServiceUrls() {
            return serviceUrls;
        }

        public void setServiceUrls(List<ServiceUrl> serviceUrls) {
            this.serviceUrls = serviceUrls;
        }
    }

    /**
     * One content-metadata filter. The flags are Boolean objects, so a missing key yields null
     * rather than false, and unboxing such a null into a boolean throws NullPointerException.
     */
    public class ContentMetaFilterList {

        @SerializedName("id")
        public Integer id;

        @SerializedName("name")
        public String name;

        @SerializedName("libraryEnabled")
        public Boolean libraryEnabled;

        @SerializedName("enabled")
        public Boolean enabled;

        @SerializedName("storeTopEnabled")
        public Boolean storeTopEnabled;

        @SerializedName("seq")
        public Integer seq;

        @SerializedName("adminFilterEnabled")
        public Boolean adminFilterEnabled;

        @SerializedName("storeFilterEnabled")
        public Boolean storeFilterEnabled;

        @SerializedName("displayName")
        public String displayName;

        @SerializedName("studentLibraryFilterEnabled")
        public Boolean studentLibraryFilterEnabled;

    }

    /**
     * Tenant block nested in the configuration. Its getters replace a null appversion, message or
     * status with 0 or "", while tenantId, tenantName and tenantUrl come back as stored and may be
     * null.
     */
    public class KeaTenantConfig {

        @SerializedName("lrsDetails")
        public LrsDetails lrsDetails;
        @SerializedName("appversion")
        public Integer appversion;
        @SerializedName("message")
        public String message;
        @SerializedName("status")
        public String status;
        @SerializedName("tenantId")
        public Integer tenantId;
        @SerializedName("tenantName")
        public String tenantName;
        @SerializedName("tenantUrl")
        public String tenantUrl;

        public Integer getAppversion() {
            // Gives 0 when the reply had no app version. The field itself stays null, so toString
            // still shows it as missing.
            return appversion != null ? appversion : 0;
        }

        public void setAppversion(Integer appversion) {
            this.appversion = appversion;
        }

        /**
         * Creates an empty LrsDetails once and stores it, so every later call returns that same
         * instance and values set on it are kept.
         */
        public LrsDetails getLrsDetails() {
            if (lrsDetails == null) {
                lrsDetails = new LrsDetails();
            }
            return lrsDetails;
        }

        public void setLrsDetails(LrsDetails lrsDetails) {
            this.lrsDetails = lrsDetails;
        }

        public String getMessage() {
            return message != null ? message : "";
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatus() {
            return status != null ? status : "";
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getTenantId() {
            return tenantId;
        }

        public void setTenantId(Integer tenantId) {
            this.tenantId = tenantId;
        }

        /**
         * Sets the id and returns this same object, not a copy. A chain such as
         * withTenantId(1).withTenantName("a") changes one instance.
         */
        public KeaTenantConfig withTenantId(Integer tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public String getTenantName() {
            return tenantName;
        }

        public void setTenantName(String tenantName) {
            this.tenantName = tenantName;
        }

        public KeaTenantConfig withTenantName(String tenantName) {
            this.tenantName = tenantName;
            return this;
        }

        public String getTenantUrl() {
            return tenantUrl;
        }

        public void setTenantUrl(String tenantUrl) {
            this.tenantUrl = tenantUrl;
        }

        public KeaTenantConfig withTenantUrl(String tenantUrl) {
            this.tenantUrl = tenantUrl;
            return this;
        }

        @Override
        public String toString() {
            // Reads the fields, not the getters, so a null appversion, message or status appears
            // as null here instead of as the getter default. lrsDetails is rendered through its
            // own toString.
            return new ToStringBuilder(this).append("appversion", appversion).append("lrsDetails", lrsDetails).append("message", message).append("status", status).append("tenantId", tenantId).append("tenantName", tenantName).append("tenantUrl", tenantUrl).toString();
        }

    }

    /**
     * Endpoint, credential, token and status strings from the lrsDetails block. Only getActivityId
     * substitutes "" for null; every other getter returns the stored value, which may be null.
     */
    public class LrsDetails {

        @SerializedName("activityId")
        public String activityId;
        @SerializedName("endpoint")
        public String endpoint;
        @SerializedName("password")
        public String password;
        @SerializedName("status")
        public String status;
        @SerializedName("user")
        public String user;
        @SerializedName("authToken")
        public String authToken;
        @SerializedName("headerInfo")
        public String headerInfo;
        @SerializedName("leapUrl")
        public String leapUrl;
        @SerializedName("lrsEndpoint")
        public String lrsEndpoint;

        public String getActivityId() {
            return activityId != null ? activityId : "";
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        /**
         * Like the other with methods here, it changes this instance and returns it for chaining.
         */
        public LrsDetails withActivityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public LrsDetails withEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public LrsDetails withPassword(String password) {
            this.password = password;
            return this;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public LrsDetails withStatus(String status) {
            this.status = status;
            return this;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public LrsDetails withUser(String user) {
            this.user = user;
            return this;
        }

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }

        public LrsDetails withAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public String getHeaderInfo() {
            return headerInfo;
        }

        public void setHeaderInfo(String headerInfo) {
            this.headerInfo = headerInfo;
        }

        public LrsDetails withHeaderInfo(String headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public String getLeapUrl() {
            return leapUrl;
        }

        public void setLeapUrl(String leapUrl) {
            this.leapUrl = leapUrl;
        }

        public LrsDetails withLeapUrl(String leapUrl) {
            this.leapUrl = leapUrl;
            return this;
        }

        public String getLrsEndpoint() {
            return lrsEndpoint;
        }

        public void setLrsEndpoint(String lrsEndpoint) {
            this.lrsEndpoint = lrsEndpoint;
        }

        public LrsDetails withLrsEndpoint(String lrsEndpoint) {
            this.lrsEndpoint = lrsEndpoint;
            return this;
        }

        @Override
        public String toString() {
            // Reads the raw fields, so a null activityId prints as null here even though
            // getActivityId would give an empty string.
            return new ToStringBuilder(this).append("activityId", activityId).append("endpoint", endpoint).append("password", password).append("status", status).append("user", user).append("authToken", authToken).append("headerInfo", headerInfo).append("leapUrl", leapUrl).append("lrsEndpoint", lrsEndpoint).toString();
        }
    }

    /**
     * One key/value pair from the "serviceUrls" array. Both fields are private and reached only
     * through the getters and setters.
     */
    public class ServiceUrl {

        @SerializedName("key")
        private String key;
        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}
