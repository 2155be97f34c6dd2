package app.signin;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Semaphore;

public final class ScopeLoader extends h1.a {
  public final Set scopes;
  /**
   * It starts with zero permits, so the first acquire blocks until a release.
   */
  public final Semaphore semaphore = new Semaphore(0);

  public ScopeLoader(Context context, Set scopes) {
    super(context);
    this.scopes = scopes;
  }
}
