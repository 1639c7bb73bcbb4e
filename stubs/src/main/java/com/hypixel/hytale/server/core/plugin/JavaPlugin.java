// Hytale server stand-in.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ComponentRegistry;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

public abstract class JavaPlugin {
    private final PluginManifest manifest;
    private final ComponentRegistry<EntityStore> entityStoreRegistry = new ComponentRegistry<>();

    public JavaPlugin(JavaPluginInit init) { manifest = init.manifest(); }

    protected void setup() {}

    protected void start() {}

    protected void shutdown() {}

    /** The plugin's folder, mods/<Group>_<Name> under the working directory. */
    public Path getDataDirectory() { return Path.of("mods", manifest.group + "_" + manifest.name); }

    public PluginManifest getManifest() { return manifest; }

    public ComponentRegistry<EntityStore> getEntityStoreRegistry() { return entityStoreRegistry; }
}
