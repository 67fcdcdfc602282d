/*
 * Turns a price into text that depends on the tick size. Ticks of 1/32, 1/64 or 1/128 give whole
 * points and three-digit 320ths; 1/8 and 1/256 give fractions; other ticks give decimals with as
 * many places as the tick has. run() formats a fixed sample and discards the result.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;

public class PriceFormat2 implements Runnable {
	
	@Override
	public void run() {
		formatPrice(0.99d, 0.0000000001);
	}

	static String formatPrice(double d, double tickSize) {
		int price = CommonUtil.getDecimalPlaces(tickSize);
		String fmt = "";
		if (tickSize == 1.0/64 || tickSize == 1.0/32 || tickSize == 1.0/128) {
			// 32nds with an extra tenths digit, e.g. 99'160
			double d1 = Math.floor(d);
			// For example, 99.5 with a 1/32 tick gives d1 99 and dec 160, so the result is 99'160.
			int dec = (int)(320*(d - d1));
			if (dec < 10) fmt = "00";
			else if (dec < 100) fmt = "0";
			return (int)d1 + "'" + fmt + dec;
		}
		else if (tickSize == 0.125) {
			double d1 = Math.floor(d);
			// For example, 99.375 gives 99 3/8.
			return (int)d1+" "+(int)(8*(d-d1))+"/8";
		}
		else if (tickSize == 1.0/128) {
			double d1 = Math.floor(d);
			return (int)d1+" "+((int)(128*(d-d1)))+"/128";
		}
		else if (tickSize == 1.0/256) {
			double d1 = Math.floor(d);
			return (int)d1+" "+(int)(256*(d-d1))+"/256";
		}
		else return CommonUtil.formatDecimal(d, price);
	}
	
	
}
