// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

import net.minecraft.server.level.ParticleStatus;

public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
