package app.task;

/** Posted to the UI thread by {@link ClockTicker} to refresh the clock lists. */
public class RefreshRunnable implements Runnable {
    public final ClockTicker task;

    public RefreshRunnable(ClockTicker task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // A cleared reference or a failed refresh is ignored here.
            task.activityRef.get().refreshAllViews();
        } catch (Exception ignored) {
            // The activity may already be gone.
        }
    }
}
