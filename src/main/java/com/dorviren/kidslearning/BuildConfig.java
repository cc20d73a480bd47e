package com.dorviren.kidslearning;

/**
 * The build's values: version name and code, application id and build type.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dorviren.kidslearning";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.5";
    public static final int VERSION_CODE = 6;
}
