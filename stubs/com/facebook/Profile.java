// Stand-in for the Facebook SDK's Profile (facebook-core): the public profile of the logged-in user.
package com.facebook;

public final class Profile {
    public final String id;
    public final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
