/*
 * Holds the SDK version string and forwards app id and key lookups to the MetaManager singleton.
 */
package com.brireren.sdk.config;

public class Constants {
    public static final String SDK_VERSION = "1.1.0";

    public static String getAppId() {
        return MetaManager.instance().getAppId();
    }

    public static String getAppKey() {
        return MetaManager.instance().getAppKey();
    }
}
