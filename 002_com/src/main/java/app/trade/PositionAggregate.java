/*
 * Folds a list of positions for one account and instrument into long and short totals and
 * volume-weighted average prices. All figures are computed once in the constructor and afterwards
 * only read through getters; only open positions count, positive quantities going to the long side
 * and negative ones to the short side.
 */
package app.trade;

import com.melsanex.common.Util;

import java.util.Collections;
import java.util.List;

public class PositionAggregate {
    List positions;

    private float shortQuantity = 0;
    private float longQuantity = 0;
    private float avgShortPrice = 0;
    private float avgLongPrice = 0;
    private float avgPrice = 0;

    private String accountId;
    private String instrumentKey;

    public PositionAggregate(List positions, String accountId, String instrumentKey) {
        this.positions = positions;
        this.accountId = accountId;
        this.instrumentKey = instrumentKey;

        // When Util.isEmpty reports no positions, the list becomes an empty list and every total
        // and average stays zero.
        if (Util.isEmpty(positions)) {
            this.positions = Collections.emptyList();
            return;
        }

        float longQty = 0;
        float shortQty = 0;
        float longAmount = 0;
        float shortAmount = 0;

        for (Object item : positions) {
            // Each element must be a PositionInfo, or the cast throws ClassCastException.
            PositionInfo pos = ((PositionInfo) item);
            if (!pos.isOpen()) continue;
            if (pos.getQuantity() > 0) {
                longQty += pos.getQuantity();
                longAmount += Math.abs(pos.getAvgPrice() * pos.getQuantity());
            } else if (pos.getQuantity() < 0) {
                shortQty += pos.getQuantity();
                shortAmount += Math.abs(pos.getAvgPrice() * pos.getQuantity());
            }
        }
        // Short quantities were summed as negatives, so the short total is stored as a positive
        // count.
        shortQty = Math.abs(shortQty);

        // Save values
        longQuantity = longQty;
        shortQuantity = shortQty;
        avgLongPrice = longQty == 0 ? 0 : longAmount / longQty;
        avgShortPrice = shortQty == 0 ? 0 : shortAmount / shortQty;

        // With both sides open the average is weighted by volume, e.g. 10 long at 100 (amount
        // 1000) and 5 short at 110 (amount 550) give 1550 / 15 = 103.33.
        if (longQty == 0) avgPrice = avgShortPrice;
        else if (shortQty == 0) avgPrice = avgLongPrice;
        else avgPrice = (longAmount + shortAmount) / (longQty + shortQty);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getInstrumentKey() {
        return instrumentKey;
    }

    // return the position list
    public List getPositions() {
        return positions;
    }

    public float getNetQuantity() {
        return longQuantity - Math.abs(shortQuantity);
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public float getShortQuantity() {
        return shortQuantity;
    }

    public float getAvgShortPrice() {
        return avgShortPrice;
    }

    public float getLongQuantity() {
        return longQuantity;
    }

    public float getAvgLongPrice() {
        return avgLongPrice;
    }
}
