// Stand-in for a file download task of the Facebook SDK (facebook-core; identification low), under
// the name the tree uses: told the downloaded file when it is ready.
package filefetch;

import java.io.File;

public final class FileFetcher {
    private FileFetcher() {
    }

    public interface Listener {
        void onFileReady(File file);
    }
}
