/*
 * Holds the parsed product catalogue reply: a list of product entries, each carrying catalogue
 * metadata, age, grade and reading-level ranges, reader-theme ids, download and offline settings,
 * and a web-link block. Gson fills each field from the JSON key named in its @SerializedName, so a
 * key spelled differently is left at the field's default. Most fields are public and read
 * directly. Only courseId and the web-link block go through getters that substitute defaults. The
 * web-link block must be read through getWebLinkProduct, because its field is private and typed
 * Object.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

import java.util.ArrayList;
import java.util.Map;

public class ProductCatalogueResponse extends MasterResponse {

    /**
     * When Gson builds the reply through its no-argument constructor and the JSON has no
     * "productdetail" key, this initializer leaves an empty list rather than null.
     */
    @SerializedName("productdetail")
    public ArrayList<InnerObjects> productDetail = new ArrayList<InnerObjects>();

    /**
     * The shape handed out by getWebLinkProduct. Gson never binds it directly, because the field
     * it is built from is declared as Object.
     */
    public class WebLinkProduct {

        @Expose
        @SerializedName("productId")
        private Integer productId;

        @Expose
        @SerializedName("weblinkUrl")
        private String weblinkUrl;
        @Expose
        @SerializedName("launchMethod")
        private String launchMethod;

        public String getLaunchMethod() {
            return launchMethod;
        }

        public void setLaunchMethod(String launchMethod) {
            this.launchMethod = launchMethod;
        }

        public Integer getProductId() {
            return productId;
        }

        public void setProductId(Integer productId) {
            this.productId = productId;
        }

        public String getWeblinkUrl() {
            return weblinkUrl;
        }

        public void setWeblinkUrl(String weblinkUrl) {
            this.weblinkUrl = weblinkUrl;
        }
    }

    /**
     * One catalogue entry. An int or boolean field whose key is missing stays 0 or false. For
     * example, a zero productOrder or totalContent looks the same as an absent one.
     */
    public class InnerObjects extends MasterResponse {

        @SerializedName("productId")
        public String productId;

        @SerializedName("productOrder")
        public int productOrder;

        /**
         * Gives "" instead of null, so callers can compare or concatenate the course id without a
         * null check. The public courseId field itself still holds null when the reply lacks the
         * key.
         */
        public String getCourseId() {
            String rtId = "";
            try {
                rtId = this.courseId != null ? this.courseId : "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return rtId;
        }

        @SerializedName("courseId")
        public String courseId;

        @SerializedName("productCode")
        public String productCode;

        @SerializedName("totalContent")
        public int totalContent;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("author")
        public String author;

        @SerializedName("publisher")
        public String publisher;

        @SerializedName("publisherTitle")
        public String publisherTitle;

        @SerializedName("languageTitle")
        public String languageTitle;

        @SerializedName("subject")
        public String subject;

        @SerializedName("languageId")
        public String languageId;

        @SerializedName("subject2")
        public String subject2;

        @SerializedName("contentGroupName")
        public String contentGroupName;

        @SerializedName("genreNames")
        public ArrayList<String> genreNames;

        @SerializedName("filterList")
        public ArrayList<FilterList> filterList;

        @SerializedName("ageFrom")
        public Integer ageFrom;

        @SerializedName("ageTo")
        public Integer ageTo;

        @SerializedName("readingLevel")
        public String readingLevel;

        @SerializedName("gradeFrom")
        public Integer gradeFrom;

        @SerializedName("gradeTo")
        public Integer gradeTo;

        @SerializedName("gradeFromName")
        public String gradeFromName;

        @SerializedName("gradeToName")
        public String gradeToName;

        /**
         * The value is read from the key spelled "thumnailImage", so that spelling, not the field
         * name, must appear in the reply.
         */
        @SerializedName("thumnailImage")
        public String thumbnailImage;

        @SerializedName("thumbnailVersion")
        public String thumbnailVersion;

        @SerializedName("cartImage")
        public String cartImage;

        @SerializedName("folder")
        public boolean folder;

        /**
         * Typed Object, so Gson stores the JSON value as it comes: a Map for an object, a String,
         * a Double for a number, or null. It is never turned into the Parent class below.
         */
        @SerializedName("parent")
        public Object parent;

        @SerializedName("listTagName")
        public ArrayList<String> listTagName;

        @SerializedName("productType")
        public String productType;

        @SerializedName("isbn10")
        public String isbn10;

        @SerializedName("isbn13")
        public String isbn13;

        @SerializedName("theme")
        public int theme;

        @SerializedName("themeDisplayName")
        public String themeDisplayName;

        @SerializedName("bookType")
        public String bookType;

        @SerializedName("earlyInterventionLevelTitle")
        public String earlyInterventionLevelTitle;

        @SerializedName("guidedReadingLevel")
        public String guidedReadingLevel;

        @SerializedName("guidedReadingLevelTitle")
        public String guidedReadingLevelTitle;

        @SerializedName("draLevelDisplayName")
        public String draLevelDisplayName;

        @SerializedName("readingLevelColor")
        public String readingLevelColor;

        @SerializedName("launchToolId")
        public String launchToolId;

        @SerializedName("launchToolType")
        public String launchToolType;

        @SerializedName("readerThemeId")
        public int readerThemeId;

        @SerializedName("readerThemeIdV2")
        public int readerThemeIdV2;

        @SerializedName("readerThemeVersion")
        public int readerThemeVersion;

        @SerializedName("readerThemeV2Version")
        public int readerThemeV2Version;

        @SerializedName("isDownloadable")
        public boolean isDownloadable;

        @SerializedName("isPrintable")
        public boolean isPrintable;

        @SerializedName("offlineDays")
        public String offlineDays;
        @SerializedName("isAvlToTeachers")
        public boolean isAvlToTeachers;
        /**
         * Unlike the boolean flags around them, isAssigned and isFavorite are kept as text, so
         * callers compare string values rather than test a boolean.
         */
        @SerializedName("isAssigned")
        public String isAssigned;
        @SerializedName("isFavorite")
        public String isFavorite;

        @SerializedName("contentVersion")
        public String contentVersion;
        @SerializedName("downloadPath")
        public String downloadPath;
        @SerializedName("contentAesKey")
        public String contentAesKey;
        @SerializedName("forceUpdate")
        public boolean forceUpdate;
        @SerializedName("renderMetadata")
        public String renderMetadata;

        /**
         * Declared as Object so Gson does not bind it to WebLinkProduct. A JSON object arrives as
         * a Map and is converted only when getWebLinkProduct is called.
         */
        @Expose
        @SerializedName("webLinkProduct")
        private Object webLinkProduct;

        /**
         * Never returns null. A WebLinkProduct set through setWebLinkProduct is returned as is;
         * otherwise every call builds a new instance. Only weblinkUrl is copied out
         * of a Map, so productId and launchMethod stay null. Any other value, including null,
         * gives an empty WebLinkProduct.
         */
        public WebLinkProduct getWebLinkProduct() {
            if(webLinkProduct instanceof WebLinkProduct){
                return (WebLinkProduct) webLinkProduct;
            }
            if(webLinkProduct instanceof Map){
                WebLinkProduct webLinkProduct = new WebLinkProduct();
                // The local variable shadows the field, so this.webLinkProduct is needed here to
                // reach the raw map.
                webLinkProduct.setWeblinkUrl((String) ((Map<?, ?>) this.webLinkProduct).get("weblinkUrl"));
                return webLinkProduct;
            }else{
                return new WebLinkProduct();
            }
        }

        /**
         * Once a WebLinkProduct is stored here, later getWebLinkProduct calls return this very
         * instance, so changes made to it persist. Changes to the copies built from a Map do not.
         */
        public void setWebLinkProduct(WebLinkProduct webLinkProduct) {
            this.webLinkProduct = webLinkProduct;
        }

        @SerializedName("assignmentModifiedDate")
        public String assignmentModifiedDate;

        @SerializedName("favoriteModifiedTime")
        public String favoriteModifiedTime;

        @SerializedName("sysDate")
        public String sysDate;
        @SerializedName("subStartDate")
        public String subStartDate;
        @SerializedName("subExpiryDate")
        public String subExpiryDate;
    }

    public class Parent extends MasterResponse {
        @SerializedName("parentId")
        public String parentId;
    }

    /**
     * One entry of an item's filterList. name, range and displayOrder are all strings, so a
     * numeric displayOrder in the JSON is kept as its text.
     */
    public class FilterList extends MasterResponse {
        @SerializedName("name")
        public String name;
        @SerializedName("range")
        public String range;
        @SerializedName("displayOrder")
        public String displayOrder;
    }
}
