/*
 * Holds a reader theme's id and version as boxed Integers, so either is null until set, with
 * getters and setters that read and write the fields without checks.
 */
package com.telraria.magicbox.common.dao;

/**
 * A stored reader theme: its id and the version downloaded.
 */
public class ReaderThemeParamDAO {
    private Integer readerThemeID;
    private Integer readerThemeVersion;

    public Integer getReaderThemeID() {
        return readerThemeID;
    }

    public void setReaderThemeID(Integer readerThemeID) {
        this.readerThemeID = readerThemeID;
    }

    public Integer getReaderThemeVersion() {
        return readerThemeVersion;
    }

    public void setReaderThemeVersion(Integer readerThemeVersion) {
        this.readerThemeVersion = readerThemeVersion;
    }
}
