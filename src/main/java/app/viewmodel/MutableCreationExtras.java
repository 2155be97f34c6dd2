package app.viewmodel;

import runtime.Checks;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        this(CreationExtras.Empty.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        Checks.checkNotNullParameter(initialExtras, "initialExtras");
        // Starts from the entries of initialExtras. The no-arg form starts from the empty extras.
        this.map.putAll(initialExtras.map);
    }
}
