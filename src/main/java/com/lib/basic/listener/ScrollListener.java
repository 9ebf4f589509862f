package com.lib.basic.listener;

/**
 * Told which way a list moves: 0 when it scrolls on towards its end, 1 when back towards its start.
 */
public interface ScrollListener {

    void onScrollDirection(int direction);
}
