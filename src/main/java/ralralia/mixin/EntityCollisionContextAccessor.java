package ralralia.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.shapes.EntityCollisionContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the entity a collision shape is asked for, so a block's shape can follow that entity's size.
 */
@Mixin(EntityCollisionContext.class)
public interface EntityCollisionContextAccessor {
    /** Null when the shape is asked for no entity. */
    @Accessor("entity")
    Entity ralralia$getEntity();
}
