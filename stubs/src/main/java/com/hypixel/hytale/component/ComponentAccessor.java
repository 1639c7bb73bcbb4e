// Hytale server stand-in.
package com.hypixel.hytale.component;

public interface ComponentAccessor<ECS> {}
