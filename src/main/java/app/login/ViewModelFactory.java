package app.login;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.a1_2;
import androidx.lifecycle.w0_2;

import com.fennodor.app.database.ERDatabase;

import dao.AppDao;
import app.repository.LoginRepository;

/**
 * Builds LoginViewModel only. Each call creates a new view model and repository, but all of them
 * share one database.
 */
public final class ViewModelFactory implements a1_2.b_2 {
    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends w0_2> T a(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            Application app = this.application;
            Context appContext = app.getApplicationContext();
            fa.j_2.e(appContext, "application.applicationContext");
            ERDatabase database;
            // Build the shared database instance on first use
            synchronized (ERDatabase.LOCK) {
                database = ERDatabase.INSTANCE;
                if (database == null) {
                    Context context = appContext.getApplicationContext();
                    // The file name is fixed, and changing it opens a different database file.
                    m1.t_2.a builder = e4.b_2.e(context, ERDatabase.class, "fennodor_viajeros.db");
                    builder.c();
                    database = (ERDatabase) builder.b();
                    ERDatabase.INSTANCE = database;
                }
            }
            AppDao dao = database.dao();
            LoginRepository loginRepository = new LoginRepository(dao, new m7.b_2());
            return (T) new LoginViewModel(app, loginRepository);
        }
        throw new IllegalArgumentException("unknown ViewModel class");
    }

    @Override
    public w0_2 b(Class cls, f1.c_2 extras) {
        return a(cls);
    }
}
