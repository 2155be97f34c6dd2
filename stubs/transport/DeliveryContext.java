// Stand-in for the datatransport TransportContext (transport-runtime), under the name the tree
// uses: the backend events go to and the priority they are sent with.
package transport;

import priority.EventPriority;

public final class DeliveryContext {
    /**
     * Unlike TransportContext, there are no extras bytes, so equality and hashing depend only on
     * the backend name and the priority.
     */
    private final String backendName;
    private final EventPriority priority;

    public DeliveryContext(String backendName, EventPriority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public String backendName() {
        return backendName;
    }

    public EventPriority priority() {
        return priority;
    }

    public DeliveryContext withPriority(EventPriority priority) {
        return new DeliveryContext(backendName, priority);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeliveryContext && backendName.equals(((DeliveryContext) o).backendName) && priority == ((DeliveryContext) o).priority;
    }

    @Override
    public int hashCode() {
        return backendName.hashCode() * 31 + priority.hashCode();
    }
}
