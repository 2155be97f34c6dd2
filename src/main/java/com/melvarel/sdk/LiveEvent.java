package com.melvarel.sdk;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

// Live event wrapper around MutableLiveData
class LiveEvent<T> extends MutableLiveData<T> {
    /**
     * Delivers a value only once per setValue, so a new or reactivated observer is not replayed
     * the latest value unless alwaysDeliver is set.
     */
    public class ObserverWrapper<T> implements Observer<T> {
        public final Observer<T> observer;

        public boolean pending = false;
        public boolean alwaysDeliver = false;

        public ObserverWrapper(Observer observer, boolean alwaysDeliver) {
            this.observer = observer;
            this.alwaysDeliver = alwaysDeliver;
        }

        @Override
        public void onChanged(T t) {
            // Clearing pending here makes each value reach a wrapper at most once.
            if (pending || alwaysDeliver) {
                pending = false;
                observer.onChanged(t);
            }
        }
    }

    // Set of our wrapped observers
    public final CopyOnWriteArraySet<ObserverWrapper<T>> observers = new CopyOnWriteArraySet<>();

    @Override
    public void setValue(T t) {
        // Set pending to true on all observers
        for (ObserverWrapper<T> wrapper : observers) {
            wrapper.pending = true;
        }

        SMLog.i("SM_SDK", t != null ? "Sending data to observers for " + t.getClass().toString() : "Triggering Void observers");
        // The flags are set before dispatch, so every wrapper sees the value as new; postValue
        // also arrives here on the main thread.
        super.setValue(t);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // Try to remove the actual observer if it exists
        if (observers.remove(observer)) {
            super.removeObserver(observer);
        } else {
            // Otherwise, iterate over the wrapped versions and remove the real observer
            Iterator<ObserverWrapper<T>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                ObserverWrapper<T> wrapper = iterator.next();

                // Every wrapper around this observer is removed, not just the first.
                if (wrapper.observer.equals(observer)) {
                    observers.remove(wrapper);
                    super.removeObserver(wrapper);
                }
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer, boolean alwaysDeliver) {
        // Wrap the observer so it only receives new values, unless alwaysDeliver is set
        final ObserverWrapper<T> wrapper = new ObserverWrapper<>(observer, alwaysDeliver);
        // Registered here before subscribing; observers added through the two-argument observe
        // skip the wrapper and get plain LiveData delivery.
        observers.add(wrapper);
        super.observe(owner, wrapper);
    }
}
