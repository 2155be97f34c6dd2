// Stand-in for the datatransport SynchronizationGuard (transport-runtime), under the name the tree
// uses: a block of work that runs in the guard's critical section.
package sync;

/**
 * Declares no runCriticalSection, the method through which the real guard runs a block.
 */
public interface SyncGuard {
    interface GuardedBlock<T> {
        T execute();
    }
}
