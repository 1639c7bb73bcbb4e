// Hytale server stand-in.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;

public class UseBlockEvent {
    public static class Post {
        private final BlockType blockType;

        public Post(BlockType blockType) { this.blockType = blockType; }

        public BlockType getBlockType() { return blockType; }
    }
}
