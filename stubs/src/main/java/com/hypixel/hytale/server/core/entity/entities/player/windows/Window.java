// Hytale server stand-in.
package com.hypixel.hytale.server.core.entity.entities.player.windows;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public abstract class Window {
    public void onClose0(Ref<EntityStore> ref, ComponentAccessor<EntityStore> store) {}
}
