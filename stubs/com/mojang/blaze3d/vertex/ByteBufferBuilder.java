// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

/** A growing byte buffer for vertex data. */
public class ByteBufferBuilder {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
    }

    void putFloat(float value) {
        if (buffer.remaining() < 4) {
            ByteBuffer bigger = ByteBuffer.allocate(buffer.capacity() * 2);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        buffer.putFloat(value);
    }

    /** What was written since the last take, and a fresh start. */
    ByteBuffer take() {
        ByteBuffer out = ByteBuffer.allocate(buffer.position());
        buffer.flip();
        out.put(buffer);
        buffer.clear();
        out.flip();
        return out;
    }
}
