/*
 * ViewModel factory for the login screen. create builds a LoginRepository on the database's
 * SessionDao and a new ApiClient, then wraps it in LoginViewModel. The database instance is kept
 * in ERDatabase.INSTANCE and created lazily under ERDatabase.LOCK, so concurrent first calls build
 * it once.
 */
package app.login;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.fennodor.app.database.ERDatabase;

import kotlin.jvm.internal.Intrinsics;

import app.api.ApiClient;
import app.database.SessionDao;
import app.repository.LoginRepository;

/**
 * Builds LoginViewModel only. Each call creates a new view model and repository, but all of them
 * share one database.
 */
public final class LoginViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;

    public LoginViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes of LoginViewModel, such as ViewModel itself;
        // any other class throws below.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            Application app = this.application;
            Context appContext = app.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "application.applicationContext");
            ERDatabase database;
            // Build the shared database instance on first use
            synchronized (ERDatabase.LOCK) {
                // Checked inside the lock so that two threads which both found no instance cannot
                // each build one.
                database = ERDatabase.INSTANCE;
                if (database == null) {
                    Context context = appContext.getApplicationContext();
                    // The file name is fixed, and changing it opens a different database file.
                    RoomDatabase.Builder<ERDatabase> builder = Room.databaseBuilder(context, ERDatabase.class, "fennodor_viajeros.db");
                    // A schema version change drops and recreates the tables, so the stored
                    // session is lost rather than migrated.
                    builder.fallbackToDestructiveMigration();
                    database = builder.build();
                    ERDatabase.INSTANCE = database;
                }
            }
            SessionDao dao = database.dao();
            LoginRepository loginRepository = new LoginRepository(dao, new ApiClient());
            return (T) new LoginViewModel(app, loginRepository);
        }
        throw new IllegalArgumentException("unknown ViewModel class");
    }

    @Override
    public ViewModel create(Class cls, CreationExtras extras) {
        // The extras are ignored; both creation paths go through the same class check.
        return create(cls);
    }
}
