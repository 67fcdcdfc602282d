/*
 * Converts an amount through a live ticker's bid/ask midpoint, rounded by the ticker's instrument.
 * The constructor subscribes this converter to the ticker and destroy unsubscribes it, so each
 * instance needs one destroy call. Without a valid quote, values pass through unchanged.
 */
package com.melsanex.platform.databean;

class DirectConverter extends BaseConverter {
    LiveTicker ticker;
    boolean inverted;
    boolean disconnected=false;

    DirectConverter(String label, LiveTicker ticker, boolean inverted) {
        super(label);
        this.ticker=ticker;
        this.inverted=inverted;
        this.ticker.addPropertyChangeListener(this);
    }

    public void destroy() {
        ticker.removePropertyChangeListener(this);
    }

    double convert(double value) {
        MWInstrument instr=ticker.getInstrument();
        double quote=instr.round((ticker.getBidPrice()+ticker.getAskPrice())/2.0);
        if(instr.isValueValid(quote)) {
            double div=instr.getPLDivisor();
            // Example, not inverted: value 100, quote 1.25 and divisor 10 give 100/1.25=80, then
            // 80*10=800; inverted multiplies by the quote and divides by the divisor instead. A
            // divisor of zero or less is skipped.
            if(inverted) {
                value*=quote;
                value=div>0.0D?value/div:value;
            } else {
                value/=quote;
                value=div>0.0D?value*div:value;
            }
        } else {
            // A conversion attempted while the quote is invalid and the ticker is disconnected
            // sets the flag that makes isExpired true.
            if(!ticker.isConnected())
                disconnected=true;
        }
        return value;
    }

    boolean isAvailable() {
        MWInstrument instr=ticker.getInstrument();
        double quote=instr.round((ticker.getBidPrice()+ticker.getAskPrice())/2.0);
        return instr.isValueValid(quote);
    }

    double convertInverse(double value) {
        MWInstrument instr=ticker.getInstrument();
        double quote=instr.round((ticker.getBidPrice()+ticker.getAskPrice())/2.0);
        if(instr.isValueValid(quote)) {
            double div=instr.getPLDivisor();
            if(inverted) {
                value/=quote;
                value=div>0.0D?value*div:value;
            } else {
                value*=quote;
                value=div>0.0D?value/div:value;
            }
        } else {
            if(!ticker.isConnected())
                disconnected=true;
        }
        return value;
    }

    public String toString() {
        return "Direct Converter: "+label+" "+ticker.getSymbol();
    }

    boolean isExpired() {
        // Nothing in this class clears the flag, so one disconnected lookup keeps the converter
        // expired even after quotes return; otherwise it is expired only while the quote is
        // invalid.
        if(disconnected)
            return true;
        return !isAvailable();
    }
}
