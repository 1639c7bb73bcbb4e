// Hytale server stand-in.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemContainer {
    private final short capacity;
    private final List<ItemStack> stacks = new ArrayList<>();

    protected ItemContainer(short capacity) { this.capacity = capacity; }

    public short getCapacity() { return capacity; }

    /** False when every slot is taken. */
    public boolean addItemStack(ItemStack stack) { return stacks.size() < capacity && stacks.add(stack); }

    public void clear() { stacks.clear(); }

    @Override public String toString() { return stacks.toString(); }
}
