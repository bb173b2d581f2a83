package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for RxLife (not served here): {@code observable.to(RxLife.to(owner))} gives an
 * {@link ObservableLife} whose subscription is disposed when the owner is destroyed.
 */
public final class RxLife {

    private RxLife() {
    }

    public static <T> RxConverter<T> to(LifecycleOwner owner) {
        return new RxConverter<>(owner);
    }

    public static <T> RxConverter<T> as(LifecycleOwner owner) {
        return new RxConverter<>(owner);
    }
}
