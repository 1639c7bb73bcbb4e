// Hytale server stand-in.
package com.hypixel.hytale.server.core.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PermissionsModule {
    private static PermissionsModule instance;
    private final Map<UUID, Set<String>> granted = new HashMap<>();

    /** get() returns the newest module. */
    public PermissionsModule() { instance = this; }

    public static PermissionsModule get() { return instance; }

    public void addUserPermission(UUID uuid, String permission) { granted.computeIfAbsent(uuid, u -> new HashSet<>()).add(permission); }

    public boolean hasPermission(UUID uuid, String permission) { return granted.getOrDefault(uuid, Set.of()).contains(permission); }
}
