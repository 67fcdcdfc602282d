/*
 * Single-method callback that the shared aggregate updater thread runs once queued.
 */
package app.study;

public interface Updatable { public void doUpdate(); }
