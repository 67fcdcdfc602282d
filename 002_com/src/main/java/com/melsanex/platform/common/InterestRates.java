/*
 * Keeps one process-wide table of rates keyed by currency code. readJson fills it from a JSON
 * object and toJson writes it back out. Every read and write locks the shared insertion-ordered
 * map, so callers on different threads each see whole entries.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InterestRates {


	/** Rate for the currency, falling back to the USD rate (or 0 if neither is known) */
	public static double getRate(String currencyCode) {
		synchronized(rates) {
			Double rate = (Double)rates.get(currencyCode);
			if (rate == null) {
				rate = (Double)rates.get("USD");
				return rate == null ? 0 : rate.doubleValue();
			}
			return rate.doubleValue();
		}
	}

	/**
	 * Merges each non-null member into the table, overwriting keys already there. A blank string
	 * is ignored, and a parse or number error is only logged, so entries stored before the failing
	 * key remain.
	 */
	public static void readJson(String jsonString) {
		jsonString = Util.trim(jsonString);
		if (Util.isEmpty(jsonString)) return;
		try {
			JSONObject json = new JSONObject(jsonString);
			Iterator it = json.keys();
			while(it.hasNext()) {
				String key = Util.toString(it.next());
				if (json.isNull(key)) continue;
				putRate(key, json.getDouble(key));
			}
		} catch (Exception ex) {
			Util.log.warning("InterestRates::read() bad json string: "+jsonString);
		}
	}

	/**
	 * Rates USD=0.05 then EUR=0.03 give { "USD":0.05, "EUR":0.03 }; an empty table gives { }.
	 */
	public static String toJson() {
		String r = "{";
		boolean first = true;
		synchronized(rates) {
			for (String key : (Set<String>)rates.keySet()) {
				if (first) first = false;
				else r += ",";
				r += " \""+key+"\":"+rates.get(key);
			}
		}
		r += " }";
		return r;
	}

	static void putRate(String currencyCode, double rate) {
		synchronized(rates) {
			rates.put(currencyCode, rate);
		}
	}


	/**
	 * Insertion order fixes the key order toJson writes; the map is also the lock for every
	 * access.
	 */
	static Map rates = new LinkedHashMap();
}
