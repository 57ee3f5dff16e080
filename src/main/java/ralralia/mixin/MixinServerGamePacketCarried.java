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
    public ServerPlayer f_9743_;

    @Shadow
    private boolean f_9736_;

    @Shadow
    private int f_9737_;

    /**
     * While the player is being held, move packets only update the rotation;
     * the position is not taken from the packet.
     */
    @Inject(method = "handleMovePlayer", at = @At("HEAD"), cancellable = true)
    private void ralralia$ignoreCarriedPosition(ServerboundMovePlayerPacket packet, CallbackInfo ci) {
        if (((IRalraliaShoulderInternal) this.f_9743_).ralralia$getHoldingEntity() == null)
            return;

        // Without a server, or when its check fails, vanilla handling runs unchanged.
        MinecraftServer server = this.f_9743_.m_9236_().m_7654_();
        if (server == null || !server.m_18695_()) return;

        // Cancelled before anything else, so no position from the packet is ever applied.
        ci.cancel();

        float yRot = packet.m_134131_(this.f_9743_.m_146908_());
        float xRot = packet.m_134142_(this.f_9743_.m_146909_());
        // A non-finite rotation is dropped; the packet still changes nothing else.
        if (Float.isFinite(yRot) && Float.isFinite(xRot)) {
            this.f_9743_.m_146922_(Mth.m_14177_(yRot));
            // The second angle is limited to -90 to 90 after wrapping.
            this.f_9743_.m_146926_(Mth.m_14036_(Mth.m_14177_(xRot), -90.0F, 90.0F));
        }

        // Keep chunk tracking in step with the held player.
        ((ServerLevel) this.f_9743_.m_9236_())
                .m_7726_()
                .m_8385_(this.f_9743_);
        // These two are reset here as well as in tick(), so the held player is not treated as
        // floating.
        this.f_9736_ = false;
        this.f_9737_ = 0;
    }

    /**
     * A held player is not treated as floating.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void ralralia$notFloatingWhileCarried(CallbackInfo ci) {
        if (((IRalraliaShoulderInternal) this.f_9743_).ralralia$getHoldingEntity() == null)
            return;
        this.f_9736_ = false;
        this.f_9737_ = 0;
    }
}
