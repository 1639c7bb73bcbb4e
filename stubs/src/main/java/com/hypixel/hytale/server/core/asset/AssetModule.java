// Hytale server stand-in.
package com.hypixel.hytale.server.core.asset;

import com.hypixel.hytale.assetstore.AssetPack;
import com.hypixel.hytale.server.core.plugin.PluginManifest;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class AssetModule {
    private static AssetModule instance;
    private final Map<String, AssetPack> packs = new HashMap<>();

    /** get() returns the newest module. */
    public AssetModule() { instance = this; }

    public static AssetModule get() { return instance; }

    public AssetPack getAssetPack(String id) { return packs.get(id); }

    public void registerPack(String id, Path root, PluginManifest manifest, AssetPack.PackSource source) {
        packs.put(id, new AssetPack(id, root));
        System.out.println("registered pack " + id + " from " + root);
    }
}
