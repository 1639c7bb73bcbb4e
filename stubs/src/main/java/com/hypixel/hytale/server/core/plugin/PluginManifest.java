// Hytale server stand-in.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

public class PluginManifest {
    String group, name, main;

    public static PluginManifest parse(String json) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(json, PluginManifest.class);
    }
}
