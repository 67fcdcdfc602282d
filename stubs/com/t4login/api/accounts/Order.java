// Stand-in for the T4 trading API, which no registry serves: only the members this
// program calls.
package com.t4login.api.accounts;

import com.t4login.datetime.NDateTime;
import com.t4login.definitions.BuySell;
import com.t4login.definitions.OrderLink;
import com.t4login.definitions.OrderStatus;
import com.t4login.definitions.PriceType;
import com.t4login.definitions.TimeType;
import com.t4login.definitions.priceconversion.Price;
import java.util.ArrayList;
import java.util.List;

public class Order {

	private String uniqueID;
	private String marketID;
	private String tag;
	private BuySell side;
	private PriceType priceType;
	private TimeType timeType;
	private OrderStatus orderStatus;
	private OrderLink orderLink;
	private String ordersLinked;
	private boolean isWorking;
	private int currentVolume;
	private int newVolume;
	private int workingVolume;
	private int totalFillVolume;
	private int maxShow;
	private Price currentLimitPrice;
	private Price newLimitPrice;
	private Price currentStopPrice;
	private Price newStopPrice;
	private Price trailPrice;
	private NDateTime lastFillTime;
	private OrderUpdate lastUpdate;
	private OrderChange change;

	private final List<Trade> trades = new ArrayList<>();
	public List<Trade> getTrades() {
		return trades;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public String getMarketID() {
		return marketID;
	}

	public String getTag() {
		return tag;
	}

	public BuySell getSide() {
		return side;
	}

	public PriceType getPriceType() {
		return priceType;
	}

	public TimeType getTimeType() {
		return timeType;
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public OrderLink getOrderLink() {
		return orderLink;
	}

	public String getOrdersLinked() {
		return ordersLinked;
	}

	public boolean getIsWorking() {
		return isWorking;
	}

	public int getCurrentVolume() {
		return currentVolume;
	}

	public int getNewVolume() {
		return newVolume;
	}

	public int getWorkingVolume() {
		return workingVolume;
	}

	public int getTotalFillVolume() {
		return totalFillVolume;
	}

	public int getMaxShow() {
		return maxShow;
	}

	public Price getCurrentLimitPrice() {
		return currentLimitPrice;
	}

	public Price getNewLimitPrice() {
		return newLimitPrice;
	}

	public Price getCurrentStopPrice() {
		return currentStopPrice;
	}

	public Price getNewStopPrice() {
		return newStopPrice;
	}

	public Price getTrailPrice() {
		return trailPrice;
	}

	public NDateTime getLastFillTime() {
		return lastFillTime;
	}

	public OrderUpdate getLastUpdate() {
		return lastUpdate;
	}

	public OrderChange getChange() {
		return change;
	}
}
