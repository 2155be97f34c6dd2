// Stand-in for the datatransport EventStoreConfig (transport-runtime), under the name the tree
// uses: how many events one batch loads at most.
package eventstore;

public final class StoreSettings {
    private final int loadBatchSize;

    public StoreSettings(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }

    public int loadBatchSize() {
        return loadBatchSize;
    }
}
