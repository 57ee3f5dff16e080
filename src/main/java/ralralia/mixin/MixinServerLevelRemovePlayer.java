/*
 * Hooks the start of the server level's immediate player removal, so shoulder cleanup runs while
 * the player is still in the level.
 */
package ralralia.mixin;

import ralralia.common.ShoulderHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets {@link ShoulderHelper} release shoulder carrying before a player is removed from the level. */
@Mixin(ServerLevel.class)
public abstract class MixinServerLevelRemovePlayer {
    /**
     * At HEAD, with no check of the reason, this runs on every removal before any vanilla removal
     * work.
     */
    @Inject(method = "removePlayerImmediately", at = @At("HEAD"))
    private void ralralia$releaseBeforeLeaving(ServerPlayer player, Entity.RemovalReason reason, CallbackInfo ci) {
        // Only the player is handed on; the removal reason is ignored.
        ShoulderHelper.onLeavingLevel(player);
    }
}
