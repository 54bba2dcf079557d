/*
 * Adds one to a volatile counter each time the Timer runs it.
 */
import java.util.TimerTask;

public class TickTask extends TimerTask {
    public volatile int ticks = 0;

    public void run() {
        this.ticks++;
    }
}
