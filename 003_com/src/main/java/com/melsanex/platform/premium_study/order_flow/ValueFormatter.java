/*
 * A one-method callback that turns a numeric value into display text.
 */
package com.melsanex.platform.premium_study.order_flow;

interface ValueFormatter {
	public String format(double value);
}
