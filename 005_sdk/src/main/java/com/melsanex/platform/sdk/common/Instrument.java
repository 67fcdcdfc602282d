package com.melsanex.platform.sdk.common;

import java.util.TimeZone;

/**
 * This interface represents an instrument instance that is provided by the platform. An instrument is like a symbol or ticker but also contains additional contract information such as tick size, tick value and the ability to retrieve quote information.
 *
 */
public interface Instrument
{
    /** @return The symbol of the underlying product. Typically the same as getSymbol() for non-derivative products */
    public String getUnderlying();

    /** @return The unique symbol used to identify this instrument */
    public String getSymbol();

    /** @return The symbol used by the exchange to refer to this instrument. Not all instruments have exchange symbols. */
    public String getExchangeSymbol();
    
    /** @return This instrument's type */
    public Enums.InstrumentType getType();

    /** @return The instrument's broker */
    public Enums.Service getBroker();

    /** @return The instrument's data source */
    public Enums.Service getDataSource();

    /** @return Will properly round a price based on this instrument's tick size. */
    public float round(float price);
    
    /** @return Will properly round a price based on this instrument's tick size. */
    public double round(double price);
    
    /** @return Will round and format a price based on the locale set by the platform */
    public String format(float price);
    
    /** @return Will round and format a price based on the locale set by the platform */
    public String format(double price);
    
    /** @return The default quantity associated with this instrument */
    public int getDefaultQuantity();
    
    /** @return The point size of this instrument */
    public double getPointSize();
    
    /** @return The tick size of this instrument */
    public double getTickSize(); 
    
    /** Calculate the unrealized PnL for the given price and quantity */ 
    public double calcPnL(double price, int quantity);
    
    /** Calculate commission for the given quantity */ 
    public double calcCommission(int quantity);
    
    // Quote Utility Methods
    
    /**
     * @return the last price received for this instrument or NaN if no quote is available.
     */
    public float getLastPrice();
    
    /**
     * @return the last bid price received for this instrument or NaN if no quote is available.
     */
    public float getBidPrice();
    
    /**
     * @return the last ask price received for this instrument or NaN if no quote is available.
     */
    public float getAskPrice();
    
    /**
     * @return the middle of the best bid and ask prices received for this instrument or NaN if no quote is available.
     */
    public float getMidpoint();
    
    /**
     * @return the price that is best for buying at the current time. If the instrument is very active then this will be similar to the ask price otherwise it will be similar to the lastPrice. This value is calculated on the fly and will change with every update.
     */
    public float getBuyPrice();
    
    /**
     * @return the price that is best for selling at the current time. If the instrument is very active then this will be similar to the bid price otherwise it will be similar to the lastPrice. This value is calculated on the fly and will change with every update.
     */
    public float getSellPrice();
    
    /**
     * @return the change in price between the current lastPrice and the previousClose. Will return NaN if this information is not available from the data source.
     */
    public float getChange();
    
    /**
     * @return the last trade size received for this instrument or -1 if no quote is available.
     */
    public int getLastSize();
    
    /**
     * @return the last ask size received for this instrument or -1 if no quote is available.
     */
    public int getAskSize();
    
    /**
     * @return the last bid size received for this instrument or -1 if no quote is available.
     */
    public int getBidSize();
    
    /**
     * @return the current spread between the ask and bid prices. If either ask or bid price is NaN then this will return NaN.
     */
    public float getSpread();
    
    /**
     * @return the high price for this instrument since the market opened or NaN if it is not available.
     */
    public float getHigh();
    
    /**
     * @return the low price for this instrument since the market opened or NaN if it is not available.
     */
    public float getLow();
    
    /**
     * @return the open price for this instrument at the beginning of the market day of NaN if it is not available.
     */
    public float getOpen();
    
    /**
     * @return the previous closing price for this instrument or NaN it is is not available.
     */
    public float getPreviousClose();
    
    /**
     * @return the last received timestamp for this instrument. This value is updated with every quote update. Returns 0 is no quote data has been received.
     */
    public long getLastTimestamp();
    
    /**
     * Given a timestamp will return the timestamp of the start of the day. For example: Real-Time Equities - 6/15/2012 8:12:33.345 => 6/15/2012 9:30:00.000 GMT Real-Time Futures - 6/15/2012 2:12:33.345 => 6/15/2012 00:00:00.000 GMT Historical Equities - 6/15/2012 00:00:00.000 (timestamp argument is ignored) Historical Futures - 6/15/2012 2:12:33.345 => 6/10/2012 18:00:00.000 GMT
     * @param timestamp The timestamp of the bar
     * @param fastFail If true return -1 if not sure what the start of day is. If false, will estimate or dynamically set the start of day based on data.
     * @return The timestamp of the bar representing the start of the research/market day.
     */
    public long getStartOfDay(long timestamp, boolean fastFail);
    
    /**
     * Given a timestamp will return the timestamp of the end of the day. For example: Real-time Equities - 6/15/2012 10:21:32.345 => 6/15/2012 15:00:00.000 (3pm Central Time) GMT Real-time Futures - 6/15/2012 11:42:12.345 => 6/15/2012 16:15:00.000 GMT
     * @param timestamp The timestamp of the bar
     * @param fastFail If true return -1 if not sure what the end of day is. If false, will estimate based on previous data.
     * @return The timestamp of the bar representing the end of the research/market day.
     */
    public long getEndOfDay(long timestamp, boolean fastFail);
    
    /**
     * Given a timestamp will return the timestamp of the start of the week. For example: Real-time Equities - 6/15/2012 8:12:33.345 => 6/15/2012 8:12:33.345 GMT Historical Equities - 6/15/2012 8:12:33.345 => 6/11/2012 10:00:00.000 GMT
     * @param exact If this is true and the full week could not be determined then will return -1. Note: however we base the exact calculation on a 24/7 market (like forex). Many contracts may pass this test but may not respect this exactly due to varying times by broker and data source.
     */
    public long getStartOfWeek(long timestamp, boolean exact);
    
    /**
     * Given a timestamp will return the timestamp of the end of the week. For example (6/15 is a Friday): Real-time Equities - 6/15/2012 8:12:33.345 => 9:30am on a Friday Historical Equities - 6/15/2012 8:12:33.345 => 6/1/2012 15:00:00.000 GMT
     * @param exact If this is true and the full week could not be determined then will return -1. Note: however we base the exact calculation on a 24/7 market (like forex). Many contracts may pass this test but may not respect this exactly due to varying times by broker and data source.
     */
    public long getEndOfWeek(long timestamp, boolean exact);
    
    /**
     * Given a timestamp will return the timestamp of the start of the month. For example: Real-time Equities - 10/15/2012 8:12:33.345 => 10/1/2012 9:30:00.000 GMT Historical Equities - 10/15/2012 8:12:33.345 => 9/28/2012 10:00:00.000 GMT
     * @param exact If this is true and the full month could not be determined then will return -1. Note: however we base the exact calculation on a 24/7 market (like forex). Many contracts may pass this test but may not respect this exactly due to varying times by broker and data source.
     */
    public long getStartOfMonth(long timestamp, boolean exact);
    
    /**
     * Given a timestamp will return the start of the next month. For example: Real-time Equities - 10/15/2012 8:12:33.345 => 10/31/2012 9:30:00.000 GMT Historical Equities - 10/15/2012 8:12:33.345 => 10/31/2012 10:00:00.000 GMT
     * @param exact If this is true and the full month could not be determined then will return -1. Note: however we base the exact calculation on a 24/7 market (like forex). Many contracts may pass this test but may not respect this exactly due to varying times by broker and data source.
     */
    public long getEndOfMonth(long timestamp, boolean exact);

    /** Returns the TimeZone for this instrument. If instrument does not specify a time zone, returns platform's time zone. */
    public TimeZone getTimeZone();
}
