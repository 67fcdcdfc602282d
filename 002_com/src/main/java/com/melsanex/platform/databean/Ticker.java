/*
 * Ticker is the interface through which the platform reads one instrument's market state: quotes,
 * daily and multi-week statistics, order book depth, listeners, and tick and bar history. Its
 * default methods derive values from the abstract ones. formatPrice and getRateId go through the
 * instrument, and calcOpenPL combines getCurrentPrice with the instrument's PnL and currency
 * conversion. notifyProperties pushes each quote property through the notify overloads. By default
 * a ticker reports itself as not replay and takes its clock from ServiceManager.
 */
package com.melsanex.platform.databean;

import app.bars.TickData;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import replay.DataContext2;
import com.melsanex.platform.databean.TickListener;

import java.util.List;

public interface Ticker extends Copyable, PropertyBean, Instrument
{
	MWInstrument getInstrument();

	OrderBook getDepthBook();

	void addDepthListener(DepthListener listener);

	void removeDepthListener(DepthListener listener);

	String getSymbolDisplay();

	@Override
	default String format(float val)
	{
		// Picks the PropertyBean default explicitly for plain number formatting, while formatPrice
		// uses the instrument's price rules instead.
		return PropertyBean.super.format(val);
	}

	@Override
	default String format(double val)
	{
		return PropertyBean.super.format(val);
	}

	@Override
	default String formatPrice(float val)
	{
		return getInstrument().formatPrice(val);
	}

	default String getRateId()
	{
		// Looks up the LiveTicker for the same instrument, so every implementation that keeps this
		// default reports that ticker's rate id, not one of its own.
		return LiveTicker.get(getInstrument()).getRateId();
	}

	void addListenerFirst(TickOperation listener);

	void addTickListener(TickListener listener);

	void removeTickListener(TickListener listener);

	default boolean isReplay()
	{
		return false;
	}

	default long getCurrentTime()
	{
		// Defaults to ServiceManager's current time; implementations may override it to supply
		// their own clock.
		return ServiceManager.currentTime();
	}

	float getChangePer();

	float getInvChange();

	float getInvChangePer();

	float getDayVolume();

	float getDayRange();

	float getDayRangePercent();

	float getPercentOffOpen();

	float getPercentOffHigh();

	float getPercentOffLow();

	float getHighCalendarYear();

	float getLowCalendarYear();

	float getHigh52Week();

	float getLow52Week();

	float getHigh26Week();

	float getLow26Week();

	float getHigh13Week();

	float getLow13Week();

	float getHighPrevDay();

	float getLowPrevDay();

	float getSettlement();

	long getLastUpdate(String type);

	float getCurrentPrice(float entryPrice);

	default double calcOpenPL(float openPrice, float currentQty, String currency)
	{
		float currentPrice = getCurrentPrice(openPrice);
		MWInstrument instrument = getInstrument();
		// PnL is computed only when the instrument reports the current price as valid; otherwise
		// 0.0 is passed to the currency conversion.
		return instrument.convertTo(instrument.isValueValid(currentPrice) ? instrument.calcPnL(currentQty, currentPrice, openPrice) : 0.0, currency);
	}

	default float getMidOrLast()
	{
		float val = getLastPrice();
		// Falls back to the midpoint only when the last price is exactly 0.
		if (val == 0f)
			val = getMidpoint();
		return val;
	}

	VolumeProfile getVolumeProfile(boolean includeAfterHours);

	default void notifyProperties()
	{
		// Each property is sent with a fixed old value, 0 for quote fields and -1 for the week and
		// calendar-year extremes, so listeners receive every current value against that baseline.
		notify("close", 0f, getPreviousClose());
		notify("open", 0f, getOpen());
		notify("high", 0f, getHigh());
		notify("low", 0f, getLow());
		notify("dayVolume", 0f, getDayVolume());
		notify("lastPrice", 0f, getLastPrice());
		notify("lastSize", 0, getLastSize());
		notify("lastTimestamp", 0L, getLastTimestamp());
		notify("bidPrice", 0f, getBidPrice());
		notify("bidSize", 0, getBidSize());
		notify("askPrice", 0f, getAskPrice());
		notify("askSize", 0, getAskSize());
		notify("midpoint", 0f, getMidpoint());
		notify("change", 0f, getChange());
		notify("changePer", 0f, getChangePer());
		notify("invChange", 0f, getInvChange());
		notify("invChangePer", 0f, getInvChangePer());
		notify("settlement", 0f, getSettlement());
		notify("low13Week", -1f, getLow13Week());
		notify("high13Week", -1f, getHigh13Week());
		notify("low26Week", -1f, getLow26Week());
		notify("high26Week", -1f, getHigh26Week());
		notify("low52Week", -1f, getLow52Week());
		notify("high52Week", -1f, getHigh52Week());
		notify("lowCalendarYear", -1f, getLowCalendarYear());
		notify("highCalendarYear", -1f, getHighCalendarYear());
	}

	void notify(String prop, double oldVal, double newVal);

	void notify(String prop, float oldVal, float newVal);

	void notify(String prop, int oldVal, int newVal);

	void notify(String prop, long oldVal, long newVal);

	List getTicksByCount(long startTime, int ticks, boolean intraday);

	void forEachTick(long startTime, long endTime, boolean ascending, boolean includeStart, boolean includeStop, TickOperation operation, DataContext2 context);

	/** The ticks of the range with the last flag set and no data context, as LiveTicker does. */
	default void forEachTick(long startTime, long endTime, boolean ascending, boolean includeStart, TickOperation operation)
	{
		forEachTick(startTime, endTime, ascending, includeStart, true, operation, null);
	}

	void forEachBar(long startTime, long endTime, BarSize barSize, boolean intraday, BarOperation operation, DataContext2 context);

	List getBars(long startTime, long endTime, BarSize size, boolean intraday, DataContext2 context);

	List getBars(long endTime, int bars, BarSize size, boolean intraday, DataContext2 context);

	TickData getLastTick();
}
