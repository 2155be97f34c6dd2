package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.n0_2$d;

import functions.UnaryFunction;

public final class ViewModelInitializer<T extends ViewModel> {
    public final Class<T> clazz;
    public final UnaryFunction<CreationExtras, T> initializer;

    /**
     * The class is stored as given. The initializer is always the shared default n0_2$d.q,
     * unchecked-cast to the target type.
     */
    public ViewModelInitializer(Class clazz) {
        n0_2$d defaultInitializer = n0_2$d.q;
        this.clazz = clazz;
        this.initializer = (UnaryFunction<CreationExtras, T>) (UnaryFunction) defaultInitializer;
    }
}
