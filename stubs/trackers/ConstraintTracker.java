// Stand-in for WorkManager's ConstraintTracker (androidx.work.impl.constraints.trackers), under
// the name the tree uses: holds the current value of one device state. The first observer to
// register reads it and starts the tracking (the registering side does that, under lock); the
// last one to leave stops it; setState hands a changed value to every observer.
package trackers;

import constraint.ConstraintObserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {
    public final Object lock = new Object();
    public final Set<ConstraintObserver<T>> listeners = new LinkedHashSet<>();
    public T currentState;

    public abstract T readInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void removeListener(ConstraintObserver<T> listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    /** A changed value goes to every observer; the same value again goes to none. */
    public void setState(T newState) {
        List<ConstraintObserver<T>> observers;
        synchronized (lock) {
            if (currentState != null && currentState.equals(newState)) {
                return;
            }
            currentState = newState;
            observers = new ArrayList<>(listeners);
        }
        // Observers are called right here on the caller's thread, outside the lock, whereas
        // WorkManager's tracker posts this loop to its main-thread executor.
        for (ConstraintObserver<T> observer : observers) {
            observer.onStateChanged(newState);
        }
    }
}
