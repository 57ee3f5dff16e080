// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

/** Bytes handed to the graphics card: kept in memory here. */
public class GpuBuffer implements AutoCloseable {
    private final String label;
    private final int usage;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(String label, int usage, ByteBuffer data) {
        this.label = label;
        this.usage = usage;
        this.data = data;
    }

    public int size() {
        return data.remaining();
    }

    @Override
    public void close() {
        closed = true;
    }
}
