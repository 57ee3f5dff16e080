package ralralia.init;

import ralralia.Ralralia;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * The mod's tags; their data is in data/ralralia/tags.
 */
public final class RalraliaTags {
    /** Blocks that shatter under a giant: glass and panes. */
    public static final TagKey<Block> BRITTLE = TagKey.create(Registries.BLOCK, Ralralia.id("brittle"));

    private RalraliaTags() {
    }
}
