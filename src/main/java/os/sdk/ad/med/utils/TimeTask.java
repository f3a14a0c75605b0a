package os.sdk.ad.med.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs its task every delay ms, the first time delay ms after start.
 */
public class TimeTask {
    private final int delay;
    private final TimerTask task;

    public TimeTask(int delay, TimerTask task) {
        this.delay = delay;
        this.task = task;
    }

    public void start() {
        new Timer(true).schedule(task, delay, delay);
    }
}
