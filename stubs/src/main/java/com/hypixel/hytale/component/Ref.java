// Hytale server stand-in.
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.Map;

public class Ref<ECS> {
    final Map<ComponentType<ECS, ?>, Object> components = new HashMap<>();

    public <T> Ref<ECS> with(ComponentType<ECS, T> type, T component) { components.put(type, component); return this; }
}
