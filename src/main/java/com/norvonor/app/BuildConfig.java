package com.norvonor.app;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.norvonor.app";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "0.1.0-alpha.1";
    public static final int VERSION_CODE = 1;
    public static final String MAPTILER_KEY = "YOUR_MAPTILER_KEY";
    public static final String ROUTING_SERVER_URL = "http://localhost:8080";
}
