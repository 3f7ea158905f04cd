/*
 * Loads properties files from the assets into a static map keyed by file name. initProperties has
 * to run for a file before GetProperties can see it, and GetProperties returns null both for a
 * file that was never initialised and for a missing key.
 */
package com.nf.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties files from the assets, loaded once by name.
 */
public class FilesUtil {
    private static final Map<String, Properties> mProperties = new HashMap<>();

    public static void initProperties(Context context, String fileName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (IOException e) {
            NFDebug.LogE("nf_common_lib", "initProperties " + fileName + " " + e.getMessage());
        }
        // The Properties object is stored even after a failure, holding whatever was read,
        // possibly nothing, so lookups return null rather than throw; calling again for the same
        // name replaces the earlier entry.
        mProperties.put(fileName, properties);
    }

    public static String GetProperties(String fileName, String key) {
        Properties properties = mProperties.get(fileName);
        return properties == null ? null : properties.getProperty(key);
    }
}
