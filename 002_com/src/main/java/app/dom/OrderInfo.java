/*
 * Holds the details of one pending order: price, size, type and side. It can produce a short text
 * of the type and size.
 */
package app.dom;

import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;

/** Contains all the info about a pending order in the market. */
class OrderInfo {
    float size, price, offset, extra;
    Enums.OrderType orderType;
    boolean buy;

    OrderInfo(float price, float size, Enums.OrderType orderType, boolean buy) {
        // Orders built without an offset get an offset of 0.
        this(price, size, orderType, buy, 0);
    }

    OrderInfo(float price, float size, Enums.OrderType orderType, boolean buy, float offset) {
        this.price = price;
        this.size = size;
        this.orderType = orderType;
        this.buy = buy;
        this.offset = offset;
    }

    /**
     * Returns the order type's text, then a space, then the size formatted by
     * ChartUtil.formatNumber.
     */
    String describe() {
        return orderType.toString() + " " + ChartUtil.formatNumber(size);
    }
}
