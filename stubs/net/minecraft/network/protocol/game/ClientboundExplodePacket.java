// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

/** An explosion the clients show. */
public record ClientboundExplodePacket(Vec3 center) {
}
