/*
 * Serves as one callback object for several unrelated interfaces. Each method casts receiver and
 * argument to the types it needs, so an instance works only for the method its creator expects to
 * be called. The Graph callback turns a profile into a login, and the database function loads a
 * batch of stored events with their metadata. The activity-result callback forwards a login result
 * and unregisters its launcher. The guarded block queries or updates an upload worker's event
 * store, and the file listener hands a fetched file to a waiting cache entry.
 */
package app.integration;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import app.login.CursorCallback;
import app.model.SocialLoginInfo;

import eventstore.EventDatabase;
import eventstore.StoreSettings;
import eventstore.StoredEvent;
import eventstore.StoredEventRecord;

import filecache.FileCache;
import filecache.FileSource;

import filefetch.FileFetcher;

import graph.GraphCall;
import graph.GraphResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import priority.EventPriority;

import sdkinternal.CallbackRegistry;
import sdkinternal.SdkHelper;

import signin.LauncherHolder;
import signin.LoginController;

import sync.SyncGuard;

import transport.DeliveryContext;
import transport.OutgoingEvent;

import upload.UploadWorker;

public final class MultiCallback implements GraphCall.Callback, FileFetcher.Listener, SdkHelper.ResultCallback, ActivityResultCallback, SyncGuard.GuardedBlock, EventDatabase.DatabaseFunction {
    public final Object receiver;
    public final Object argument;
    /**
     * Read only by execute: 4 queries pending events, and any other value records success.
     */
    public final int kind;

    public MultiCallback(Object receiver, int kind, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Kind 0: the answer to the Graph "me" request of a Facebook login. receiver is the error
     * handler and argument the login handler. A profile with id, email, first and last name and
     * name goes to the login handler as a "facebook" account; an error, or a profile missing one
     * of them, goes to the error handler as text.
     */
    @Override // graph.GraphCall.Callback
    public final void onCompleted(GraphResponse response) {
        Function1 onError = (Function1) this.receiver;
        Function1 onLogin = (Function1) this.argument;
        Intrinsics.checkNotNullParameter(response, "response");
        JSONObject profile = response.jsonObject;
        // A missing body is reported like an error; the fixed Spanish text is used when the error
        // has no message.
        if (response.error != null || profile == null) {
            String message = response.error != null ? response.error.getMessage() : null;
            onError.invoke(message != null ? message : "No se pudo obtener el perfil de Facebook");
            return;
        }
        // Fields are checked in this order, and the first null or absent one is reported; for
        // example, a profile without email fails on "email".
        for (String field : new String[]{"id", "email", "first_name", "last_name", "name"}) {
            if (profile.isNull(field)) {
                onError.invoke("El perfil de Facebook no incluye el dato " + field);
                return;
            }
        }
        onLogin.invoke(new SocialLoginInfo("facebook", profile.optString("id"), profile.optString("email"), profile.optString("first_name"), profile.optString("last_name"), profile.optString("name")));
    }

    @Override // eventstore.EventDatabase.DatabaseFunction
    public final Object apply(Object o) {
        EventDatabase store = (EventDatabase) this.receiver;
        DeliveryContext context = (DeliveryContext) this.argument;
        SQLiteDatabase database = (SQLiteDatabase) o;
        StoreSettings settings = store.config;
        // The first query loads up to the batch size from the context's own priority.
        ArrayList events = store.loadEvents(database, context, settings.loadBatchSize());
        EventPriority[] values = EventPriority.values();
        // Top up the batch with events of the other priorities while room is left
        for (EventPriority priority : values) {
            if (priority != context.priority()) {
                // Example: with a batch size of 50 and 30 events loaded, up to 20 come from the
                // next other priority; once nothing remains the loop stops.
                int remaining = settings.loadBatchSize() - events.size();
                if (remaining <= 0) {
                    break;
                }
                events.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
            }
        }
        HashMap metadata = new HashMap();
        // Builds an id list such as "event_id IN (3,5,9)" so all metadata for the batch comes back
        // in one query.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sb.append(((StoredEvent) events.get(i)).id());
            if (i < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        EventDatabase.withCursor(query, new CursorCallback(4, metadata));
        // Each event with metadata is replaced in place by a record with the same id and context,
        // whose event is rebuilt with every metadata name and value added; the other events stay
        // as loaded.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent event = (StoredEvent) listIterator.next();
            if (metadata.containsKey(event.id())) {
                OutgoingEvent.Builder builder = event.event().toBuilder();
                for (EventDatabase.MetadataEntry entry : (Set<EventDatabase.MetadataEntry>) metadata.get(event.id())) {
                    builder.addMetadata(entry.name, entry.value);
                }
                listIterator.set(new StoredEventRecord(event.id(), event.context(), builder.build()));
            }
        }
        return events;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        LoginController.ResultHandler handler = (LoginController.ResultHandler) this.receiver;
        LauncherHolder launcherHolder = (LauncherHolder) this.argument;
        Pair pair = (Pair) result;
        Intrinsics.checkNotNullParameter(handler, "this$0");
        Intrinsics.checkNotNullParameter(launcherHolder, "$launcherHolder");
        // The result reaches the callback manager as if it came back on the login request code,
        // with the result code from pair.first and the intent from pair.second.
        int requestCode = CallbackRegistry.RequestOffset.Login.toRequestCode();
        Object first = pair.first;
        Intrinsics.checkNotNullExpressionValue(first, "result.first");
        handler.callbackManager.onActivityResult(requestCode, ((Number) first).intValue(), (Intent) pair.second);
        ActivityResultLauncher<Intent> launcher = launcherHolder.launcher;
        // The launcher serves one result: afterwards it is unregistered and cleared from the
        // holder.
        if (launcher != null) {
            launcher.unregister();
        }
        launcherHolder.launcher = null;
    }

    @Override // sync.SyncGuard.GuardedBlock
    public final Object execute() {
        switch (this.kind) {
            // Kind 4 asks whether the worker's event store has pending events for the context and
            // returns that answer.
            case 4: {
                UploadWorker worker = (UploadWorker) this.receiver;
                DeliveryContext context = (DeliveryContext) this.argument;
                return worker.eventStore.hasPendingEventsFor(context);
            }
            // Any other kind records success for the given events and returns null.
            default: {
                UploadWorker worker = (UploadWorker) this.receiver;
                Iterable events = (Iterable) this.argument;
                worker.eventStore.recordSuccess(events);
                return null;
            }
        }
    }

    @Override
    public final void onFileReady(File file) {
        FileCache.Waiter waiter = (FileCache.Waiter) this.receiver;
        FileSource source = (FileSource) this.argument;
        Intrinsics.checkNotNullParameter(waiter, "$slave");
        Intrinsics.checkNotNullParameter(file, "file");
        // Source and file are stored on the waiter before its onReady runnable runs, so the
        // runnable can read them; with no runnable they stay for later reads.
        waiter.source = source;
        waiter.file = file;
        Runnable runnable = waiter.onReady;
        if (runnable != null) {
            runnable.run();
        }
    }
}
