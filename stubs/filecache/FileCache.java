// Stand-in for the Facebook SDK's model manager task handler (facebook-core; identification low),
// under the name the tree uses: a Waiter holds a downloaded file and its source, and runs onReady
// once they are there.
package filecache;

import java.io.File;

public final class FileCache {
    private FileCache() {
    }

    public static final class Waiter {
        public FileSource source;
        public File file;
        public Runnable onReady;
    }
}
