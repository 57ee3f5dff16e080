package ralralia.api;

/**
 * The size of a living entity, which can be set.
 */
public interface IResizeableLiving extends IResizeableEntity {
    /** Sets the base size; the size and the body follow at once. */
    void setBaseSize(float size);
}
