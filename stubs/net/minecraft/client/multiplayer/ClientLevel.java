// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
