package ralralia.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import ralralia.Ralralia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.oit.OitStage;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the breath ribbons with vanilla's beacon-beam render type from a
 * GPU buffer uploaded once per frame.
 */
public final class BreathRibbonRenderer {
    private BreathRibbonRenderer() {
    }

    private static final Identifier TEXTURE = Ralralia.id("textures/effect/wind.png");

    /** Full block and sky light. */
    static final int FULL_BRIGHT = 15728880;

    // pale air tint
    private static final float R = 0.92f, G = 0.97f, B = 1.0f;

    private static void build(VertexConsumer consumer) {
        Vec3 camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        BreathRibbons.build(camera, VisualSize.viewPartial(),
                (x, y, z, u, v, alpha) -> emit(consumer.addVertex(x, y, z), u, v, alpha)
                        .setNormal(0f, 1f, 0f));
    }

    private static VertexConsumer emit(VertexConsumer c, float u, float v, float alpha) {
        return c.setColor(R, G, B, alpha).setUv(u, v).setLight(FULL_BRIGHT);
    }

    // The frame's gust lives in a buffer owned here rather than in a shared
    // builder, and is drawn from that buffer at the pass.
    private static final List<GpuBuffer> RETIRED = new ArrayList<>();
    private static GpuBuffer uploaded;
    private static ByteBufferBuilder bytes;
    private static int indexCount;
    private static boolean textureLoaded;

    /**
     * Each frame's gust, uploaded once. Old buffers are retired and closed a
     * few frames later rather than at once, as frames in flight may still
     * read them.
     */
    public static void beginFrame() {
        // At most three retired buffers are held; each is closed no sooner than the third
        // beginFrame after it was retired.
        if (RETIRED.size() > 2) RETIRED.remove(0).close();
        if (uploaded != null) RETIRED.add(uploaded);
        // Cleared before uploading, so a frame without ribbons draws nothing.
        uploaded = null;
        if (!textureLoaded) {
            // load the wind texture once
            textureLoaded = true;
            // Called only for its effect; the returned texture is not kept.
            Minecraft.getInstance().getTextureManager().getTexture(TEXTURE);
        }
        upload();
    }

    private static boolean upload() {
        if (!BreathRibbons.any()) return false;
        // The byte store is created once at 64 KiB and reused every frame.
        if (bytes == null) bytes = new ByteBufferBuilder(1 << 16);

        BufferBuilder builder = new BufferBuilder(bytes,
                TYPE.primitiveTopology(), TYPE.format());
        build(builder);
        try (MeshData mesh = builder.build()) {
            // With no vertices written there is no mesh; uploaded then stays null and both passes
            // skip.
            if (mesh == null) return false;
            // Set together with uploaded and read only while uploaded is non-null, so it always
            // matches the current buffer.
            indexCount = mesh.drawState().indexCount();
            uploaded = RenderSystem.getDevice().createBuffer(
                    () -> "Ralralia breath gust",
                    32,
                    mesh.vertexBuffer());
        }
        return true;
    }

    private static StagedVertexBuffer.ExecuteInfo info() {
        RenderSystem.AutoStorageIndexBuffer indices =
                RenderSystem.getSequentialBuffer(
                        TYPE.primitiveTopology());
        // Indices come from the shared sequential buffer for this topology, sized to indexCount,
        // with both offsets at 0.
        return new StagedVertexBuffer.ExecuteInfo(uploaded, indices.getBuffer(indexCount),
                indices.type(), 0, 0, indexCount, TYPE.primitiveTopology());
    }

    /** The plain pass. */
    public static void drawLate(RenderPass pass) {
        if (uploaded != null) TYPE.prepare().drawFromBuffer(info(), pass);
    }

    /** The order-independent-transparency pass. */
    public static void drawLateOit(OitStage slot, RenderPass pass) {
        if (uploaded != null) TYPE.prepare().drawFromBufferOit(info(), slot, pass);
    }

    // Vanilla's translucent beacon-beam type.
    private static final RenderType TYPE = RenderTypes.beaconBeam(TEXTURE, true);
}
