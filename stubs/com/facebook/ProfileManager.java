// Stand-in for the Facebook SDK's ProfileManager (facebook-core): holds the current profile of the
// process.
package com.facebook;

public final class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    private volatile Profile currentProfile;

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public Profile getCurrentProfile() {
        return currentProfile;
    }

    public void setCurrentProfile(Profile profile) {
        // Memory only; the SDK also caches and broadcasts it.
        currentProfile = profile;
    }
}
