// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.entity.ai.control;

/** Where a mob wants to go and how fast; nothing walks it there here. */
public class MoveControl {
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
    }
}
