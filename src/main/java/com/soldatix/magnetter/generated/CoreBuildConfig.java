package com.soldatix.magnetter.generated;

/**
 * General build info: app name, app version, build timestamp and last commit hash.
 */
public final class CoreBuildConfig {

    public static final String APP_NAME = "core";
    public static final String APP_VERSION = "1.0.0";
    public static final String COMMIT = "110e6f4";
    public static final long BUILD_TIME = 1672602346282L;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private CoreBuildConfig() {}
}
