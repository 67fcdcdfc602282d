/*
 * Settings keyed by indicator id, holding one IndicatorInfo per built-in indicator; the typed
 * getters cast whatever is stored under the id constants from IndicatorHome. toV7 copies the
 * stored entries into a CGSettings. getAll lists the entries in display order, with last and
 * settlement added only when ServiceManager reports them as included. A single static
 * MarketDataMapping serves as the definition for every instance.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.CGSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IndicatorSettings extends Settings {

	public IndicatorSettings() { super(); }
	/**
	 * Fills the new instance through the inherited fromJSON.
	 */
	public IndicatorSettings(JSONObject json) { super(); fromJSON(json); }

	/**
	 * Only non-null entries are written, so ids with nothing stored are left untouched in the
	 * target.
	 */
	public void toV7(CGSettings settings) {
		if (getBid() != null) settings.set(IndicatorHome.BID, getBid());
		if (getAsk() != null) settings.set(IndicatorHome.ASK, getAsk());
		if (getMidpoint() != null) settings.set(IndicatorHome.MIDPOINT, getMidpoint());
		if (getLast() != null) settings.set(IndicatorHome.LAST, getLast());
		if (getHigh() != null) settings.set(IndicatorHome.HIGH, getHigh());
		if (getLow() != null) settings.set(IndicatorHome.LOW, getLow());
		if (getOpen() != null) settings.set(IndicatorHome.OPEN, getOpen());
		if (getClose() != null) settings.set(IndicatorHome.CLOSE, getClose());
		if (getPrevHigh() != null) settings.set(IndicatorHome.PREV_HIGH, getPrevHigh());
		if (getPrevLow() != null) settings.set(IndicatorHome.PREV_LOW, getPrevLow());
		if (getAvgEntry() != null) {
			// The single stored average-entry info is written under both the long and short ids.
			settings.set(IndicatorHome.AVG_ENTRY_LONG, getAvgEntry());
			settings.set(IndicatorHome.AVG_ENTRY_SHORT, getAvgEntry());
		}
		if (getSettlement() != null) settings.set(IndicatorHome.SETTLEMENT, getSettlement());
	}
	
	/**
	 * Each getter casts the stored value, so a non-IndicatorInfo value under an id would throw
	 * ClassCastException.
	 */
	public IndicatorInfo getBid() { return (IndicatorInfo)get(IndicatorHome.BID); }
	
	public IndicatorInfo getAsk() { return (IndicatorInfo)get(IndicatorHome.ASK); }
	
	public IndicatorInfo getMidpoint() { return (IndicatorInfo)get(IndicatorHome.MIDPOINT); }
	
	public IndicatorInfo getLast() { return (IndicatorInfo)get(IndicatorHome.LAST); }
	
	public IndicatorInfo getHigh() { return (IndicatorInfo)get(IndicatorHome.HIGH); }
	
	public IndicatorInfo getLow() { return (IndicatorInfo)get(IndicatorHome.LOW); }
	
	public IndicatorInfo getOpen() { return (IndicatorInfo)get(IndicatorHome.OPEN); }
	
	public IndicatorInfo getClose() { return (IndicatorInfo)get(IndicatorHome.CLOSE); }
	
	public IndicatorInfo getPrevHigh() { return (IndicatorInfo)get(IndicatorHome.PREV_HIGH); }
	
	public IndicatorInfo getPrevLow() { return (IndicatorInfo)get(IndicatorHome.PREV_LOW); }
	
	public IndicatorInfo getInd(String name) { return (IndicatorInfo)get(name); }
	
	/**
	 * Reads only the long key; set(...) with an info whose id is the short key stores it where
	 * this getter never looks.
	 */
	public IndicatorInfo getAvgEntry() { return (IndicatorInfo)get(IndicatorHome.AVG_ENTRY_LONG); }
	
	public IndicatorInfo getSettlement() { return (IndicatorInfo)get(IndicatorHome.SETTLEMENT); }
	
	/**
	 * Stores each non-null info under its own id; null entries are skipped.
	 */
	public void set(IndicatorInfo... inds) {
		for(IndicatorInfo ind : inds)
			if (ind != null) this.set(ind.getId(), ind);
	}
	
	/**
	 * Order is last (if included), average entry, midpoint, bid, ask, high, low, open, close, then
	 * settlement (if included). Prev high/low are never listed.
	 */
	public List getAll() {
		List list = new ArrayList();
		// getLast() is added without a null check, so the list can hold null here.
		if (ServiceManager.isLastIncluded(null))
			list.add(getLast());
		Util.add(list, new IndicatorInfo[] {getAvgEntry(), getMidpoint(), getBid(), getAsk(), getHigh(), getLow(), getOpen(), getClose()});
		if (ServiceManager.isSettlementIncluded())
			list.add(getSettlement());
		return list;
	}
	
	@Override
	protected Definition getDefinition() { return definition; }
	private static Definition definition = new MarketDataMapping();
}
