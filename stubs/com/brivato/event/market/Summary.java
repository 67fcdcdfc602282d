// Stand-in for the brivato market event API, which no registry serves: only the members this
// program calls.
package com.brivato.event.market;

public class Summary {

	private double dayOpenPrice;
	private double dayHighPrice;
	private double dayLowPrice;
	private double dayClosePrice;
	private PriceType dayClosePriceType;
	private double prevDayClosePrice;
	private PriceType prevDayClosePriceType;
	private double prevDayVolume;
	private long openInterest;

	public double getDayOpenPrice() {
		return dayOpenPrice;
	}

	public double getDayHighPrice() {
		return dayHighPrice;
	}

	public double getDayLowPrice() {
		return dayLowPrice;
	}

	public double getDayClosePrice() {
		return dayClosePrice;
	}

	public PriceType getDayClosePriceType() {
		return dayClosePriceType;
	}

	public double getPrevDayClosePrice() {
		return prevDayClosePrice;
	}

	public PriceType getPrevDayClosePriceType() {
		return prevDayClosePriceType;
	}

	public double getPrevDayVolume() {
		return prevDayVolume;
	}

	public long getOpenInterest() {
		return openInterest;
	}

	public void setDayOpenPrice(double dayOpenPrice) {
		this.dayOpenPrice = dayOpenPrice;
	}

	public void setDayHighPrice(double dayHighPrice) {
		this.dayHighPrice = dayHighPrice;
	}

	public void setDayLowPrice(double dayLowPrice) {
		this.dayLowPrice = dayLowPrice;
	}

	public void setDayClosePrice(double dayClosePrice) {
		this.dayClosePrice = dayClosePrice;
	}

	public void setDayClosePriceType(PriceType dayClosePriceType) {
		this.dayClosePriceType = dayClosePriceType;
	}

	public void setPrevDayClosePrice(double prevDayClosePrice) {
		this.prevDayClosePrice = prevDayClosePrice;
	}

	public void setPrevDayClosePriceType(PriceType prevDayClosePriceType) {
		this.prevDayClosePriceType = prevDayClosePriceType;
	}

	public void setPrevDayVolume(double prevDayVolume) {
		this.prevDayVolume = prevDayVolume;
	}

	public void setOpenInterest(long openInterest) {
		this.openInterest = openInterest;
	}
}
