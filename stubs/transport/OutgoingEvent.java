// Stand-in for the datatransport EventInternal (transport-runtime), under the name the tree uses:
// one event to send, its transport name, payload and metadata (name -> value).
package transport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class OutgoingEvent {
    public final String transportName;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public OutgoingEvent(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.metadata = Collections.unmodifiableMap(new HashMap<>(metadata));
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final String transportName;
        private final byte[] payload;
        private final Map<String, String> metadata;

        private Builder(OutgoingEvent event) {
            this.transportName = event.transportName;
            this.payload = event.payload;
            this.metadata = new HashMap<>(event.metadata);
        }

        public Builder addMetadata(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        /**
         * Unlike EventInternal.Builder, which throws IllegalStateException when a required field
         * is unset, this builder checks no fields.
         */
        public OutgoingEvent build() {
            return new OutgoingEvent(transportName, payload, metadata);
        }
    }
}
