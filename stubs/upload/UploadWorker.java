// Stand-in for the datatransport Uploader (transport-runtime), under the name the tree uses: sends
// the events of its store.
package upload;

import eventstore.EventDatabase;

/**
 * Unlike Uploader, this class keeps only the store and never sends events.
 */
public final class UploadWorker {
    public final EventDatabase eventStore;

    public UploadWorker(EventDatabase eventStore) {
        this.eventStore = eventStore;
    }
}
