// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
