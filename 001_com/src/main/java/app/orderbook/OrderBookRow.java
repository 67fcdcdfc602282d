/*
 * Holds one order-book level that pairs a bid and an ask, either of which may be null. A missing
 * side gets price and size 0, which the columns treat as empty. Prices are rounded per side by the
 * controller. Each value is size times price, so a size of 200 at 12.5 gives 2500.
 */
package app.orderbook;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.OrderFill;

import java.awt.Color;

class OrderBookRow {

	float bidValue=0f;
	float askValue=0f;
	float bidSize=0f;
	float askSize=0f;
	float bidSum=0f;
	float askSum=0f;
	float bidPrice;
	float askPrice;
	boolean visible=true;

	String bidMarketMakers = "";
	String askMarketMakers = "";

	Color bidColor = null;
	Color askColor = null;

	OrderBookRow(OrderBookController orderBookTable, OrderFill bid, OrderFill ask) {
		this.bidPrice = bid==null ? 0 : orderBookTable.roundPrice(bid.getPrice(), true);
		this.askPrice = ask==null ? 0 : orderBookTable.roundPrice(ask.getPrice(), false);
		this.bidSize = bid==null ? 0 : bid.getSize();
		this.askSize = ask==null ? 0 : ask.getSize();
		this.bidValue = bidSize*bidPrice;
		this.askValue = askSize*askPrice;

		// The market makers are the symbols of the fill's parts joined with commas, or an empty
		// string when there are none.
		this.bidMarketMakers = (bid==null || CommonUtils.isEmpty(bid.getPartsCopy())) ? "" : CommonUtils.join(bid.getPartsCopy(), ",", (pl) -> pl.getSymbol());
		this.askMarketMakers = (ask==null || CommonUtils.isEmpty(ask.getPartsCopy())) ? "" : CommonUtils.join(ask.getPartsCopy(), ",", (pl) -> pl.getSymbol());
	}
}
