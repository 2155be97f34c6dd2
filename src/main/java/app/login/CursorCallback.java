/*
 * Adapts a cursor to EventDatabase's function interface, with the behaviour picked by the integer
 * kind given at construction. apply reads the cursor to its end, fills the argument map in place
 * and returns null. Any kind other than 4 throws.
 */
package app.login;

import android.database.Cursor;

import eventstore.EventDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A cursor callback picked by kind. Kind 4 reads event_metadata rows (event_id, name, value) into
 * the map it was given, event id to the set of its entries.
 */
public final class CursorCallback implements EventDatabase.DatabaseFunction {
    public final int kind;
    public final Object argument;

    public CursorCallback(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override // eventstore.EventDatabase.DatabaseFunction
    public final Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        switch (this.kind) {
            case 4: {
                HashMap metadata = (HashMap) this.argument;
                while (cursor.moveToNext()) {
                    Long eventId = cursor.getLong(0);
                    // Rows sharing an event id go into one set, which the first of them creates.
                    // For example, rows (7, a, 1) and (7, b, 2) give 7 mapped to {(a, 1), (b, 2)}.
                    Set entries = (Set) metadata.get(eventId);
                    if (entries == null) {
                        entries = new HashSet();
                        metadata.put(eventId, entries);
                    }
                    entries.add(new EventDatabase.MetadataEntry(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            }
            default:
                throw new IllegalStateException("Unknown cursor callback kind " + this.kind);
        }
    }
}
