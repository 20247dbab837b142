// Stand-in for the rxlife library's lifecycle-bound Observable (not served):
// results arrive on the main thread, and the observer is disposed when the owner is destroyed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public void subscribe(DisposableObserver<T> observer) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable bind = () -> {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                observer.dispose();
                return;
            }
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        observer.dispose();
                    }
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bind.run();
        } else {
            mainHandler.post(bind);
        }
        upstream.observeOn(Schedulers.from(mainHandler::post)).subscribe(observer);
    }
}
