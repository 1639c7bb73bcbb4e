// Hytale server stand-in.
package com.hypixel.hytale.server.core.universe.world;

public class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }
}
