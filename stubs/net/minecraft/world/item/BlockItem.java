// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, String descriptionId) {
        super(descriptionId);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
