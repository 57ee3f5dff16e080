// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package com.mojang.blaze3d.vertex;

/** Writes vertex positions into a byte buffer and counts them; the other attributes are not kept here. */
public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder bytes;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder bytes, VertexFormat.Mode mode, VertexFormat format) {
        this.bytes = bytes;
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        bytes.putFloat(x);
        bytes.putFloat(y);
        bytes.putFloat(z);
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    /** The finished mesh, or null when nothing was written. */
    public MeshData build() {
        if (vertices == 0) return null;
        return new MeshData(bytes.take(), new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode));
    }
}
