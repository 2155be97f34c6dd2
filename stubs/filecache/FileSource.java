// Stand-in for the source of a downloaded file in the Facebook SDK's model manager (facebook-core;
// identification low), under the name the tree uses. The tree only hands it on.
package filecache;

public final class FileSource {
}
