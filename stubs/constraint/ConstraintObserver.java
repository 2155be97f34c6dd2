// Stand-in for WorkManager's ConstraintListener (androidx.work.impl.constraints), under the name
// the tree uses: told each new value of a tracked device state.
package constraint;

public interface ConstraintObserver<T> {
    void onStateChanged(T newState);
}
