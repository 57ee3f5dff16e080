/*
 * Replaces the stack argument of Entity.spawnAtLocation before the method uses it, so each stack
 * spawned through this overload is first passed through LootScaling.scaleDrop.
 */
package ralralia.mixin;

import ralralia.common.LootScaling;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Each stack a dying body drops is scaled by {@link LootScaling}. */
@Mixin(Entity.class)
public abstract class MixinEntityLootDrop {
    /**
     * With argsOnly, the single ItemStack parameter is the one captured; the ServerLevel argument
     * is left alone.
     */
    @ModifyVariable(method = "spawnAtLocation(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/entity/item/ItemEntity;",
            at = @At("HEAD"), argsOnly = true)
    private ItemStack ralralia$scaleDrop(ItemStack stack) {
        // The stack LootScaling returns becomes the argument the item entity is made from.
        return LootScaling.scaleDrop((Entity) (Object) this, stack);
    }
}
