// Stand-in for WorkManager's NetworkState (androidx.work.impl.constraints), under the name the
// tree uses: the state of the active network.
package constraint;

/**
 * Unlike WorkManager's NetworkState, this stub has no isNotRoaming flag, so equality ignores
 * roaming.
 */
public final class ConstraintState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;

    public ConstraintState(boolean isConnected, boolean isValidated, boolean isMetered) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConstraintState)) return false;
        ConstraintState other = (ConstraintState) o;
        return isConnected == other.isConnected && isValidated == other.isValidated && isMetered == other.isMetered;
    }

    @Override
    public int hashCode() {
        return (isConnected ? 4 : 0) + (isValidated ? 2 : 0) + (isMetered ? 1 : 0);
    }

    @Override
    public String toString() {
        return "[ Connected=" + isConnected + " Validated=" + isValidated + " Metered=" + isMetered + " ]";
    }
}
