/*
 * Holds one level of the depth book, with bid and ask figures side by side, filled from two
 * DomLevel objects in the constructor. A null level leaves its side at zero price and size, which
 * the columns read as an empty side.
 */
package app.depth;

import com.melsanex.common.Util;
import com.melsanex.platform.service.DomLevel;
import com.melsanex.platform.service.DepthSource;

import java.awt.Color;

class OrderBookRow {
    float bidValue = 0;
    float askValue = 0;
    float bidSize = 0;
    float askSize = 0;
    float bidSum = 0;
    float askSum = 0;
    float bidPrice;
    float askPrice;
    boolean active = true;
    String bidMmNames = "";
    String askMmNames = "";
    Color bidColor = null;
    Color askColor = null;
    
    OrderBookRow(DepthBookTable t, DomLevel bid, DomLevel ask){
        // Prices are rounded through the table, with the flag true for the bid and false for the
        // ask.
        bidPrice = bid == null ? 0 : t.roundPrice(bid.getPrice(), true);
        askPrice = ask == null ? 0 : t.roundPrice(ask.getPrice(), false);
        bidSize = bid == null ? 0 : bid.getSize();
        askSize = ask == null ? 0 : ask.getSize();
        
        // Value uses the rounded price, so size 200 at 10.5 gives 2100, and an empty side gives 0.
        bidValue = bidSize * bidPrice;
        askValue = askSize * askPrice;
        
        // Market maker ids are joined with commas, and a missing level or an empty list gives an
        // empty string.
        bidMmNames = (bid==null || Util.isEmpty(bid.getMarketMakers())) ? ""
        		: Util.separate(bid.getMarketMakers(), ",", x -> ((DepthSource) x).getId());
        askMmNames = (ask==null || Util.isEmpty(ask.getMarketMakers())) ? ""
        		: Util.separate(ask.getMarketMakers(),",", x -> ((DepthSource) x).getId());
    }
}
