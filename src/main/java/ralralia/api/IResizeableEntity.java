package ralralia.api;

/**
 * The size every entity has. The size is base × potion × item, clamped by the config.
 */
public interface IResizeableEntity {
    /** The size in force: 1 is normal, 2 twice as large. */
    float getSizeMultiplier();

    /** The square root of the size. */
    float getSizeMultiplierRoot();

    /** The horizontal movement multiplier for the size. */
    float getSizeMovementMultiplier();

    /** A quarter of normal size or smaller. */
    boolean isTiny();

    /** An eighth of normal size or smaller. */
    boolean isExtraTiny();

    /** Four times normal size or larger. */
    boolean isHuge();

    /** Moves by the weighted curves. */
    boolean isWeighted();

    /** Holds a slime ball, so a tiny body sticks to walls. */
    boolean isSticky();
}
