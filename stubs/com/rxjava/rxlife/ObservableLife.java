package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * An Observable whose subscription ends with its owner: on ON_DESTROY it is disposed, so no
 * callback reaches a destroyed screen. Subscribe on the main thread (the lifecycle requires it).
 */
public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe() {
        return subscribe(t -> { });
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, RxJavaPlugins::onError);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return Disposables.disposed();
        }
        Disposable disposable = upstream.subscribe(onNext, onError);
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    disposable.dispose();
                }
            }
        });
        return disposable;
    }
}
