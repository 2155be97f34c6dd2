/*
 * Keeps the work specs that need one constraint and tells a single listener whether that
 * constraint is currently met. replace picks the matching specs and then registers with or
 * unregisters from the tracker. While registered, the tracker pushes values through
 * onStateChanged, which caches the value in state and notifies. Subclasses supply matchesWorkSpec
 * and isConstrained.
 */
package app.constraints;

import constraint.ConstraintObserver;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import androidx.work.Logger;

import model.WorkSpec;

import kotlin.jvm.internal.Intrinsics;

import trackers.ConstraintTracker;
import trackers.TrackerLogTags;

public abstract class ConstraintController<T> implements ConstraintObserver<T> {
    /**
     * Ids of matchedWorkSpecs in the same order, rebuilt together with it by replace.
     */
    public final ArrayList matchedIds;
    public final ArrayList matchedWorkSpecs;
    public ConstraintListener listener;
    /**
     * Last value pushed by the tracker; null until the first push.
     */
    public T state;
    public final ConstraintTracker<T> tracker;

    public interface ConstraintListener {
        void onConstraintsMet(ArrayList workSpecs);

        void onConstraintsNotMet(ArrayList workSpecs);
    }

    public ConstraintController(ConstraintTracker<T> constraintTracker) {
        Intrinsics.checkNotNullParameter(constraintTracker, "tracker");
        this.tracker = constraintTracker;
        this.matchedWorkSpecs = new ArrayList();
        this.matchedIds = new ArrayList();
    }

    public final void notifyListeners(ConstraintListener constraintListener, T value) {
        ArrayList workSpecs = this.matchedWorkSpecs;
        // With no listener or no matched spec nothing is reported; a null value counts as not met,
        // so notifyListeners never passes null to isConstrained.
        if (!workSpecs.isEmpty() && constraintListener != null) {
            if (value != null && !isConstrained(value)) {
                constraintListener.onConstraintsMet(workSpecs);
            } else {
                constraintListener.onConstraintsNotMet(workSpecs);
            }
        }
    }

    @Override // constraint.ConstraintObserver
    public final void onStateChanged(T newState) {
        this.state = newState;
        notifyListeners(this.listener, newState);
    }

    public abstract boolean isConstrained(T value);

    public abstract boolean matchesWorkSpec(WorkSpec workSpec);

    public final void replace(Collection<WorkSpec> workSpecs) {
        Intrinsics.checkNotNullParameter(workSpecs, "workSpecs");
        this.matchedWorkSpecs.clear();
        this.matchedIds.clear();
        ArrayList matched = this.matchedWorkSpecs;
        for (Object workSpec : workSpecs) {
            if (matchesWorkSpec((WorkSpec) workSpec)) {
                matched.add(workSpec);
            }
        }
        ArrayList matchedSpecs = this.matchedWorkSpecs;
        ArrayList ids = this.matchedIds;
        Iterator it = matchedSpecs.iterator();
        while (it.hasNext()) {
            ids.add(((WorkSpec) it.next()).id);
        }
        // With no matching spec the controller leaves the tracker; otherwise it joins the
        // tracker's listeners under the tracker lock.
        if (this.matchedWorkSpecs.isEmpty()) {
            this.tracker.removeListener(this);
        } else {
            ConstraintTracker<T> constraintTracker = this.tracker;
            synchronized (constraintTracker.lock) {
                if (constraintTracker.listeners.add(this)) {
                    // Only the first listener reads the initial state and starts tracking; later
                    // listeners reuse currentState.
                    if (constraintTracker.listeners.size() == 1) {
                        constraintTracker.currentState = constraintTracker.readInitialState();
                        Logger.get().debug(TrackerLogTags.TAG, constraintTracker.getClass().getSimpleName() + ": initial state = " + constraintTracker.currentState);
                        constraintTracker.startTracking();
                    }
                    // A newly added controller gets the current state at once; if it was already
                    // registered, add returns false and nothing is pushed here.
                    onStateChanged(constraintTracker.currentState);
                }
                Unit noValue = Unit.INSTANCE;
            }
        }
        // Reports the cached state for the new set of specs, also when nothing was pushed above.
        notifyListeners(this.listener, this.state);
    }
}
