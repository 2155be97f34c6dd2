// Stand-in for the Facebook SDK's FacebookCallback (facebook-core), which cannot run here: the
// three outcomes of a Facebook operation such as a login.
package graph;

public interface SdkCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(SdkException error);
}
