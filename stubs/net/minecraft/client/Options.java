// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
