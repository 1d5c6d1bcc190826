package com.ixnevex.tvlive2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Collects a screen's running requests so they can be cancelled together.
 * CompositeDisposable is final, so it is wrapped rather than extended.
 */
public class Disposables {
    private final CompositeDisposable composite = new CompositeDisposable();

    public void add(Disposable disposable) {
        composite.add(disposable);
    }

    /**
     * Disposes everything added so far. Unlike dispose(), the holder stays usable for later adds.
     */
    public void clear() {
        composite.clear();
    }
}
