package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.SavedStateHandlesVM;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer<T extends ViewModel> {
    public final Class<T> clazz;
    public final Function1<CreationExtras, T> initializer;

    /**
     * The class is stored as given. The initializer always makes a SavedStateHandlesVM,
     * unchecked-cast to the target type.
     */
    public ViewModelInitializer(Class clazz) {
        Function1<CreationExtras, SavedStateHandlesVM> defaultInitializer = extras -> new SavedStateHandlesVM();
        this.clazz = clazz;
        this.initializer = (Function1<CreationExtras, T>) (Function1) defaultInitializer;
    }
}
