/*
 * Keeps the server from taking position from a held player's move packets. While
 * ralralia$getHoldingEntity is non-null, handleMovePlayer is cancelled on the server thread and
 * only rotation is applied. Chunk tracking is then updated for wherever the player now is, and the
 * floating state is cleared. The tick hook clears that state again on each tick.
 */
package ralralia.mixin;

import ralralia.access.IRalraliaShoulderInternal;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class MixinServerGamePacketCarried {

    @Shadow
    public ServerPlayer player;

    @Shadow
    private boolean clientIsFloating;

    @Shadow
    private int aboveGroundTickCount;

    /**
     * While the player is being held, move packets only update the rotation;
     * the position is not taken from the packet.
     */
    @Inject(method = "handleMovePlayer", at = @At("HEAD"), cancellable = true)
    private void ralralia$ignoreCarriedPosition(ServerboundMovePlayerPacket packet, CallbackInfo ci) {
        if (((IRalraliaShoulderInternal) this.player).ralralia$getHoldingEntity() == null)
            return;

        MinecraftServer server = this.player.level().getServer();
        // Off the server thread, the packet goes to vanilla untouched.
        if (server == null || !server.isSameThread()) return;

        ci.cancel();

        // Each getter returns the packet's angle, or the current one when the packet carries none.
        float yRot = packet.getYRot(this.player.getYRot());
        float xRot = packet.getXRot(this.player.getXRot());
        if (Float.isFinite(yRot) && Float.isFinite(xRot)) {
            this.player.setYRot(Mth.wrapDegrees(yRot));
            // Pitch is wrapped, then clamped: 270 wraps to -90, while 100 stays 100 and clamps to
            // 90.
            this.player.setXRot(Mth.clamp(Mth.wrapDegrees(xRot), -90.0F, 90.0F));
        }

        // Keep chunk tracking in step with the held player.
        ((ServerLevel) this.player.level())
                .getChunkSource()
                .move(this.player);
        // Both are reset so that floating time cannot build up from packets whose position is
        // ignored.
        this.clientIsFloating = false;
        this.aboveGroundTickCount = 0;
    }

    /**
     * A held player is not treated as floating.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void ralralia$notFloatingWhileCarried(CallbackInfo ci) {
        if (((IRalraliaShoulderInternal) this.player).ralralia$getHoldingEntity() == null)
            return;
        this.clientIsFloating = false;
        this.aboveGroundTickCount = 0;
    }
}
