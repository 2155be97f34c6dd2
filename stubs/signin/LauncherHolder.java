// Stand-in for the Facebook SDK's LoginManager LauncherHolder (facebook-login), under the name the
// tree uses: the activity-result launcher of one login, while it runs.
package signin;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

public final class LauncherHolder {
    public ActivityResultLauncher<Intent> launcher;
}
