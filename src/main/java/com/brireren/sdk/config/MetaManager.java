/*
 * Lazily created singleton that reads the asset file XMConfig once, in its constructor, and
 * answers key lookups from that text through JsonUtils. The id and key getters cache their value
 * after the first non-null lookup; if a lookup yields null, it is retried on every call. If the
 * file could not be read, the content stays null for the life of the instance.
 */
package com.brireren.sdk.config;

import android.text.TextUtils;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class MetaManager {
    private String appId;
    private String appKey;
    private String ttAppId;
    private static final String STR_APP_ID = "appId";
    private static final String STR_TT_APP_ID = "ttAppId";
    private static final String STR_APP_KEY = "appKey";
    private static final String LOCAL_FILE_NAME = "XMConfig";
    private String sdkInfoContent;
    private static MetaManager metaManager;

    public static MetaManager instance() {
        // Both checks run inside the class lock, so concurrent first calls still create only one
        // instance.
        synchronized (MetaManager.class) {
            if (metaManager == null) {
                synchronized (MetaManager.class) {
                    if (metaManager == null) {
                        metaManager = new MetaManager();
                    }
                }
            }
            return metaManager;
        }
    }

    private MetaManager() {
        // The asset is read only here, so later changes to the file are not seen by this instance.
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
    }

    public String getAppId() {
        if (appId == null) {
            appId = JsonUtils.getStringValue(sdkInfoContent, STR_APP_ID);
            LogUtils.i("appId:" + appId);
        }
        return appId;
    }

    public String getAppKey() {
        if (appKey == null) {
            appKey = JsonUtils.getStringValue(sdkInfoContent, STR_APP_KEY);
            // the key itself is kept out of the log
            LogUtils.i("appKey:" + (TextUtils.isEmpty(appKey) ? "empty" : "***"));
        }
        return appKey;
    }

    public String getTtAppId() {
        if (ttAppId == null) {
            ttAppId = JsonUtils.getStringValue(sdkInfoContent, STR_TT_APP_ID);
            LogUtils.i("ttAppId:" + ttAppId);
        }
        return ttAppId;
    }

    /**
     * Uncached lookup of any key; a null or empty result comes back as an empty string, so this
     * getter never returns null.
     */
    public String getStringValue(String key) {
        String value = JsonUtils.getStringValue(sdkInfoContent, key);
        return TextUtils.isEmpty(value)?"":value;
    }
}
