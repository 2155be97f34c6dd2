// Stand-in for the datatransport PersistedEvent (transport-runtime), under the name the tree uses:
// an event as the store holds it, with its row id and context.
package eventstore;

import transport.DeliveryContext;
import transport.OutgoingEvent;

public abstract class StoredEvent {
    public abstract long id();

    public abstract DeliveryContext context();

    public abstract OutgoingEvent event();
}
