/*
 * Action identified by a "SYMBOL:"-prefixed key that lazily looks up its instrument and swaps in
 * the result of resolveExpiredContract, rewriting the key when that result is a different
 * instrument. Equality and hashing both go through getId, so they follow the key as it stands
 * after any rewrite.
 */
package com.melsanex.platform.ui.draw.graph;

import app.action.Action;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.common.CommonUtil;

public class InstrumentActionId implements Action {
	private String key;
	private MWInstrument cachedInstrument;

	public static boolean isSymbolKey(String key) {
		if (Util.isEmpty(key)) return false;
		return key.startsWith("SYMBOL:");
	}

	public InstrumentActionId(String key) {
		// Keys without the prefix are rejected up front, so getInstrument can strip it without
		// checking.
		if(!key.startsWith("SYMBOL:")) throw new IllegalArgumentException("Key must start with SYMBOL:");
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		// An argument that is not an Action fails the cast and is treated as unequal.
		try {
			return Util.compare(getId(), ((Action)obj).getId());
		}catch(Exception ex) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	public MWInstrument getInstrument() {
		if(cachedInstrument != null) return cachedInstrument;
		// Seven characters is the length of "SYMBOL:", so "SYMBOL:ABC" yields "ABC".
		String id = key.substring(7);
		MWInstrument ins = ChartUtil.findInstrument(id);
		var resolved = MWInstrument.resolveExpiredContract(ins);
		// A failed resolution is not cached, so a later call tries the lookup again.
		if(resolved == null) {
			Util.log.warning("InstrumentActionId::getInstrument() unable to resolve: "+id);
			return null;
		}
		if(ins != resolved)
			key = "SYMBOL:"+resolved.getKey();
		cachedInstrument = resolved;
		return resolved;
	}

	@Override public String getId() { return key; }
	@Override public String getName() {
		MWInstrument ins = getInstrument();
		return ins == null? "UNKNOWN" : ins.getSymbolDisplay();
	}
	@Override public boolean isAllowed() {
		return true;
	}
	@Override public Object getCategory() {
		return Enums.ActionCategory.SYMBOL;
	}

	public static boolean isSymbolId(String key)
	{
		if (CommonUtil.isNullOrEmpty(key)) return false;
		return key.startsWith("SYMBOL:");
	}
}
