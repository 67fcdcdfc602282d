/*
 * Callback that checks an instrument row at a point and may act on it; the boolean result tells
 * the caller whether the row took the event.
 */
package app.ui3;

interface HitTester {
    boolean doCheck(InstrumentRow row, double x, double y);
}
