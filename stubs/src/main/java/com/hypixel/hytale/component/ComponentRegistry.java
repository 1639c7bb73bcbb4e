// Hytale server stand-in.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.EntityEventSystem;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry<ECS> {
    private final List<EntityEventSystem<ECS, ?>> systems = new ArrayList<>();

    public void registerSystem(EntityEventSystem<ECS, ?> system) { systems.add(system); }

    /** Hands the event to each system registered for its class, for the entity at index 0 of the chunk. */
    @SuppressWarnings("unchecked")
    public <E> void invoke(ArchetypeChunk<ECS> chunk, Store<ECS> store, E event) {
        for (EntityEventSystem<ECS, ?> s : systems) {
            if (s.getEventType().isInstance(event)) ((EntityEventSystem<ECS, E>) s).handle(0, chunk, store, new CommandBuffer<>(), event);
        }
    }
}
