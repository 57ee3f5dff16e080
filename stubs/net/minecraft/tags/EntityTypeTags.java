// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Keeps three of the game's many entity type tag keys.
 */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("undead"));
    public static final TagKey<EntityType<?>> CAN_BREATHE_UNDER_WATER = TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("can_breathe_under_water"));
    public static final TagKey<EntityType<?>> ARTHROPOD = TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("arthropod"));

    private EntityTypeTags() {
    }
}
