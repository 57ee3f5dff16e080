// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Each entity type's death loot, fixed here: no loot tables are read and nothing is random. */
final class Loot {
    private static final Map<EntityType<?>, List<ItemStack>> TABLES = Map.of(
            EntityTypes.COW, List.of(new ItemStack(Items.BEEF, 3), new ItemStack(Items.LEATHER, 1)),
            EntityTypes.PIG, List.of(new ItemStack(Items.PORKCHOP, 3)),
            EntityTypes.CHICKEN, List.of(new ItemStack(Items.FEATHER, 2)),
            EntityTypes.ZOMBIE, List.of(new ItemStack(Items.ROTTEN_FLESH, 2)));

    private Loot() {
    }

    static List<ItemStack> of(EntityType<?> type) {
        return TABLES.getOrDefault(type, List.of());
    }
}
