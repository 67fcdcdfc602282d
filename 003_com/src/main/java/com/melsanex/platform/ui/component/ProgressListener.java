package com.melsanex.platform.ui.component;

/**
 * Progress callbacks. Every method has a default (the ones at the end do nothing, the others hand
 * on to them), so an implementor overrides only what it shows.
 */
public interface ProgressListener {

    default void addTotal(double total) {
        setProgress(total);
    }

    default void setMessage(String message) {
    }

    default void setMessageAndAdvance(String message, double value) {
        setMessageProgress(message, value);
    }

    default void advanceBy(double value) {
        setMaximum(value);
    }

    default void setProgressValue(double value) {
        setValue(value);
    }

    default double getProgressValue() {
        return getProgress();
    }

    default void clear() {
        finish();
    }

    default void complete() {
        cancel();
    }

    default void setCancelled(boolean cancelled) {
    }

    default boolean isCancelled() {
        return false;
    }

    default double getRemaining() {
        return getMaximum();
    }

    default void addAndAdvance(double delta) {
        setStep(delta);
    }

    // The names most callers use. The names above are the same calls under other names and hand
    // on to these: addTotal to setProgress, setMessageAndAdvance to setMessageProgress, advanceBy
    // to setMaximum, setProgressValue to setValue, getProgressValue to getProgress, clear to
    // finish, complete to cancel, getRemaining to getMaximum, addAndAdvance to setStep.

    /** Adds the amount of work to the total. */
    default void setProgress(double total) {
    }

    /** Shows the message and adds the amount to the work done. */
    default void setMessageProgress(String message, double value) {
    }

    /** Adds the amount to the work done. */
    default void setMaximum(double value) {
    }

    /** Sets the work done. */
    default void setValue(double value) {
    }

    /** The work done. */
    default double getProgress() {
        return 0;
    }

    /** Empties the bar and its message. */
    default void finish() {
    }

    /** Fills the bar: the work ends here. */
    default void cancel() {
    }

    /** The work still to do. */
    default double getMaximum() {
        return 0;
    }

    /** Sets the total so that exactly the amount of work remains. */
    default void setStep(double remaining) {
    }

}
