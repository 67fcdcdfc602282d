package com.melsanex.platform.ui.component;

/**
 * Progress callbacks. Every method is a no-op by default, so an implementor overrides only what it
 * shows.
 */
public interface ProgressListener {

    default void addTotal(double total) {
    }

    default void setMessage(String message) {
    }

    default void setMessageAndAdvance(String message, double value) {
    }

    default void advanceBy(double value) {
    }

    default void setProgressValue(double value) {
    }

    default double getProgressValue() {
        return 0;
    }

    default void clear() {
    }

    default void complete() {
    }

    default void setCancelled(boolean cancelled) {
    }

    default boolean isCancelled() {
        return false;
    }

    default double getRemaining() {
        return 0;
    }

    default void addAndAdvance(double delta) {
    }

}
