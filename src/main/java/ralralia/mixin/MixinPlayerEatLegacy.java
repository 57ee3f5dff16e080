package ralralia.mixin;

import ralralia.common.EatContext;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records which player is running the eat method in {@link EatContext} for the
 * duration of the call, and clears it again when the call returns.
 */
@Mixin(Player.class)
public abstract class MixinPlayerEatLegacy {

    /**
     * HEAD runs before the method body, so anything the eat method calls can read the eating
     * player from EatContext.
     */
    @Inject(method = "eat(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/food/FoodProperties;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"))
    private void ralralia$captureEater(net.minecraft.world.level.Level level, net.minecraft.world.item.ItemStack stack,
                                       net.minecraft.world.food.FoodProperties food,
                                       CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        // The cast goes through Object because this mixin class is not a Player subtype at
        // compile time; at runtime this is the player.
        EatContext.set((Player) (Object) this);
    }

    @Inject(method = "eat(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/food/FoodProperties;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"))
    private void ralralia$clearEater(net.minecraft.world.level.Level level, net.minecraft.world.item.ItemStack stack,
                                     net.minecraft.world.food.FoodProperties food,
                                     CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        EatContext.clear();
    }
}
