// Stand-in for WorkManager's WorkSpec (androidx.work.impl.model.WorkSpec), under the name the tree
// uses: one stored piece of work, its id and the constraints it waits for.
package model;

public final class WorkSpec {
    /**
     * The real WorkSpec also holds its state, worker class, input and schedule.
     */
    public final String id;
    public final Constraints constraints;

    public WorkSpec(String id, Constraints constraints) {
        this.id = id;
        this.constraints = constraints;
    }
}
