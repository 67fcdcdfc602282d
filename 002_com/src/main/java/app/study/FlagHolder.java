/*
 * Carries an active flag that starts false; every query method returns false regardless of it.
 */
package app.study;

class FlagHolder {
    boolean active;

    FlagHolder() {
        this.active = false;
    }

    boolean isActive() {
        return false;
    }

    boolean hasBooleans() {
        return false;
    }

    boolean isLoaded() {
        return false;
    }
}
