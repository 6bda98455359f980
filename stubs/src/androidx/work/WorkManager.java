// Stand-in for androidx.work.WorkManager (work-runtime, not on the class path): the app uses it
// only to cancel work that older versions enqueued. Nothing enqueues work through this stand-in,
// so there is never any work to cancel.
package androidx.work;

public class WorkManager {

    private static final WorkManager INSTANCE = new WorkManager();

    private WorkManager() {
    }

    public static WorkManager getInstance() {
        return INSTANCE;
    }

    public void cancelAllWork() {
    }
}
