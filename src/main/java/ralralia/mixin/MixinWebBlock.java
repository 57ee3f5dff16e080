package ralralia.mixin;

import ralralia.api.IResizeableEntity;
import ralralia.common.RalraliaEnvoy;
import ralralia.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.WebBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Size rules for cobwebs:
 *
 * <ul>
 *   <li><b>Tiny entities ignore webs.</b> The vanilla slowdown is skipped
 *       entirely.
 *   <li><b>Huge entities break webs.</b> On the server, a huge entity that
 *       is not sneaking and may grief by size has a one in fifty chance per
 *       tick to destroy the web it is in. Players also need build rights
 *       and permission to break the block there.
 * </ul>
 */
@Mixin(WebBlock.class)
public abstract class MixinWebBlock {

	@Inject(method = "entityInside", at = @At("HEAD"), cancellable = true)
	private void ralralia$tinySkipsAndHugeBreaks(BlockState state, Level level,
												 BlockPos pos, Entity entity,
												 CallbackInfo ci) {
		// The cast assumes every Entity implements IResizeableEntity; an entity that does not
		// throws a ClassCastException here.
		IResizeableEntity sized = (IResizeableEntity) entity;
		// The tiny check runs before the side check, so tiny entities skip the web slowdown on
		// both client and server.
		if (sized.isTiny()) {
			ci.cancel();
			return;
		}
		if (level.isClientSide()) return;
		if (!sized.isHuge()) return;
		if (entity.isShiftKeyDown()) return;
		if (!RalraliaEnvoy.canSizeGrief(entity)) return;
		// This roll passes only on 0, which is the one-in-fifty chance. It comes before the
		// permission checks, so those run on few ticks.
		if (level.getRandom().nextInt(50) != 0) return;
		// players who may not build here cannot break its webs either;
		// other entities skip this check
		if (entity instanceof ServerPlayer player
				&& (!player.getAbilities().mayBuild
					|| !level.mayInteract(player, pos)
					|| !Services.platform().mayBreakBlock(
						(ServerLevel) level, pos,
						state, player))) {
			return;
		}
		// Reached only when every size, sneak, grief, roll and permission check above has passed.
		level.destroyBlock(pos, true, entity);
	}
}
