// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    /** How far it has walked, now and a tick ago, and how much its view bobs with the steps. */
    public float walkDist;
    public float walkDistO;
    public float bob;
    public float oBob;

    public AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
