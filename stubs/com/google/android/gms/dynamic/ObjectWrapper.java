// Stand-in for Google Play services' ObjectWrapper (play-services-basement): hands an object to a
// service through its interface and back.
package com.google.android.gms.dynamic;

/**
 * This is a plain holder here, not a binder as the real wrapper is.
 */
public final class ObjectWrapper<T> {
    private final T wrapped;

    private ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public static <T> ObjectWrapper<T> wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    public static <T> T unwrap(ObjectWrapper<T> wrapper) {
        return wrapper == null ? null : wrapper.wrapped;
    }
}
