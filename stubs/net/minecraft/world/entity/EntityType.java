// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final Identifier id;
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final float maxHealth;

    public EntityType(Identifier id, EntityFactory<T> factory, EntityDimensions dimensions, float maxHealth) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
        this.maxHealth = maxHealth;
    }

    /** The health a living entity of this type starts with. */
    public float getDefaultMaxHealth() {
        return maxHealth;
    }

    /** The key of its name in the language file: entity.<namespace>.<path>. */
    public String getDescriptionId() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }

    /** A new entity of this type, not yet in the level; null for a type nothing creates by itself. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
