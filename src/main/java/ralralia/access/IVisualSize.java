package ralralia.access;

/** The size an entity is drawn at on the client, easing toward its gameplay size. */
public interface IVisualSize {
    State ralralia$visualState();

    /** One entity's glide between two sizes; {@link ralralia.client.VisualSize} reads and writes it. */
    final class State {
        public float from = 1.0F;
        public float to = 1.0F;
        /** False until the first sample, which snaps to the target. */
        public boolean seen;
        /** When it was last sampled, in client ticks. */
        public double lastSeen;
        /** When the current glide began, in client ticks. */
        public double start;
    }
}
