// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.client.multiplayer;

/** The client's end of its connection; the stand-in hands packets across in one process instead. */
public class ClientPacketListener {
}
