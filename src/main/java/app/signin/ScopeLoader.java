package app.signin;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class ScopeLoader extends AsyncTaskLoader<Void> implements SignInConnectionListener {
  public final Set scopes;
  /**
   * It starts with zero permits, so the first acquire blocks until a release.
   */
  public final Semaphore semaphore = new Semaphore(0);

  public ScopeLoader(Context context, Set scopes) {
    super(context);
    this.scopes = scopes;
  }

  /**
   * Starts the sign-in of every client that has one pending and waits, at most 5 seconds, until
   * each of them has reported through onComplete.
   */
  @Override
  public final Void loadInBackground() {
    int pending = 0;
    for (Object client : this.scopes) {
      if (((GoogleApiClient) client).maybeSignIn(this)) {
        pending++;
      }
    }
    try {
      this.semaphore.tryAcquire(pending, 5, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return null;
  }

  @Override
  public final void onComplete() {
    this.semaphore.release();
  }

  @Override
  protected final void onStartLoading() {
    // Permits left from an earlier load would end the next wait early.
    this.semaphore.drainPermits();
    forceLoad();
  }
}
