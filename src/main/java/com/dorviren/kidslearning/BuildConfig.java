package com.dorviren.kidslearning;

/**
 * Automatic build config file
 * <p>
 * file shows important information about
 * program :version details
 * :ApplicationId
 * :mode
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dorviren.kidslearning";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.5";
    public static final int VERSION_CODE = 6;
}
