package com.renlerio.lol.ui.async;

/**
 * Receives the result of a background check on the thread its task was given.
 */
public interface Callback<T> {
    void onUpdateCheckResult(T result);
}
