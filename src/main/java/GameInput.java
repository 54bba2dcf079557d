/**
 * Contract only. No behaviour or call order is fixed here.
 */
public interface GameInput {
    void setLevel(int level);

    void schedule(long time, boolean flag);

    void stop();

    void start();

    byte readByte();

    byte peekByte();

    byte readCode();

    void reset();

    boolean isReady();
}
