// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
