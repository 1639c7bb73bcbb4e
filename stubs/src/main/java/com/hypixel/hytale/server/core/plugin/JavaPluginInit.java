// Hytale server stand-in.
package com.hypixel.hytale.server.core.plugin;

public record JavaPluginInit(PluginManifest manifest) {}
