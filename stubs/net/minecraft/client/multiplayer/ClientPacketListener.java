// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.world.entity.Entity;

/** The client's end of its connection; the stand-in hands packets across in one process instead. */
public class ClientPacketListener {
    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        Entity entity = packet.getEntity(Minecraft.getInstance().level);
        if (entity != null) entity.handleEntityEvent(packet.getEventId());
    }

    /** The particles, all at the packet's point. */
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        for (int i = 0; i < packet.count(); i++) {
            Minecraft.getInstance().level.addParticle(packet.particle(), packet.x(), packet.y(), packet.z(), 0.0, 0.0, 0.0);
        }
    }

    /** Nothing is shown of an explosion here. */
    public void handleExplosion(ClientboundExplodePacket packet) {
    }
}
