/*
 * Stores one record in thirteen fields. The single constructor fills all of them, and each getter
 * and setter pair reads or replaces one field. No value is checked or transformed, and nulls are
 * kept as given. Every field is a String or an int, so the whole object can go through the Java
 * serialization that the class declares.
 */
package com.telraria.magicbox.common.database;

import java.io.Serializable;

public class PDFTronData implements Serializable {
    /**
     * The fields are package-private, so classes in this package can read and change them directly
     * without using the accessors.
     */
    String annotationId;
    String annotationType;
    String documentSource;
    /**
     * The page number is kept as a String, so nothing checks that it is numeric.
     */
    String pageNumber;
    String pdftronAnnotation;
    /**
     * productId is an int, while courseId and courseArtifactId are Strings.
     */
    int productId;
    String courseId;

    /**
     * Takes all thirteen values by position and stores each one unchanged. Eleven are Strings, so
     * swapping two adjacent string arguments still compiles and puts data in the wrong fields.
     */
    public PDFTronData(String annotationId, String annotationType, String documentSource, String pageNumber, String pdftronAnnotation, int productId, String courseId, String courseArtifactId, String action, String createdAt, String modifiedAt, String loginId, int isDirty) {
        this.annotationId = annotationId;
        this.annotationType = annotationType;
        this.documentSource = documentSource;
        this.pageNumber = pageNumber;
        this.pdftronAnnotation = pdftronAnnotation;
        this.productId = productId;
        this.courseId = courseId;
        this.courseArtifactId = courseArtifactId;
        this.action = action;
        this.createdAt = createdAt;
        this.modifiedAt = modifiedAt;
        this.loginId = loginId;
        this.isDirty = isDirty;
    }

    /**
     * Declared after the constructor but still assigned by it, since where a field is placed in
     * the class does not change that.
     */
    String courseArtifactId;
    String action;
    String createdAt;

    public String getAnnotationId() {
        return annotationId;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public String getAnnotationType() {
        return annotationType;
    }

    public void setAnnotationType(String annotationType) {
        this.annotationType = annotationType;
    }

    public String getDocumentSource() {
        return documentSource;
    }

    public void setDocumentSource(String documentSource) {
        this.documentSource = documentSource;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPdftronAnnotation() {
        return pdftronAnnotation;
    }

    public void setPdftronAnnotation(String pdftronAnnotation) {
        this.pdftronAnnotation = pdftronAnnotation;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseArtifactId() {
        return courseArtifactId;
    }

    public void setCourseArtifactId(String courseArtifactId) {
        this.courseArtifactId = courseArtifactId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * isDirty is a plain int with no range check, so any value passed to the constructor or
     * setIsDirty is kept.
     */
    public int getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(int isDirty) {
        this.isDirty = isDirty;
    }

    String modifiedAt;
    String loginId;
    int isDirty;
}
