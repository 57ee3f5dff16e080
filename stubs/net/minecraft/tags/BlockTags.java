// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FIRE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("fire"));
    public static final TagKey<Block> WOOL = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("wool"));
    public static final TagKey<Block> LEAVES = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("leaves"));

    private BlockTags() {
    }
}
