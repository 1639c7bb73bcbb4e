// Hytale server stand-in.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.Page;
import com.hypixel.hytale.server.core.entity.entities.player.windows.ContainerWindow;
import com.hypixel.hytale.server.core.entity.entities.player.windows.Window;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

public class PageManager {
    private final String name;
    private final List<Window> windows = new ArrayList<>();

    public PageManager(String name) { this.name = name; }

    public List<Window> getWindows() { return windows; }

    public void setPageWithWindows(Ref<EntityStore> ref, Store<EntityStore> store, Page page, boolean canCloseThroughInteraction, Window... opened) {
        for (Window w : opened) {
            windows.add(w);
            System.out.println(name + " opened " + page + ": " + w.getClass().getSimpleName()
                + (w instanceof ContainerWindow c ? ", " + c.getItemContainer().getCapacity() + " slots" : ""));
        }
    }
}
