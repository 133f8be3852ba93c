package app.task;

/** Posted to the UI thread by {@link ClockUpdateTask} to update an alarm entry. */
public class UpdateRunnable implements Runnable {
    public final ClockUpdateTask task;
    public final int latitudeIndex;
    public final String title;
    public final String content;

    public UpdateRunnable(ClockUpdateTask task, int latitudeIndex, String title, String content) {
        this.task = task;
        this.latitudeIndex = latitudeIndex;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // Any failure, including a cleared activity reference, is swallowed so the UI thread
            // never crashes on a stale task.
            task.activityRef.get().updateAlarmDescriptor(latitudeIndex, title, content);
        } catch (Exception ignored) {
        }
    }
}
