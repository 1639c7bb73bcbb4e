// Hytale server stand-in.
package com.hypixel.hytale.server.core.inventory.container;

public class SimpleItemContainer extends ItemContainer {
    public SimpleItemContainer(short capacity) { super(capacity); }
}
