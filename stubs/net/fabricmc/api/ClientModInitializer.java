// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
