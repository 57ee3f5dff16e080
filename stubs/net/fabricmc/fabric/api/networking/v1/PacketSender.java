// Stand-in for Fabric Loader and Fabric API (not the real ones): only what the mod calls, kept plain.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to the other side of a connection; the mod sends through its own helpers instead. */
public interface PacketSender {
}
