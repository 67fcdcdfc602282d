/*
 * Keeps a running sum of price changes between successive trades, and can clear that sum when too
 * much time passes between changes.
 */
package app.dom;

class DeltaAccumulator {
    float accumulated;
    float lastPrice;

    long lastTime = 0;

    DeltaAccumulator(float accumulated, float lastPrice) {
        this.accumulated = accumulated;
        this.lastPrice = lastPrice;
    }

    void update(float lastTradePrice, long time, boolean resetVolume, int resetSecs) {
        // A repeated price adds nothing and leaves lastTime untouched. Example: lastPrice 10.0,
        // trade at 10.5 adds 0.5 to accumulated.
        if (lastTradePrice == lastPrice) return;
        if (resetVolume && lastTime != 0 && time - lastTime > resetSecs) {
            accumulated = 0;
        }
        lastTime = time; // Do this after the reset check
        accumulated += lastTradePrice - lastPrice;
        lastPrice = lastTradePrice;
    }
}
