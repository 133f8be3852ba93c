package app.task;

/** Posted to the UI thread by {@link ClockUpdateTask} to set a clock's zone and city. */
public class UpdateRunnable implements Runnable {
    public final ClockUpdateTask task;
    public final int order;
    public final String zoneId;
    public final String city;

    public UpdateRunnable(ClockUpdateTask task, int order, String zoneId, String city) {
        this.task = task;
        this.order = order;
        this.zoneId = zoneId;
        this.city = city;
    }

    @Override
    public void run() {
        try {
            // Any failure, including a cleared activity reference, is swallowed so the UI thread
            // never crashes on a stale task.
            task.activityRef.get().updateLocation(order, zoneId, city);
        } catch (Exception ignored) {
        }
    }
}
