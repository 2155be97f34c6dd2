/*
 * Holds one shared integer constant, DEFAULT, set to zero.
 */
package app.util;

public final class Defaults {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        new Defaults();
    }
}
