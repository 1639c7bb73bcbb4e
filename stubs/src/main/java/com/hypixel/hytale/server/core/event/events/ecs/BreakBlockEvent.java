// Hytale server stand-in.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import org.joml.Vector3i;

public class BreakBlockEvent {
    private final BlockType blockType;
    private final Vector3i targetBlock;
    private boolean cancelled;

    public BreakBlockEvent(BlockType blockType, Vector3i targetBlock) { this.blockType = blockType; this.targetBlock = targetBlock; }

    public BlockType getBlockType() { return blockType; }

    public Vector3i getTargetBlock() { return targetBlock; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
