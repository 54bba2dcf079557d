/**
 * A state of the game loop in Rotk.run. The state that takes over gets init; while it is ready,
 * each frame gets applyInput, update and refresh, and requestedState names the state it asks for.
 * The outgoing state gets dispose.
 */
public interface GameInput {
    void applyInput(int elapsed);

    void update(long elapsed, boolean firstStep);

    void refresh();

    void dispose();

    byte requestedState();

    byte peekByte();

    byte stateId();

    void init();

    boolean isReady();
}
