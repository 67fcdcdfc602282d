/*
 * Builds a live ticker whose prices are computed from the tickers of a custom instrument's
 * dependencies instead of coming from a feed. registerLevel1 and instrumentUpdated subscribe this
 * ticker as tick and property listener on each distinct dependency ticker and drop the ones no
 * longer needed. Each incoming tick then recomputes the whole value from the triggering tick plus
 * the other dependencies' last prices. The result is scaled, rounded and stored as last price,
 * size and timestamp, and a synthetic tick is recorded. dependentTickers is the shared state: it
 * decides which ticks count and what destroyTicker unsubscribes from.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.TickType;
import listener.TickListener;
import gfx.tick.MarketTick;
import gfx.tick.TickFactory;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public class CustomTicker extends LiveTicker implements TickListener {
	/**
	 * Distinct dependency tickers this object currently listens to; updateTickers replaces the
	 * whole list.
	 */
	private List dependentTickers = new ArrayList();

	protected CustomTicker(MWInstrument instrument) {
		super(instrument);
	}

	@Override
	protected void destroyTicker() {
		if (hasListeners())
			removeAllListeners();
		if (!AccountService.isOffline())
			CommonUtils.log.info("Destroying Ticker: " + getSymbol());
		// Unsubscribing runs under the shared directory lock and inside a batch, with endBatch in
		// finally so a failure still closes the batch.
		synchronized (directory) {
			try {
				AccountService.beginBatch();
				for (LiveTicker t : (List<LiveTicker>) dependentTickers) {
					t.removePropertyChangeListener(this);
					t.removeTickListener(this);
				}
				dependentTickers.clear();
				clearHistory();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AccountService.endBatch();
			}
		}
	}

	@Override
	protected void registerLevel1() {
		updateTickers();
	}

	public void instrumentUpdated() {
		// State and history are reset before re-subscribing so values computed from the old
		// dependency list are not mixed with new ones.
		clear();
		updateTickers();
		clearHistory();
	}

	private void updateTickers() {
		MWInstrument instr = getInstrument();
		if (!instr.isCustom()) {
			CommonUtils.log.severe("CustomTicker::updateTickers() not a custom instrument!");
			return;
		}
		// Several dependencies may point at the same instrument; the contains check keeps one
		// entry per ticker so each is subscribed only once.
		List tickers = new ArrayList();
		List<Dependency> deps = instr.getDependencies();
		for (Dependency dep : deps) {
			LiveTicker t = LiveTicker.get(dep.instr);
			if (!tickers.contains(t))
				tickers.add(t);
		}
		try {
			AccountService.beginBatch();
			for (LiveTicker t : (ArrayList<LiveTicker>) tickers) {
				// Tickers already subscribed are skipped, then the second loop unsubscribes from
				// tickers that dropped out of the new list.
				if (dependentTickers.contains(t))
					continue;
				t.addPropertyChangeListener(this);
				t.addTickListener(this);
			}
			for (LiveTicker t : (List<LiveTicker>) dependentTickers) {
				if (tickers.contains(t))
					continue;
				t.removePropertyChangeListener(this);
				t.removeTickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Assigned in finally, so the new list takes effect even if a subscribe call threw.
			dependentTickers = tickers;
			AccountService.endBatch();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {}

	@Override
	public void tick(MarketTick mt) {
		Ticker ticker = mt.getTicker();
		// Ticks from tickers outside the current list, such as one removed since, are ignored.
		if (!dependentTickers.contains(ticker))
			return;
		MWInstrument instr = getInstrument();
		List<Dependency> deps = instr.getDependencies();
		float val = 0.0f;
		if (instr.getCustomType() == CustomInstrumentType.INDEX) {
			boolean first = true, valid = true;
			for (Dependency dep : deps) {
				float price = 0.0f;
				// The ticker that fired supplies the tick's own price, falling back to the tick's
				// midpoint; other dependencies use their ticker's last price, then its midpoint.
				// If any price is still invalid the whole update is dropped.
				if (dep.instr == ticker.getInstrument()) {
					price = mt.getPrice();
					if (!dep.instr.isValueValid(price))
						price = mt.getPrice(BarData.MIDPOINT);
				} else {
					LiveTicker lt = LiveTicker.get(dep.instr);
					price = lt.getLastPrice();
					if (!dep.instr.isValueValid(price))
						price = lt.getMidpoint();
				}
				if (!dep.instr.isValueValid(price)) {
					valid = false;
					break;
				}
				// SUM adds the adjusted prices; MULTIPLY seeds with the first and multiplies in
				// the rest, e.g. adjusted 2 and 3 give 6.
				if (instr.getCustomOperation() == CustomOperation.SUM) {
					val += dep.adjust(price);
				} else if (instr.getCustomOperation() == CustomOperation.MULTIPLY) {
					if (first) {
						val = dep.adjust(price);
						first = false;
					} else
						val *= dep.adjust(price);
				}
			}
			if (!valid)
				return;
		} else {
			// Other types use only the first two dependencies, and a tick from neither of them
			// returns with no update; SPREAD gives v1 - v2 and any other type v1 / v2, e.g. 10 and
			// 4 give 6 or 2.5.
			if (deps.size() > 1) {
				Dependency d1 = deps.get(0);
				Dependency d2 = deps.get(1);
				float v1 = 0.0f, v2 = 0.0f;
				boolean valid = true;
				if (d1.instr == ticker.getInstrument()) {
					float price = mt.getPrice();
					if (!d1.instr.isValueValid(price))
						price = mt.getPrice(BarData.MIDPOINT);
					if (!d1.instr.isValueValid(price))
						valid = false;
					v1 += d1.adjust(price);
					LiveTicker lt = LiveTicker.get(d2.instr);
					price = lt.getLastPrice();
					if (!d2.instr.isValueValid(price))
						price = lt.getMidpoint();
					if (!d2.instr.isValueValid(price))
						valid = false;
					v2 += d2.adjust(price);
				} else {
					if (d2.instr == ticker.getInstrument()) {
						LiveTicker lt = LiveTicker.get(d1.instr);
						float price = lt.getLastPrice();
						if (!d1.instr.isValueValid(price))
							price = lt.getMidpoint();
						if (!d1.instr.isValueValid(price))
							valid = false;
						v1 += d1.adjust(price);
						price = mt.getPrice();
						if (!d2.instr.isValueValid(price))
							price = mt.getPrice(BarData.MIDPOINT);
						if (!d2.instr.isValueValid(price))
							valid = false;
						v2 += d2.adjust(price);
					} else {
						return;
					}
				}
				if (!valid)
					return;
				if (instr.getCustomType() == CustomInstrumentType.SPREAD) {
					val = v1 - v2;
				} else {
					val = v1 / v2;
				}
			}
		}
		// Scaling is skipped for a multiplier of 1 or 0, so 0 acts as no scaling; e.g. 0.5 with
		// multiplier 100 becomes 50 before rounding.
		if (instr.isCustomInverted())
			val = 1.0f / val;
		double mult = instr.getCustomMultiplier();
		if (mult != 1.0 && mult != 0.0)
			val *= mult;
		val = instr.round(val);
		update(TickType.LAST_PRICE, val);
		update(TickType.LAST_SIZE, mt.getVolumeAsFloat());
		long time = mt.getTime();
		// The timestamp never moves backwards and is pulled back to server time when more than a
		// minute ahead: with server time 1,000,000 ms, a tick at 1,070,000 becomes 1,000,000.
		if (time < getLastTimestamp())
			time = getLastTimestamp();
		long st = AccountService.getServerTime();
		if (time > st + (60 * 1000))
			time = st;
		update(TickType.LAST_TIMESTAMP, time);

		MarketTick last = getLastTick();
		// With no previous tick the new one counts as an ask tick.
		boolean askTick = (last == null ? true : last.isAskTick());
		if (last != null) {
			// if last != null trade is up, then ask tick, if trade down then bid tick, if same then keep same bid/ask status
			if (last.getPrice() < val)
				askTick = true;
			else if (last.getPrice() > val)
				askTick = false;
		}
		MarketTick tick = TickFactory.newAbstractTick(val, mt.getVolumeAsFloat(), 0, 0, 0, 0, time);
		tick.setAskTick(askTick);
		recordTick(tick);
	}
}
