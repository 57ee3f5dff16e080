// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

public final class RenderSystem {
    private static final Device DEVICE = new Device();

    private RenderSystem() {
    }

    public static Device getDevice() {
        return DEVICE;
    }

    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return new AutoStorageIndexBuffer(mode);
    }

    /** The graphics device: makes buffers. */
    public static final class Device {
        public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
            return new GpuBuffer(label.get(), usage, data);
        }
    }

    /** Indices 0, 1, 2, ... for drawing vertices in order, grown on demand. */
    public static final class AutoStorageIndexBuffer {
        private final VertexFormat.Mode mode;

        AutoStorageIndexBuffer(VertexFormat.Mode mode) {
            this.mode = mode;
        }

        public GpuBuffer getBuffer(int indexCount) {
            return new GpuBuffer("sequential " + mode, 0, ByteBuffer.allocate(indexCount * 4));
        }

        public VertexFormat.IndexType type() {
            return VertexFormat.IndexType.INT;
        }
    }
}
