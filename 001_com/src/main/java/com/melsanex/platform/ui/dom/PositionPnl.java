/*
 * Keeps average entry prices and sizes for two sides, A and B, of a DOM model, and derives PnL,
 * ratios and differences from them. setValues marks a side's PnL stale when its price changes, and
 * the PnL getters recompute and cache it on the next read.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

class PositionPnl {
	double avgPriceA, avgPriceB, pnlA, pnlB;
	int sizeA, sizeB;

	final DomModel dom;
	
	PositionPnl(DomModel dom) {
		this.dom = dom;
		avgPriceA = avgPriceB = pnlA = pnlB = 0;
		sizeA = sizeB = 0;
	}
	
	double getPnlA() {
		// A value of -1 means stale; the constructor and reset leave 0, so nothing is computed
		// until setValues changes this side's price.
		if (pnlA != -1) return pnlA;
		Ticker ticker = dom.getTicker();
		MWInstrument instr = dom.getInstrument();
		if (instr == null) return 0;
		pnlA = instr.calcPnLAndConvert(ticker.getMidOrLast(), (float)avgPriceA, dom.getConversionRate());
		return pnlA;
	}
	
	double getPnlB() {
		if (pnlB != -1) return pnlB;
		Ticker ticker = dom.getTicker();
		MWInstrument instr = dom.getInstrument();
		if (instr == null) return 0;
		pnlB = instr.calcPnLAndConvert(ticker.getMidOrLast(), (float)avgPriceB, dom.getConversionRate());
		return pnlB;
	}
	
	double getRatio() {
		// Returns 0 rather than dividing by zero; for example, A=150 and B=100 give 1.5.
		return avgPriceB == 0 ? 0 : avgPriceA / avgPriceB;
	}
	
	double getDifference() {
		return avgPriceA - avgPriceB;
	}

	double getInverseRatio() {
		return avgPriceA == 0 ? 0 : avgPriceB / avgPriceA;
	}
	
	double getReverseDifference() {
		return avgPriceB - avgPriceA;
	}
	
	void setValues(double newAvgPriceA, int newSizeA, double newAvgPriceB, int newSizeB) {
		if (newAvgPriceA != avgPriceA) {
			avgPriceA = newAvgPriceA;
			pnlA = -1;
		}
		if (newAvgPriceB != avgPriceB) {
			avgPriceB = newAvgPriceB;
			pnlB = -1;
		}
		sizeA = newSizeA;
		sizeB = newSizeB;
	}

	void reset() {
		pnlA = pnlB = avgPriceA = avgPriceB = 0;
		sizeA = sizeB = 0;
	}
}
