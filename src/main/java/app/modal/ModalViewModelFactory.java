/*
 * Builds ModalViewModel instances for the lifecycle library. Each create call makes a new
 * LoginRepository from the shared Room database's DAO and a fresh ApiClient. The database is built
 * lazily, only on the first call that finds ERDatabase.INSTANCE null, and later calls reuse it.
 * The two-argument create ignores its extras and delegates to the one-argument form.
 */
package app.modal;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fennodor.app.database.ERDatabase;

import app.database.SessionDao;

import kotlin.jvm.internal.Intrinsics;

import app.repository.LoginRepository;

import app.api.ApiClient;

public final class ModalViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // Rejects any requested class that ModalViewModel cannot be assigned to, which keeps the
        // unchecked cast in the return valid.
        if (!modelClass.isAssignableFrom(ModalViewModel.class))
            throw new IllegalArgumentException("unknown ViewModel class");

        Context context = application.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "application.applicationContext");

        ERDatabase db;
        // Checking and setting INSTANCE under the same lock stops two threads from each building a
        // database.
        synchronized (ERDatabase.LOCK) {
            db = ERDatabase.INSTANCE;
            if (db == null) {
                Context appContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "context.applicationContext");
                RoomDatabase.Builder<ERDatabase> builder = Room.databaseBuilder(appContext, ERDatabase.class, "fennodor_viajeros.db");
                // When the schema version changes and no migration is given, Room drops and
                // recreates the tables, so stored sessions are lost.
                builder.fallbackToDestructiveMigration();
                db = builder.build();
                ERDatabase.INSTANCE = db;
            }
        }
        SessionDao sessionDao = db.dao();
        // Each call builds a new repository and API client. Only the database is shared.
        ApiClient apiClient = new ApiClient();
        LoginRepository repository = new LoginRepository(sessionDao, apiClient);

        return (T) new ModalViewModel(repository);
    }

    public ModalViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        return create(modelClass);
    }
}
