// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

public class StagedVertexBuffer {
    /** What one draw from a prepared buffer needs. */
    public record ExecuteInfo(GpuBuffer vertices, GpuBuffer indices, VertexFormat.IndexType indexType, int firstVertex, int firstIndex,
                              int indexCount, VertexFormat.Mode mode) {
    }
}
