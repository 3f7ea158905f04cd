/*
 * Reads assets/nf_config.json once as UTF-8 and parses it with fastjson. Readers get the parsed
 * object, or null if the asset could not be read.
 */
package com.nf.entry;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nf.util.NFDebug;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration, read once from assets/nf_config.json.
 */
public class ConfigService {
    private JSONObject mConfig;

    public ConfigService(Context context) {
        try (InputStream in = context.getAssets().open("nf_config.json")) {
            mConfig = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            NFDebug.LogE("nf_common_lib", "nf_config.json: " + e.getMessage());
        }
    }

    public JSONObject GetConfig() {
        return mConfig;
    }

    public String GetOtherString(String key) {
        // Returns "" when no config was loaded, but null when the config exists and lacks the key.
        return mConfig == null ? "" : mConfig.getString(key);
    }
}
