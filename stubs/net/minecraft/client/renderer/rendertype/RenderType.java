// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain. Nothing is drawn.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.oit.OitStage;
import net.minecraft.resources.Identifier;

/** How a kind of geometry is drawn: its texture, vertex layout and shapes. */
public record RenderType(String name, Identifier texture, VertexFormat format, VertexFormat.Mode primitiveTopology, boolean translucent) {
    /** The pipeline set up for drawing; draws are handed to the pass, which counts them here. */
    public Prepared prepare() {
        return new Prepared();
    }

    public final class Prepared {
        public void drawFromBuffer(StagedVertexBuffer.ExecuteInfo info, RenderPass pass) {
            pass.draw(info.indexCount());
        }

        public void drawFromBufferOit(StagedVertexBuffer.ExecuteInfo info, OitStage stage, RenderPass pass) {
            pass.draw(info.indexCount());
        }
    }
}
