package ralralia.api;

/**
 * The size of a living entity, which can be set.
 */
public interface IResizeableLiving extends IResizeableEntity {
    /** Sets the base size; the size and the body follow at once. */
    void setBaseSize(float size);

    /** Tiny, holding paper and off the ground: the sheet slows the fall. */
    boolean isGliding();

    /** Tiny, holding a lily pad and in water: it floats on the pad. */
    boolean isRafting();

    /** Tiny and holding a lily pad out of water: the pad is held overhead against the rain. */
    boolean doesUmbrella();
}
