package gfx.tick;

import com.melsanex.common.Utils;
import com.melsanex.platform.common.Settings;
import java.text.SimpleDateFormat;
import java.util.Date;
import app.bars.BidAskPriceSizeTick;
import app.bars.BidAskPriceTick;
import app.bars.BidAskSizeTick;
import app.bars.BidAskTick;
import app.bars.FullTick;

/**
 * A helper for creating tick instances and for formatting the tick time.
 *
 */
public class TickFactory {
    /** Returns a new price tick. */
    public static MarketTick newPriceTick(float price, float volume, long time) {
        return new PriceTick(price, volume, time);
    }

    /** Returns a new price tick with the given side. */
    public static MarketTick newPriceTickWithSide(float price, float volume, long time, boolean isAskTick) {
        return new PriceTick(price, volume, time, isAskTick);
    }

    /** Returns a new bid/ask tick without last trade price (only initialize bid and ask quotes). */
    public static MarketTick newBidAskTick(float bid, float ask, long time) {
        return new BidAskTick(bid, ask, time);
    }

    /** Returns a new tick with optional last trade price and/or bid/ask quotes */
    public static MarketTick newTick(float price, float vol, float bid, float ask, long time) {
        if(price == 0f) return new BidAskTick(bid, ask, time);
        if(bid == 0f) return new PriceTick(price, vol, time);
        else return new BidAskPriceTick(price, vol, bid, ask, time);
    }

    /** Returns a new tick with optional last trade price and/or bid/ask quotes */
    public static MarketTick newTickChecked(float price, float vol, float bid, float ask, long time) {
        if(price == 0f) return new BidAskTick(bid, ask, time);
        if(bid == 0f) return new PriceTick(price, vol, time);
        else return new BidAskPriceTick(price, vol, bid, ask, time);
    }

    /** Returns a new full quote with optional last trade price, volume and/or bid/ask quotes. (check for zeros) */
    public static MarketTick newQuoteTick(float price, float vol, float bid, float bs, float ask, float as, long time) {
    	if(price == 0f) {
    		if(bs == 0f) return new BidAskTick(bid, ask, time);
    		else return new BidAskSizeTick(bid, bs, ask, as, time);
    	}
    	else if(bs != 0) return new BidAskPriceSizeTick(price, vol, bid, bs, ask, as, time);
        if(bid == 0f) return new PriceTick(price, vol, time);
        else return new BidAskPriceTick(price, vol, bid, ask, time);
    }

    public static MarketTick newAbstractTick(float price, float vol, float bid, float bs, float ask, float as, long time) {
        return new FullTick(price, vol, bid, bs, ask, as, time);
    }

    /** Return the formatted tick time; the date is only included for times up to the start of today. */
    public static String formatTime(long time) {
        // Times after the start of today show only the clock; earlier times also show month and
        // day.
        if(time > Utils.startOfToday()) return formatWithZone(Settings.isClock24() ? timeFormat : timeAmPmFormat, time);
        else return formatWithZone(Settings.isClock24() ? dateTimeFormat : dateTimeAmPmFormat, time);
    }

    /**
     * SimpleDateFormat is not thread safe, so each shared instance is locked while its zone is
     * updated and it formats. The zone is compared by reference and reset whenever the effective
     * zone object changes.
     */
    static String formatWithZone(SimpleDateFormat fmt, long time) {
        synchronized(fmt) {
            if(fmt.getTimeZone() != Settings.getEffectiveTimeZone())
                fmt.setTimeZone(Settings.getEffectiveTimeZone());
            return fmt.format(new Date(time));
        }
    }

    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM-dd HH:mm:ss.SSS");
    static SimpleDateFormat dateTimeAmPmFormat = new SimpleDateFormat("MMM-dd hh:mm:ss.SSS a");
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    static SimpleDateFormat timeAmPmFormat = new SimpleDateFormat("hh:mm:ss.SSS a");
}
