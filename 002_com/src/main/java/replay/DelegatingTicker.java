/*
 * Stands in for a Ticker found by key, forwarding nearly every query to the current underlying
 * ticker, which setTicker can swap at run time. Listeners register on this wrapper and are held in
 * its own lists. For each kind of event it attaches one dispatcher to the underlying ticker only
 * while that kind has at least one listener, and the dispatcher passes events on to the held
 * lists. When the ticker is swapped, the dispatchers move from the old ticker to the new one, so
 * registered listeners keep receiving events. Most tick and bar queries pass the wrapper's
 * DataContext2 unless the caller supplies one.
 */
package replay;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarOperation;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOM;
import com.melsanex.platform.sdk.common.DOMListener;
import com.melsanex.platform.sdk.common.DOMSnapshot;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.Service;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.TickOperation;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.databean.TickListener;
import app.bars.TickData;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DelegatingTicker implements Ticker {
    /**
     * Context handed to the underlying ticker by the tick and bar overloads that take no
     * DataContext2 of their own.
     */
    protected DataContext2 dc;
    /**
     * Set by the first destroy call so that a second call returns without detaching again; nothing
     * else in this class reads it.
     */
    protected boolean destroyed = false;

    /**
     * The listener lists belong to this wrapper rather than to the underlying ticker, so they
     * survive setTicker swaps; sdkTickListeners and tickListeners share tickDispatcher, and each
     * other list has its own dispatcher.
     */
    protected FileCacheLock propertyListeners = new FileCacheLock();
    protected FileCacheLock sdkTickListeners = new FileCacheLock();
    protected FileCacheLock tickListeners = new FileCacheLock();
    protected FileCacheLock domListeners = new FileCacheLock();
    protected FileCacheLock depthListeners = new FileCacheLock();
    /**
     * Current underlying ticker; it stays null until setTicker receives a non-null value or
     * getTicker resolves one from key.
     */
    private Ticker ticker;
    private String key;

    /**
     * setTicker runs after the field initialisers, so the dispatcher fields are already set; with
     * every list still empty it attaches nothing, and a null ticker is left for getTicker to look
     * up lazily.
     */
    public DelegatingTicker(DataContext2 dc, String key, Ticker ticker) {
        this.dc = dc;
        this.key = key;
        setTicker(ticker);
    }

    @Override
    public void destroy() {
        // Only the first call detaches the dispatchers; the listener lists are not cleared.
        if (destroyed) return;
        destroyed = true;
        removeListeners();
    }

    /**
     * Detaches all four dispatchers whether or not their lists are non-empty; does nothing while
     * no ticker has been set or resolved.
     */
    void removeListeners() {
        if (ticker == null) return;
        ticker.removeTickListener(tickDispatcher);
        ticker.removePropertyChangeListener(propertyDispatcher);
        ticker.removeListener(domDispatcher);
        ticker.removeDepthListener(depthDispatcher);
    }

    @Override
    public OrderBook getDepthBook() {
        return getTicker().getDepthBook();
    }

    public Ticker getTicker() {
        // Lazy lookup by the key given at construction; every forwarding method goes through here,
        // so a null ticker is resolved on first use and kept.
        if (ticker == null) {
            ticker = LiveTicker.byKey(key);
        }
        return ticker;
    }

    public void setTicker(Ticker t) {
        // A null ticker is reported with a stack trace but still accepted, clearing the current
        // ticker so that the next getTicker call looks it up by key again.
        if (t == null) Util.printStackTrace();
        // The same instance returns early, which skips the detach and re-attach cycle and the
        // notifyProperties call.
        if (t == ticker) return;
        // Detaching must happen before the reference is replaced, because removeListeners acts on
        // whatever the ticker field holds.
        removeListeners();
        this.ticker = t;
        if (t != null) {
            // Only dispatchers whose lists are non-empty are re-attached, as in the add methods;
            // the two tick lists share tickDispatcher, so either one being non-empty is enough.
            if (!sdkTickListeners.isEmpty() || !tickListeners.isEmpty())
                ticker.addTickListener(tickDispatcher);
            if (!propertyListeners.isEmpty())
                ticker.addPropertyChangeListener(propertyDispatcher);
            if (!domListeners.isEmpty())
                ticker.addListener(domDispatcher);
            if (!depthListeners.isEmpty())
                ticker.addDepthListener(depthDispatcher);
            notifyProperties();
        }
    }

    /**
     * One DomWrapper is built per update and shared by all DOM listeners, so getInstrument on the
     * update they receive returns this wrapper rather than the underlying ticker.
     */
    protected DOMListener domDispatcher = dom -> {
        DOM dm = new DomWrapper(DelegatingTicker.this, dom);
        for (DOMListener dl : (List<DOMListener>) domListeners.getListeners())
            dl.update(dm);
    };

    /**
     * The order book is passed through unchanged, unlike DOM updates, which are wrapped.
     */
    protected DepthListener depthDispatcher = book -> {
        for (DepthListener dl : (List<DepthListener>) depthListeners.getListeners())
            dl.bookUpdate(book);
    };

    /**
     * One dispatcher serves both tick lists; dispatchTick sets the order in which they are called.
     */
    protected TickListener tickDispatcher = tick -> dispatchTick(tick);

    /**
     * The event object is forwarded as is, so its source is whatever the underlying ticker set.
     */
    protected PropertyChangeListener propertyDispatcher = evt -> {
        for (PropertyChangeListener pcl : (List<PropertyChangeListener>) propertyListeners.getListeners())
            pcl.propertyChange(evt);
    };

    /**
     * Every SDK TickOperation listener receives the tick before any TickListener does. The cast to
     * TickData throws ClassCastException if the underlying ticker delivers another Tick type while
     * TickListeners are registered.
     */
    protected void dispatchTick(Tick tick) {
        for (TickOperation top : (List<TickOperation>) sdkTickListeners.getListeners())
            top.onTick(tick);
        for (TickListener tl : (List<TickListener>) tickListeners.getListeners())
            tl.tick((TickData) tick);
    }

    @Override
    public boolean isReplay() {
        return getTicker().isReplay();
    }

    @Override
    public long getCurrentTime() {
        // isReplay and getCurrentTime answer for the current underlying ticker, so their results
        // change when setTicker swaps it.
        return getTicker().getCurrentTime();
    }

    @Override
    public boolean hasProperty(String key) {
        return getTicker().hasProperty(key);
    }

    @Override
    public Object getProperty(String key) {
        return getTicker().getProperty(key);
    }

    @Override
    public String format(float value) {
        // Numeric formatting goes through the instrument's formatValue rather than the ticker;
        // format(String) is the exception and still asks the ticker.
        return getTicker().getInstrument().formatValue(value);
    }

    @Override
    public String formatPrice(float p) {
        return getTicker().getInstrument().formatValue(p);
    }

    @Override
    public String format(double value) {
        // The double is narrowed to float first, so digits beyond float precision are lost:
        // 1.23456789012 becomes about 1.2345679 before it is formatted.
        return getTicker().getInstrument().formatValue((float) value);
    }

    @Override
    public String format(String value) {
        return getTicker().format(value);
    }

    @Override
    public String getKey() {
        return getTicker().getKey();
    }

    @Override
    public String getUnderlying() {
        return getTicker().getUnderlying();
    }

    @Override
    public String getSymbol() {
        return getTicker().getSymbol();
    }

    @Override
    public String getExchangeSymbol() {
        return getTicker().getExchangeSymbol();
    }

    @Override
    public InstrumentType getType() {
        return getTicker().getType();
    }

    @Override
    public Service getBroker() {
        return getTicker().getBroker();
    }

    @Override
    public Service getDataSource() {
        return getTicker().getDataSource();
    }

    @Override
    public float round(float f) {
        return getTicker().round(f);
    }

    @Override
    public double round(double p) {
        return getTicker().round(p);
    }

    @Override
    public int getDefaultQuantity() {
        return getTicker().getDefaultQuantity();
    }

    @Override
    public float getDefaultQuantityAsFloat() {
        return getTicker().getDefaultQuantityAsFloat();
    }

    @Override
    public float getQuantityInc() {
        return getTicker().getQuantityInc();
    }

    @Override
    public double getPointSize() {
        return getTicker().getPointSize();
    }

    @Override
    public double getPointValue() {
        return getTicker().getPointValue();
    }

    @Override
    public double getTickSize() {
        return getTicker().getTickSize();
    }

    @Override
    public double calcPnL(double avgPos, int qty) {
        return getTicker().calcPnL(avgPos, qty);
    }

    @Override
    public double calcPnL(double avgPos, float qty) {
        return getTicker().calcPnL(avgPos, qty);
    }

    @Override
    public double calcCommission(int qty) {
        return getTicker().calcCommission(qty);
    }

    @Override
    public double calcCommission(float qty) {
        return getTicker().calcCommission(qty);
    }

    @Override
    public float getLastPrice() {
        return getTicker().getLastPrice();
    }

    @Override
    public float getBidPrice() {
        return getTicker().getBidPrice();
    }

    @Override
    public float getAskPrice() {
        return getTicker().getAskPrice();
    }

    @Override
    public float getMidpoint() {
        return getTicker().getMidpoint();
    }

    @Override
    public float getBuyPrice() {
        return getTicker().getBuyPrice();
    }

    @Override
    public float getSellPrice() {
        return getTicker().getSellPrice();
    }

    @Override
    public float getChange() {
        return getTicker().getChange();
    }

    @Override
    public int getLastSize() {
        return getTicker().getLastSize();
    }

    @Override
    public float getLastSizeAsFloat() {
        return getTicker().getLastSizeAsFloat();
    }

    @Override
    public int getAskSize() {
        return getTicker().getAskSize();
    }

    @Override
    public float getAskSizeAsFloat() {
        return getTicker().getAskSizeAsFloat();
    }

    @Override
    public int getBidSize() {
        return getTicker().getBidSize();
    }

    @Override
    public float getBidSizeAsFloat() {
        return getTicker().getBidSizeAsFloat();
    }

    @Override
    public float getSpread() {
        return getTicker().getSpread();
    }

    @Override
    public float getHigh() {
        return getTicker().getHigh();
    }

    @Override
    public float getLow() {
        return getTicker().getLow();
    }

    @Override
    public float getHighPrevDay() {
        return getTicker().getHighPrevDay();
    }

    @Override
    public float getLowPrevDay() {
        return getTicker().getLowPrevDay();
    }

    @Override
    public float getSettlement() {
        return getTicker().getSettlement();
    }

    @Override
    public float getOpen() {
        return getTicker().getOpen();
    }

    @Override
    public float getPreviousClose() {
        return getTicker().getPreviousClose();
    }

    @Override
    public long getLastTimestamp() {
        return getTicker().getLastTimestamp();
    }

    @Override
    public long getStartOfDay(long time, boolean roundUp) {
        return getTicker().getStartOfDay(time, roundUp);
    }

    @Override
    public long getStartOfEveningSession(long time) {
        return getTicker().getStartOfEveningSession(time);
    }

    @Override
    public long getEndOfDay(long time, boolean roundUp) {
        return getTicker().getEndOfDay(time, roundUp);
    }

    @Override
    public long getStartOfWeek(long time, boolean roundUp) {
        return getTicker().getStartOfWeek(time, roundUp);
    }

    @Override
    public long getEndOfWeek(long time, boolean roundUp) {
        return getTicker().getEndOfWeek(time, roundUp);
    }

    @Override
    public long getStartOfMonth(long time, boolean roundUp) {
        return getTicker().getStartOfMonth(time, roundUp);
    }

    @Override
    public long getEndOfMonth(long time, boolean roundUp) {
        return getTicker().getEndOfMonth(time, roundUp);
    }

    @Override
    public long getStartOfYear(long time, boolean roundUp) {
        return getTicker().getStartOfYear(time, roundUp);
    }

    @Override
    public long getEndOfYear(long time, boolean roundUp) {
        return getTicker().getEndOfYear(time, roundUp);
    }

    @Override
    public boolean isInsideTradingHours(long time, boolean evening) {
        return getTicker().isInsideTradingHours(time, evening);
    }

    @Override
    public TimeZone getTimeZone() {
        return getTicker().getTimeZone();
    }

    /**
     * Collects ticks into a fresh list through the seven-argument forEachTick, with extended bars
     * included and the wrapper's context; if no ticks are delivered the list is empty, never null.
     */
    public List getTicks(long startTime, long endTime, boolean realTimeExt, boolean regTradingHoursOnly) {
        List<Tick> ticks = new ArrayList<>();
        forEachTick(startTime, endTime, realTimeExt, regTradingHoursOnly, true/*includeExtBars*/, t -> {
            ticks.add(t);
        }, dc);
        return ticks;
    }

    @Override
    public List getTicksByCount(long startTime, int numTicks, boolean lastTicks) {
        // Forwarded without any DataContext2, unlike the range queries.
        return getTicker().getTicksByCount(startTime, numTicks, lastTicks);
    }

    @Override
    public void forEachTick(long startTime, long endTime, boolean realTimeExt, boolean regTradingHoursOnly, TickOperation op) {
        // Supplies the two arguments this overload lacks: extended bars are always included and
        // the wrapper's context is used.
        getTicker().forEachTick(startTime, endTime, realTimeExt, regTradingHoursOnly, true/*includeExtBars*/, op, dc);
    }

    @Override
    public List getBars(long startTime, long endTime, BarSize barSize, boolean regTradingHoursOnly) {
        return getTicker().getBars(startTime, endTime, barSize, regTradingHoursOnly, dc);
    }

    /**
     * The dc parameter shadows the field, so the caller's context is forwarded here; the
     * four-argument getBars overloads pass the field instead.
     */
    @Override
    public List getBars(long startTime, int numBars, BarSize barSize, boolean lastBars, DataContext2 dc) {
        return getTicker().getBars(startTime, numBars, barSize, lastBars, dc);
    }

    @Override
    public List getBars(long startTime, int numBars, BarSize barSize, boolean lastBars) {
        return getTicker().getBars(startTime, numBars, barSize, lastBars, dc);
    }

    @Override
    public void forEachBar(long startTime, long endTime, BarSize barSize, boolean regTradingHoursOnly, BarOperation op) {
        getTicker().forEachBar(startTime, endTime, barSize, regTradingHoursOnly, op, dc);
    }

    @Override
    public void forEachTick(long startTime, long endTime, boolean realTimeExt, boolean regTradingHoursOnly, boolean includeExtBars, TickOperation op,
            DataContext2 dc) {
        // The dc parameter is forwarded here, not the field.
        getTicker().forEachTick(startTime, endTime, realTimeExt, regTradingHoursOnly, includeExtBars, op, dc);
    }

    @Override
    public void forEachBar(long startTime, long endTime, BarSize barSize, boolean regTradingHoursOnly, BarOperation op, DataContext2 dc) {
        getTicker().forEachBar(startTime, endTime, barSize, regTradingHoursOnly, op, dc);
    }

    @Override
    public List getBars(long startTime, long endTime, BarSize barSize, boolean regTradingHoursOnly, DataContext2 dc) {
        return getTicker().getBars(startTime, endTime, barSize, regTradingHoursOnly, dc);
    }

    @Override
    public void addListener(TickOperation tl) {
        // Null and repeated registrations are ignored. Emptiness is checked across both tick lists
        // before adding, so tickDispatcher is attached only when the first tick listener of either
        // kind arrives: if one TickListener is already present, adding a first TickOperation
        // attaches nothing more.
        if (tl == null || sdkTickListeners.contains(tl))
            return;
        boolean empty = sdkTickListeners.isEmpty() && tickListeners.isEmpty();
        sdkTickListeners.add(tl);
        // getTicker may trigger the lazy key lookup here when no ticker is set yet.
        if (empty)
            getTicker().addTickListener(tickDispatcher);
    }

    @Override
    public void addListenerFirst(TickOperation tl) {
        // A listener that is already present is moved to index 0 rather than added twice; the
        // dispatcher is already attached in that case because the list was non-empty.
        if (sdkTickListeners.contains(tl)) {
            sdkTickListeners.remove(tl);
            sdkTickListeners.add(0, tl);
        }
        else {
            // As in addListener, both tick lists are checked so the dispatcher is attached only
            // once. Null is not rejected here.
            boolean empty = sdkTickListeners.isEmpty() && tickListeners.isEmpty();
            // At index 0 it becomes the first SDK listener that dispatchTick walks, but
            // TickListeners are still called only after all SDK listeners.
            sdkTickListeners.add(0, tl);
            if (empty)
                getTicker().addTickListener(tickDispatcher);
        }
    }

    @Override
    public void removeListener(TickOperation tl) {
        // Null or unknown listeners return early, so a stray remove cannot detach the dispatcher.
        if (tl == null || !sdkTickListeners.contains(tl))
            return;
        sdkTickListeners.remove(tl);
        // The dispatcher is detached only when both tick lists are empty, since the other list
        // still relies on it.
        if (tickListeners.isEmpty() && sdkTickListeners.isEmpty())
            getTicker().removeTickListener(tickDispatcher);
    }

    @Override
    public void addTickListener(TickListener tl) {
        if (tl == null || tickListeners.contains(tl))
            return;
        boolean empty = sdkTickListeners.isEmpty() && tickListeners.isEmpty();
        tickListeners.add(tl);
        if (empty)
            getTicker().addTickListener(tickDispatcher);
    }

    @Override
    public void removeTickListener(TickListener tl) {
        if (tl == null || !tickListeners.contains(tl))
            return;
        tickListeners.remove(tl);
        if (tickListeners.isEmpty() && sdkTickListeners.isEmpty())
            getTicker().removeTickListener(tickDispatcher);
    }

    @Override
    public void addListener(DOMListener dml) {
        if (dml == null || domListeners.contains(dml))
            return;
        // Same pattern with a single list: the dispatcher is attached for the first DOM listener
        // and detached when the last one is removed.
        boolean empty = domListeners.isEmpty();
        domListeners.add(dml);
        if (empty)
            getTicker().addListener(domDispatcher);
    }

    @Override
    public void removeListener(DOMListener dml) {
        if (dml == null || !domListeners.contains(dml))
            return;
        domListeners.remove(dml);
        if (domListeners.isEmpty())
            getTicker().removeListener(domDispatcher);
    }

    @Override
    public void addDepthListener(DepthListener dml) {
        if (dml == null || depthListeners.contains(dml))
            return;
        // Depth listeners follow the same attach-on-first and detach-on-last rule, with
        // depthDispatcher.
        boolean empty = depthListeners.isEmpty();
        depthListeners.add(dml);
        if (empty)
            getTicker().addDepthListener(depthDispatcher);
    }

    @Override
    public void removeDepthListener(DepthListener dml) {
        if (dml == null || !depthListeners.contains(dml))
            return;
        depthListeners.remove(dml);
        if (depthListeners.isEmpty())
            getTicker().removeDepthListener(depthDispatcher);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        if (pcl == null || propertyListeners.contains(pcl))
            return;
        // Property listeners follow the same rule; once attached, propertyDispatcher stays on the
        // ticker until the list empties, setTicker swaps the ticker or destroy runs.
        boolean empty = propertyListeners.isEmpty();
        propertyListeners.add(pcl);
        if (empty)
            getTicker().addPropertyChangeListener(propertyDispatcher);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        if (pcl == null || !propertyListeners.contains(pcl))
            return;
        propertyListeners.remove(pcl);
        if (propertyListeners.isEmpty())
            getTicker().removePropertyChangeListener(propertyDispatcher);
    }

    @Override
    public List getDOMHistory() {
        return getTicker().getDOMHistory();
    }

    @Override
    public DOMSnapshot getLatestDOMHistory() {
        return getTicker().getLatestDOMHistory();
    }

    @Override
    public MWInstrument getInstrument() {
        // Returns the underlying ticker's instrument, whereas DOM updates delivered through
        // domDispatcher report this wrapper as their instrument.
        return getTicker().getInstrument();
    }

    /* From Ticker */

    @Override
    public String getSymbolDisplay() {
        return getTicker().getSymbolDisplay();
    }

    @Override
    public float getChangePer() {
        return getTicker().getChangePer();
    }

    @Override
    public float getInvChange() {
        return getTicker().getInvChange();
    }

    @Override
    public float getInvChangePer() {
        return getTicker().getInvChangePer();
    }

    @Override
    public float getDayVolume() {
        return getTicker().getDayVolume();
    }

    @Override
    public float getDayRange() {
        return getTicker().getDayRange();
    }

    @Override
    public float getDayRangePercent() {
        return getTicker().getDayRangePercent();
    }

    @Override
    public float getPercentOffOpen() {
        return getTicker().getPercentOffOpen();
    }

    @Override
    public float getPercentOffHigh() {
        return getTicker().getPercentOffHigh();
    }

    @Override
    public float getPercentOffLow() {
        return getTicker().getPercentOffLow();
    }

    @Override
    public float getHighCalendarYear() {
        return getTicker().getHighCalendarYear();
    }

    @Override
    public float getLowCalendarYear() {
        return getTicker().getLowCalendarYear();
    }

    @Override
    public float getHigh52Week() {
        return getTicker().getHigh52Week();
    }

    @Override
    public float getLow52Week() {
        return getTicker().getLow52Week();
    }

    @Override
    public float getHigh26Week() {
        return getTicker().getHigh26Week();
    }

    @Override
    public float getLow26Week() {
        return getTicker().getLow26Week();
    }

    @Override
    public float getHigh13Week() {
        return getTicker().getHigh13Week();
    }

    @Override
    public float getLow13Week() {
        return getTicker().getLow13Week();
    }

    @Override
    public long getLastUpdate(String d) {
        return getTicker().getLastUpdate(d);
    }

    @Override
    public float getCurrentPrice(float orderPrice) {
        return getTicker().getCurrentPrice(orderPrice);
    }

    @Override
    public VolumeProfile getVolumeProfile(boolean refresh) {
        return getTicker().getVolumeProfile(refresh);
    }

    @Override
    public TickData getLastTick() {
        return getTicker().getLastTick();
    }

    @Override
    public void notify(String key, double value1, double value2) {
        // Like the other notify overloads, this goes to the current underlying ticker, so after a
        // setTicker swap it reaches the new one.
        getTicker().notify(key, value1, value2);
    }

    @Override
    public void notify(String key, float value1, float value2) {
        getTicker().notify(key, value1, value2);
    }

    @Override
    public void notify(String key, int value1, int value2) {
        getTicker().notify(key, value1, value2);
    }

    @Override
    public void notify(String key, long value1, long value2) {
        getTicker().notify(key, value1, value2);
    }
}
