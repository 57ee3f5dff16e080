// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.particle;

import net.minecraft.world.phys.AABB;

/** One particle: where it is, how it moves, how big it is. Nothing moves or draws it here. */
public class Particle {
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected float gravity;
    protected float bbWidth = 0.2F;
    protected float bbHeight = 0.2F;

    public Particle(double x, double y, double z, double xd, double yd, double zd) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setParticleSpeed(double xd, double yd, double zd) {
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public Particle scale(float size) {
        setSize(0.2F * size, 0.2F * size);
        return this;
    }

    protected void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public AABB getBoundingBox() {
        return new AABB(x - bbWidth / 2, y, z - bbWidth / 2, x + bbWidth / 2, y + bbHeight, z + bbWidth / 2);
    }
}
