// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.model.geom;

/** One limb's rotation, in radians. */
public class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
}
