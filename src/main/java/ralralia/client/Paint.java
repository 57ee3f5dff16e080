package ralralia.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Thin, mod-owned facade over the per-frame 2D-graphics context ({@link GuiGraphicsExtractor}).
 *
 * <p>Call sites speak the mod's own vocabulary ({@code fill}, {@code text}, {@code push})
 * instead of reaching into the vanilla graphics API directly.
 */
public final class Paint {
    /** The graphics context this facade draws through. */
    public final GuiGraphicsExtractor g;

    /**
     * Wraps one per-frame context, so keep a Paint no longer than the GuiGraphicsExtractor it was given.
     */
    public Paint(GuiGraphicsExtractor g) {
        this.g = g;
    }

    // ---- Geometry --------------------------------------------------------------------------

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        g.fill(x0, y0, x1, y1, argb);
    }

    /** Vertical gradient from {@code top} to {@code bottom}. */
    public void gradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        g.fillGradient(x0, y0, x1, y1, top, bottom);
    }

    /** Hollow 1px rectangle outline, as four edge fills. */
    public void frame(int x0, int y0, int x1, int y1, int argb) {
        // The top and bottom edges span the full width, and the side edges skip the corner rows,
        // so no pixel is filled twice. Translucent colours depend on that. Needs at least 2px in
        // each direction to stay hollow.
        fill(x0, y0, x1, y0 + 1, argb);
        fill(x0, y1 - 1, x1, y1, argb);
        fill(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        fill(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    // ---- Text ------------------------------------------------------------------------------

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        g.drawString(font, text, x, y, argb, shadow);
    }

    /** Horizontally centred on {@code cx}. */
    public void centered(Font font, Component text, int cx, int y, int argb, boolean shadow) {
        // Integer halving puts odd widths one pixel left. For example, width 41 at cx 100 starts
        // at x 80.
        text(font, text, cx - font.width(text) / 2, y, argb, shadow);
    }

    /** Greedy word-wrapped, horizontally-centred lines starting at {@code y}. Returns the height consumed. */
    public int wrappedCentered(Font font, Component text, int cx, int y, int width, int argb) {
        // Lines step 10px (9 + 1). Three lines draw at y, y+10 and y+20 and return 30. If the
        // split yields no lines, nothing is drawn and 0 is returned.
        int line = 0;
        for (FormattedCharSequence seq : font.split(text, width)) {
            // Each line is centred on its own measured width, so lines of different length all
            // stay centred on cx.
            text(font, seq, cx - font.width(seq) / 2, y + line * (font.lineHeight + 1), argb, false);
            line++;
        }
        return line * (font.lineHeight + 1);
    }

    /** Greedy word-wrapped, left-aligned lines starting at {@code x} (not centred). Returns the height consumed. */
    public int wrapped(Font font, Component text, int x, int y, int width, int argb) {
        // Same 10px step as wrappedCentered. Adding the returned height to y places the next block
        // below.
        int line = 0;
        for (FormattedCharSequence seq : font.split(text, width)) {
            text(font, seq, x, y + line * (font.lineHeight + 1), argb, false);
            line++;
        }
        return line * (font.lineHeight + 1);
    }

    // ---- Clip ------------------------------------------------------------------------------

    public void scissor(int x0, int y0, int x1, int y1) {
        g.enableScissor(x0, y0, x1, y1);
    }

    public void endScissor() {
        // Pairs with an earlier scissor call.
        g.disableScissor();
    }

    // ---- Transform -------------------------------------------------------------------------

    public void push() {
        // Each push needs a matching pop in the same frame. Translate and scale last only until
        // that pop.
        g.pose().pushPose();
    }

    public void pop() {
        g.pose().popPose();
    }

    /** Translates in 2D screen space. */
    public void translate(float x, float y) {
        g.pose().translate(x, y, 0.0F);
    }

    /** Uniform 2D scale about the current origin. */
    public void scale(float s) {
        // Z stays 1, so only the size in the screen plane changes.
        g.pose().scale(s, s, 1.0F);
    }

    // ---- Other draws -----------------------------------------------------------------------

    /** Blits a whole 16x16 texture ({@code minecraft:textures/<vanillaPath>.png}) at {@code (x, y)}, scaled to {@code w x h}. */
    public void texture(String vanillaPath, int x, int y, int w, int h) {
        // vanillaPath omits the textures/ prefix and .png, so "item/apple" becomes
        // minecraft:textures/item/apple.png.
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", "textures/" + vanillaPath + ".png");
        // Samples from 0,0 over 16x16 of a 16x16 texture, so the whole image is stretched to w x
        // h. Assumes the texture is 16x16.
        g.blit(id, x, y, w, h, 0.0F, 0.0F, 16, 16, 16, 16);
    }

    /** Draws an item stack's icon at {@code (x, y)} (16x16). */
    public void item(ItemStack stack, int x, int y) {
        g.renderItem(stack, x, y);
    }

    /**
     * Draws an entity rendered in an inventory-style 3D inset. {@code cx}/{@code feetY} are the
     * horizontal centre and the floor line it should sit on; {@code scale} its pixel size; and
     * {@code mouseX}/{@code mouseY} the cursor position the model's head turns towards.
     */
    public void entity(LivingEntity entity, int cx, int feetY, int scale, float mouseX, float mouseY) {
        // Look offsets are measured from cx and from a point 1.6 x scale above feetY. With scale
        // 30 and feetY 100, that point is y 52.
        InventoryScreen.renderEntityInInventoryFollowsMouse(g, cx, feetY, scale, cx - mouseX, feetY - scale * 1.6F - mouseY, entity);
    }
}
