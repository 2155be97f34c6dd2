// Stand-in for the datatransport AutoValue_PersistedEvent (transport-runtime), under the name the
// tree uses: the value class of a StoredEvent.
package eventstore;

import transport.DeliveryContext;
import transport.OutgoingEvent;

/**
 * There is no equals or hashCode, so records compare by identity, unlike AutoValue's
 * field-by-field equality.
 */
public final class StoredEventRecord extends StoredEvent {
    private final long id;
    private final DeliveryContext context;
    private final OutgoingEvent event;

    public StoredEventRecord(long id, DeliveryContext context, OutgoingEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public DeliveryContext context() {
        return context;
    }

    @Override
    public OutgoingEvent event() {
        return event;
    }
}
