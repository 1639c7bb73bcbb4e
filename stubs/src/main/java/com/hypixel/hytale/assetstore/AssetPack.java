// Hytale server stand-in.
package com.hypixel.hytale.assetstore;

import java.nio.file.Path;

public record AssetPack(String id, Path root) {
    public enum PackSource { MODS }
}
