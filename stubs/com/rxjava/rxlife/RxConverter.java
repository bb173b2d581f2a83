package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.functions.Function;

/** Turns an Observable into an {@link ObservableLife} bound to a lifecycle (for {@code to} and {@code as}). */
public final class RxConverter<T> implements Function<Observable<T>, ObservableLife<T>>, ObservableConverter<T, ObservableLife<T>> {

    private final LifecycleOwner owner;

    RxConverter(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public ObservableLife<T> apply(Observable<T> upstream) {
        return new ObservableLife<>(upstream, owner);
    }
}
