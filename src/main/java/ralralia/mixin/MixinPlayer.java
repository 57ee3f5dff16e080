package ralralia.mixin;

import ralralia.api.IResizeablePlayer;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Makes every {@link Player} implement {@link IResizeablePlayer}.
 */
@Mixin(Player.class)
public abstract class MixinPlayer implements IResizeablePlayer {
}
