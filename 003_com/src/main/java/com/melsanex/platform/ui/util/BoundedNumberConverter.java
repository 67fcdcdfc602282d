/*
 * Converts numbers to and from spinner text, clamping anything above maxValue to maxValue and
 * keeping one decimal place for values that are not integers.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.platform.sdk.common.Util;

import javafx.util.StringConverter;

class BoundedNumberConverter extends StringConverter<Number> {
	final private int maxValue;
	
	BoundedNumberConverter(int value) {
		maxValue = value;
	}

	@Override
	public String toString(Number value) {
		return format(value);
	}
	
	@Override
	public Number fromString(String value) {
		return parse(value);
	}
	
	public String format(Number value) {
		if (value.doubleValue() > maxValue) 
			return maxValue+"";
		return value instanceof Integer ? ""+value.intValue() : ""+Util.round(value.doubleValue(), 1); 
	}
	
	public Number parse(String text) {
		if (Util.toDouble(text) > maxValue) 
			return maxValue;
		// Text without a dot parses as an Integer, so "12" gives 12, while "12.34" goes through
		// Util.round to one place.
		if (text.indexOf('.') < 0) return Integer.valueOf(text);
		return Util.round(Double.valueOf(text), 1);
	}
}
