// Hytale server stand-in.
package com.hypixel.hytale.component;

public class Store<ECS> implements ComponentAccessor<ECS> {
    private final ECS externalData;

    public Store(ECS externalData) { this.externalData = externalData; }

    public ECS getExternalData() { return externalData; }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) { return (T) ref.components.get(type); }
}
