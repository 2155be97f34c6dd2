// Stand-in for the datatransport Priority (transport-api), under the name the tree uses: how
// urgently an event is sent.
package priority;

public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
