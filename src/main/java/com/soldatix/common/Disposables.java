/*
 * Collects disposable resources so they can be released together in one call, after which the
 * collector itself refuses further use.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class Disposables implements Disposable {
    private final Array<Disposable> items = new Array<>();

    private boolean disposed = false;

    /**
     * Registers provided instance for disposing.
     */
    public <T extends Disposable> T add(T disposable){
        ensureNotDisposed();
        items.add(disposable);
        return disposable;
    }

    /**
     * Disposes all registered disposables.
     */
    @Override
    public void dispose() {
        ensureNotDisposed();

        // The flag is set before the loop, so if one item's dispose throws, the rest are skipped
        // yet the collector still counts as disposed.
        disposed = true;
        for (Disposable disposable : items) {
            disposable.dispose();
        }
        items.clear();
    }

    public boolean isDisposed() {
        return disposed;
    }

    private void ensureNotDisposed() {
        if (disposed) throw new IllegalStateException("This instance is already disposed.");
    }
}
