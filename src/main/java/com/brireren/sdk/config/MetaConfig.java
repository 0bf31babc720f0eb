/*
 * Reads SDK settings from two places inside the installed app: a Base64-encoded entry under
 * META-INF in the APK file, and a plain file in the assets folder. Both methods need AppUtils to
 * already hold a context, read the whole content into memory, and return null instead of throwing
 * when anything fails, logging the reason.
 */
package com.brireren.sdk.config;

import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaConfig {

    /**
     * 加载内置的配置文件
     */
    public static String getMetaConfig(String metaFileName) {
        ZipFile zipFile = null;
        String encChannelNo = null;
        InputStream inputStream = null;
        try {
            // The match is a prefix test, so any entry whose path begins with META-INF/ plus the
            // given name qualifies, and the first one in enumeration order is used.
            String filename = "META-INF/" + metaFileName;
            ApplicationInfo appInfo = AppUtils.getContext().getApplicationInfo();
            String sourceDir = appInfo.sourceDir;
            // The APK at sourceDir is opened as an ordinary zip archive to reach entries that the
            // assets API does not expose.
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(filename)) {
                    inputStream = zipFile.getInputStream(entry);
                    byte[] buffer = new byte[1024];
                    int len;
                    StringBuilder sb = new StringBuilder();
                    while ((len = inputStream.read(buffer)) != -1) {
                        // Chunks are appended as text in the default charset; Base64 content is
                        // ASCII, so a chunk boundary cannot split a character.
                        sb.append(new String(buffer, 0, len));
                    }
                    inputStream.close();
                    String val = sb.toString();
                    // The collected text is Base64-decoded and the bytes read as UTF-8; the loop
                    // stops at the first match, and the result stays null if no entry matched.
                    byte[] c = Base64.decode(val.getBytes(), Base64.DEFAULT);
                    encChannelNo = new String(c, "UTF8");
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("MetaConfig date error: "
                    + e.getMessage());
        } finally {
            // Closing in finally also covers the paths where an exception skipped the close inside
            // the loop.
            try {
                if (null != zipFile) {
                    zipFile.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogUtils.e("MetaConfig date IOError: "
                        + e.getMessage());
            }
        }
        return encChannelNo;
    }

    /**
     * 获取配置文件中的配置内容
     */
    public static String getConfigContent(String fileName) {
        InputStream inputStream = null;
        try {
            // Opens the named file from the app's assets; a missing file throws and lands in the
            // catch, which returns null.
            inputStream = AppUtils.getContext().getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            inputStream.close();
            // Bytes are gathered first and decoded once as UTF-8, so multibyte characters split
            // across 1024-byte reads stay intact.
            return bos.toString("UTF-8");
        } catch (Throwable e) {
            LogUtils.e(e.getMessage());
            LogUtils.e(fileName
                    + " file dismiss or not exit！");
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
