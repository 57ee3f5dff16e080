package ralralia.api;

/**
 * The size of a player.
 */
public interface IResizeablePlayer extends IResizeableLiving {
}
