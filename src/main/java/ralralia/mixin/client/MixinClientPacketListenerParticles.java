package ralralia.mixin.client;

import ralralia.client.ParticleScale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Attributes particles spawned while handling these packets to the packet's
// entity or position, so ParticleScale can size them.
@Mixin(ClientPacketListener.class)
public abstract class MixinClientPacketListenerParticles {

    // The entity is only looked up on the client main thread.
    @Inject(method = "handleEntityEvent", at = @At("HEAD"), require = 0)
    private void ralralia$eventBegin(ClientboundEntityEventPacket packet, CallbackInfo ci) {
        final Minecraft mc = Minecraft.getInstance();
        // Off the main thread nothing is pushed, since resolving the entity reads the client
        // level.
        if (!mc.isSameThread()) {
            return;
        }
        // Pushes null when there is no level rather than skipping, so the pop at RETURN still has
        // a matching entry.
        ParticleScale.push(mc.level == null ? null : packet.getEntity(mc.level));
    }

    @Inject(method = "handleEntityEvent", at = @At("RETURN"), require = 0)
    private void ralralia$eventEnd(ClientboundEntityEventPacket packet, CallbackInfo ci) {
        // Every begin hook in this class is paired with a pop at the same handler's RETURN; adding
        // a begin without its end leaves the attribution in place for later particles.
        ParticleScale.pop();
    }

    // Particle packets carry only a position, so attribute by location.
    @Inject(method = "handleParticleEvent", at = @At("HEAD"), require = 0)
    private void ralralia$particlesBegin(ClientboundLevelParticlesPacket packet, CallbackInfo ci) {
        // Attribution is by location only, because this packet names no entity.
        ParticleScale.pushAt(packet.x(), packet.y(), packet.z());
    }

    @Inject(method = "handleParticleEvent", at = @At("RETURN"), require = 0)
    private void ralralia$particlesEnd(ClientboundLevelParticlesPacket packet, CallbackInfo ci) {
        ParticleScale.pop();
    }

    // Explosions get their own attribution at the blast centre.
    @Inject(method = "handleExplosion", at = @At("HEAD"), require = 0)
    private void ralralia$explosionBegin(ClientboundExplodePacket packet, CallbackInfo ci) {
        // pushExplosion is used instead of pushAt so ParticleScale can size blast particles apart
        // from plain positioned ones.
        ParticleScale.pushExplosion(packet.center().x, packet.center().y, packet.center().z);
    }

    @Inject(method = "handleExplosion", at = @At("RETURN"), require = 0)
    private void ralralia$explosionEnd(ClientboundExplodePacket packet, CallbackInfo ci) {
        ParticleScale.pop();
    }
}
