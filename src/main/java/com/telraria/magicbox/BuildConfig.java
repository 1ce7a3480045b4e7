package com.telraria.magicbox;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.magicbox.cupa";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "cupa";
    public static final int VERSION_CODE = 375;
    public static final String VERSION_NAME = "3.0.1";
}
