/*
 * Holds one symbol's latest quote and session figures in boxed Double fields, so a field that was
 * never set stays null rather than 0. The symbol is set only by the constructor; each other field
 * has a plain getter and a void setter, so calls cannot be chained as in the other info classes.
 */
package app.trade;

public class QuoteInfo {

    String symbol;
    /**
     * Callers that unbox any of these getters into a double get a NullPointerException while the
     * field is still null.
     */
    Double bid;
    Double ask;
    Double last;
    Double high;
    Double low;
    Double open;
    Double close;

    Double volume;
    Double vwap;
    Double prevClose;
    Double settlement;
    /**
     * Like the price fields, currency stays null until setCurrency runs.
     */
    String currency;

    public QuoteInfo(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public Double getBid() {
        return bid;
    }

    public void setBid(Double bid) {
        this.bid = bid;
    }

    public Double getAsk() {
        return ask;
    }

    public void setAsk(Double ask) {
        this.ask = ask;
    }

    public Double getLast() {
        return last;
    }

    public void setLast(Double last) {
        this.last = last;
    }

    public Double getHigh() {
        return high;
    }

    public void setHigh(Double high) {
        this.high = high;
    }

    public Double getLow() {
        return low;
    }

    public void setLow(Double low) {
        this.low = low;
    }

    public Double getOpen() {
        return open;
    }

    public void setOpen(Double open) {
        this.open = open;
    }

    public Double getClose() {
        return close;
    }

    public void setClose(Double close) {
        this.close = close;
    }

    public Double getVolume() {
        return volume;
    }

    public void setVolume(Double volume) {
        this.volume = volume;
    }

    public Double getSettlement() {
        return settlement;
    }

    public void setSettlement(Double settlement) {
        this.settlement = settlement;
    }

    public Double getVwap() {
        return vwap;
    }

    public void setVwap(Double vwap) {
        this.vwap = vwap;
    }

    public Double getPrevClose() {
        return prevClose;
    }

    public void setPrevClose(Double prevClose) {
        this.prevClose = prevClose;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
