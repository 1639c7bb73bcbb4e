// Hytale server stand-in.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

public class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();
    private final String username;
    private final UUID uuid;

    public PlayerRef(String username, UUID uuid) { this.username = username; this.uuid = uuid; }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() { return TYPE; }

    public UUID getUuid() { return uuid; }

    public void sendMessage(Message message) { System.out.println("[" + username + "] " + message.text()); }
}
