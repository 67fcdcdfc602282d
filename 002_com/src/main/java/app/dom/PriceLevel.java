/*
 * Represents one row of a price ladder, holding its price, tick value, and the bid and ask sizes,
 * order counts, labels and order lists read lazily from the table model's depth book. Each getter
 * calls loadSizes or loadOrders; these synchronized methods fill the values once and return the
 * cached values while sizesLoaded or ordersLoaded stays set. A row may aggregate several ticks,
 * and changed records when a reload produced different values. Levels sort by tick value.
 */
package app.dom;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.TPRMethod;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.OrderBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked"})
class PriceLevel implements Comparable {
    PriceLevel(DomTable model, float price, int priceTicks) {
        this.model = model;
        this.price = price;
        // The priceTicks field comes from the instrument's own price conversion, while the passed
        // tick value is kept as index, which the depth cut-off compares against visible row
        // positions.
        this.priceTicks = model.ticker.getInstrument().priceToInt(price);
        index = priceTicks;
    }

    float getBidSize() {
        loadSizes();
        return bidSize;
    }

    float getAskSize() {
        loadSizes();
        return askSize;
    }

    int getBidCount() {
        loadSizes();
        return bidCount;
    }

    int getAskCount() {
        loadSizes();
        return askCount;
    }

    String getOrderLabel() {
        loadSizes();
        return orderLabel;
    }

    List getBidOrders() {
        loadOrders();
        return bidOrders;
    }

    List getAskOrders() {
        loadOrders();
        return askOrders;
    }

    synchronized void loadSizes() {
        if (sizesLoaded) return;

        // While settings are updating, the level reports empty and counts as loaded, with a null
        // label rather than an empty one.
        if (model.settingsUpdating) {
            askSize = bidSize = 0;
            askCount = bidCount = 0;
            orderLabel = null;
            sizesLoaded = true;
            return;
        }

        // Previous values are kept so the end of the method can tell whether this reload changed
        // anything.
        float prevBidSize = bidSize, prevAskSize = askSize;
        int prevBidCount = bidCount, prevAskCount = askCount;

        askSize = bidSize = 0;
        askCount = bidCount = 0;
        orderLabel = "";
        OrderBook depthBook = model.getDepthBook();
        // With no depth book the values stay zero and sizesLoaded stays false, so the next getter
        // call tries again.
        if (depthBook == null) return;
        sizesLoaded = true;

        // Rows beyond the configured depth from the visible edge stay empty
        if (model.orderDepth > 0) {
            // Example: first visible row 10 and depth 5 leave bid rows with index 15 or more
            // empty. On the ask side, rows at index lastVisibleRow minus depth or lower are
            // emptied. A visible row of 0 disables the cut-off for that side.
            if (priceTicks < model.bidPriceInt && model.firstVisibleRow > 0 && index >= model.firstVisibleRow + model.orderDepth) return;
            else if (priceTicks > model.askPriceInt && model.lastVisibleRow > 0 && index <= model.lastVisibleRow - model.orderDepth) return;
        }

        // A row spanning several ticks sums rowTicks levels starting at priceTicks plus the
        // value-area offset, and joins non-empty labels with commas. With rowTicks 4, offset 0 and
        // priceTicks 100, ticks 100 to 103 are summed.
        if (model.rowTicks > 1) {
            int o = model.valueAreaOffset;
            if (priceTicks >= model.askPriceInt) {
                for (int p = o; p < o + model.rowTicks; p++) {
                    DomLevel level = depthBook.getAskLevel(priceTicks + p);
                    if (level != null) {
                        askSize += level.getSize();
                        askCount += level.getOrderCount();
                        String label = level.getLabel();
                        if (!Util.isEmpty(label)) {
                            if (!Util.isEmpty(orderLabel)) orderLabel += "," + label;
                            else orderLabel = label;
                        }
                    }
                }
            }
            if (priceTicks <= model.bidPriceInt) {
                // The UP_DOWN method drops the offset for bids only, so bid rows start at their
                // own tick.
                if (model.settings.getTprMethod() == TPRMethod.UP_DOWN) o = 0;
                for (int p = o; p < o + model.rowTicks; p++) {
                    DomLevel level = depthBook.getBidLevel(priceTicks + p);
                    if (level != null) {
                        bidSize += level.getSize();
                        bidCount += level.getOrderCount();
                        String label = level.getLabel();
                        if (!Util.isEmpty(label)) {
                            if (!Util.isEmpty(orderLabel)) orderLabel += "," + label;
                            else orderLabel = label;
                        }
                    }
                }
            }
        }
        else {
            if (priceTicks >= model.askPriceInt) {
                DomLevel level = depthBook.getAskLevel(priceTicks);
                if (level != null) {
                    askSize = level.getSize();
                    askCount = level.getOrderCount();
                    orderLabel = level.getLabel();
                }
            }
            if (priceTicks <= model.bidPriceInt) {
                DomLevel level = depthBook.getBidLevel(priceTicks);
                if (level != null) {
                    bidSize = level.getSize();
                    bidCount = level.getOrderCount();
                    // At a single tick, a price that is both at or above the ask and at or below
                    // the bid gets the bid label in place of the ask label.
                    orderLabel = level.getLabel();
                }
            }
        }

        // This method sets changed but never clears it.
        if (!changed) changed = (prevBidSize != bidSize || prevAskSize != askSize
                || prevBidCount != bidCount || prevAskCount != askCount);
    }

    synchronized void loadOrders() {
        if (ordersLoaded) return;

        // Unlike loadSizes, this path leaves ordersLoaded unset, so the lists are rebuilt on a
        // later call.
        if (model.settingsUpdating) {
            bidOrders = askOrders = Collections.emptyList();
            return;
        }

        List prevBidOrders = bidOrders, prevAskOrders = askOrders;
        bidOrders = askOrders = Collections.emptyList();
        OrderBook depthBook = model.getDepthBook();
        if (depthBook == null) return;
        ordersLoaded = true;

        if (model.orderDepth > 0) {
            if (priceTicks < model.bidPriceInt && model.firstVisibleRow > 0 && index >= model.firstVisibleRow + model.orderDepth) return;
            else if (priceTicks > model.askPriceInt && model.lastVisibleRow > 0 && index <= model.lastVisibleRow - model.orderDepth) return;
        }

        if (model.rowTicks > 1) {
            int o = model.valueAreaOffset;
            if (priceTicks >= model.askPriceInt) {
                // Fresh lists are allocated for multi-tick rows because orders from several levels
                // are appended into them.
                askOrders = new ArrayList<>();
                for (int p = o; p < o + model.rowTicks; p++) {
                    DomLevel level = depthBook.getAskLevel(priceTicks + p);
                    if (level != null) level.addOrdersTo(askOrders);
                }
            }
            if (priceTicks <= model.bidPriceInt) {
                if (model.settings.getTprMethod() == TPRMethod.UP_DOWN) o = 0;
                bidOrders = new ArrayList<>();
                for (int p = o; p < o + model.rowTicks; p++) {
                    DomLevel level = depthBook.getBidLevel(priceTicks + p);
                    if (level != null) level.addOrdersTo(bidOrders);
                }
            }
        }
        else {
            if (priceTicks >= model.askPriceInt) {
                DomLevel level = depthBook.getAskLevel(priceTicks);
                if (level != null) askOrders = level.getOrders();
            }
            if (priceTicks <= model.bidPriceInt) {
                DomLevel level = depthBook.getBidLevel(priceTicks);
                if (level != null) bidOrders = level.getOrders();
            }
        }
        // Only list sizes are compared, so different orders at the level with the same count do
        // not set changed.
        if (!changed) changed = (prevBidOrders.size() != bidOrders.size() || prevAskOrders.size() != askOrders.size());
    }

    // Orders ascending by tick value; a null argument compares as greater, so nulls sort last.
    public int compareByPrice(PriceLevel p) { return (p != null ? Integer.compare(priceTicks, p.priceTicks) : -1); }

    @Override
    public int compareTo(Object o) { return compareByPrice((PriceLevel) o); }

    final DomTable model;
    float price;
    int priceTicks, index;

    boolean sizesLoaded, ordersLoaded, changed = true;
    private float bidSize = 0, askSize = 0;
    private int bidCount = 0, askCount = 0;
    private String orderLabel;
    private List bidOrders = Collections.emptyList(), askOrders = Collections.emptyList();
    Boolean flag;
}
