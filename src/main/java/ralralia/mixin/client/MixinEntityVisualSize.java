package ralralia.mixin.client;

import ralralia.access.IVisualSize;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Gives every entity the state its drawn size glides by. */
@Mixin(Entity.class)
public abstract class MixinEntityVisualSize implements IVisualSize {
    @Unique private final IVisualSize.State ralralia$visual = new IVisualSize.State();

    @Override
    public IVisualSize.State ralralia$visualState() {
        return ralralia$visual;
    }
}
