// Stand-in for the datatransport SQLiteEventStore (transport-runtime), under the name the tree
// uses: events waiting to be sent, in the SQLite tables
//   events(_id, backend_name, priority, transport_name, payload)
//   event_metadata(_id, event_id, name, value)
// which it creates when missing (priority is the EventPriority ordinal). Events are loaded per
// backend and priority, oldest first.
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

import transport.DeliveryContext;
import transport.OutgoingEvent;

public final class EventDatabase {
    /** A function over the database or over a cursor. */
    public interface DatabaseFunction<T, U> {
        U apply(T input);
    }

    /** One metadata entry of an event. */
    public static final class MetadataEntry {
        public final String name;
        public final String value;

        public MetadataEntry(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof MetadataEntry && name.equals(((MetadataEntry) o).name) && value.equals(((MetadataEntry) o).value);
        }

        @Override
        public int hashCode() {
            return name.hashCode() * 31 + value.hashCode();
        }
    }

    public final SQLiteDatabase database;
    public final StoreSettings config;

    public EventDatabase(SQLiteDatabase database, StoreSettings config) {
        this.database = database;
        this.config = config;
        database.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, transport_name TEXT NOT NULL, payload BLOB)");
        database.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL)");
    }

    /** Runs the function on the cursor and closes it. */
    public static <T> T withCursor(Cursor cursor, DatabaseFunction<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** At most limit events of the context's backend and priority, oldest first. */
    public ArrayList<StoredEvent> loadEvents(SQLiteDatabase db, DeliveryContext context, int limit) {
        Cursor cursor = db.query("events", new String[]{"_id", "transport_name", "payload"}, "backend_name = ? AND priority = ?",
                new String[]{context.backendName(), String.valueOf(context.priority().ordinal())}, null, null, "_id", String.valueOf(limit));
        return withCursor(cursor, c -> {
            ArrayList<StoredEvent> events = new ArrayList<>();
            while (c.moveToNext()) {
                // Metadata is not read and each event gets an empty map, while the real store
                // joins in its event_metadata rows.
                OutgoingEvent event = new OutgoingEvent(c.getString(1), c.getBlob(2), Collections.<String, String>emptyMap());
                events.add(new StoredEventRecord(c.getLong(0), context, event));
            }
            return events;
        });
    }

    public Boolean hasPendingEventsFor(DeliveryContext context) {
        Cursor cursor = database.query("events", new String[]{"_id"}, "backend_name = ? AND priority = ?",
                new String[]{context.backendName(), String.valueOf(context.priority().ordinal())}, null, null, null, "1");
        return withCursor(cursor, Cursor::moveToNext);
    }

    /** The events were sent: they and their metadata leave the store. */
    public void recordSuccess(Iterable<StoredEvent> events) {
        database.beginTransaction();
        try {
            for (StoredEvent event : events) {
                String[] id = {String.valueOf(event.id())};
                database.delete("event_metadata", "event_id = ?", id);
                database.delete("events", "_id = ?", id);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
