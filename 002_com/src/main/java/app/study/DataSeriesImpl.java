/*
 * Holds the bars of one chart series, plus optional bars of other instruments aligned to them, and
 * answers price, time and indicator queries by bar index. Per-bar study results live in a list of
 * cells indexed like the bars; cells that carry study values are DefaultStudyFlags with arrays of
 * doubles, objects and booleans, and per-key index maps assign each key a column in those arrays.
 * Recursive averages (EMA, MEMA, SMMA, KAMA) seed themselves from an SMA, store each bar's result
 * under an interned string key, and reuse stored values on completed bars. Value changes on the
 * last bar are queued and handed to the listener by fireUpdates. setData3 clears stored values
 * when the bar size or first bar changes, so stored columns stay aligned with bar positions.
 */
package app.study;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.ObjectIndexMap;
import com.melsanex.common.util.StatsAccumulator;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SwingPoint;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.graph.ValueSource;

import app.bars.Bar2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.collections.api.map.primitive.MutableLongIntMap;
import org.eclipse.collections.impl.map.mutable.primitive.LongIntHashMap;

/**
 * Provides access to data of a series.
 */
public class DataSeriesImpl implements Copyable, DataSeries {
  /**
   * startIndex and endIndex bound the visible bars inclusively; highestVisible and lowestVisible
   * loop from one to the other with <=.
   */
  private int startIndex, endIndex;
  /**
   * The farthest distance past the last bar at which setDouble or setValue has stored something;
   * getDouble(Object), getFloat(Object) and getValue(Object) start their backward scans that far
   * ahead.
   */
  private int futureBars = 0;

  /**
   * Cached times of the visible range. Zero means not yet computed, which is why setStartIndex and
   * setEndIndex recompute even for an unchanged index while the time is zero.
   */
  private long visibleStartTime=0, visibleEndTime=0;
  /**
   * Raw list of Bar2 for the main ticker; the constructors, setData3 and destroy substitute an
   * empty list for null.
   */
  private List bars;
  /**
   * Caches time-to-index results from findIndex; reset clears it.
   */
  private MutableLongIntMap indexByTime = new LongIntHashMap();
  /**
   * Keys that have been given a path color; created lazily by getPathKeys and guarded by
   * synchronizing on the list itself.
   */
  private List pathKeys;
  private BarSize barSize;

  protected Enums.BarData barData;

  /** currently active bar type */
  private BarType barType;
  /** currently active data mode */
  private DataMode dataMode;

  /**
   * Main ticker, used by every overload that takes no instrument and by isCurrentInstrument.
   */
  private Ticker ticker;

  private MWInstrument mwInstrument;
  /**
   * Source of the chart panel for value sources, the time axis and the series host; null when
   * unbound or after destroy.
   */
  private StudyWrapper chart;
  private ValueListener listener;
  /**
   * Maps another instrument to a bar list aligned index for index with bars, holding null where
   * that instrument has no bar; filled by setInstrumentBars.
   */
  private Map instrumentBars;
  /**
   * Next free column in the doubles and objects arrays of a cell; a new key receives the current
   * count as its column.
   */
  private int doubleKeyCount = 0, valueKeyCount = 0;
  /**
   * Shared by completeKeys, pathBreakKeys and signalKeys, so the three kinds of flag get distinct
   * columns in the single booleans array of each cell.
   */
  private int booleanKeyCount = 0;
  private boolean hasPriceBarColors = false;
  /**
   * rawPrices is taken from the chart style in setChart; alwaysNotify widens listener notification
   * beyond the last bar.
   */
  private boolean alwaysNotify = false, rawPrices = false;
  private boolean destroyed = false;
  /**
   * Map keys to column indexes; doubleKeys and valueKeys index separate arrays, while the other
   * three index the booleans array.
   */
  private ObjectIndexMap doubleKeys = new ObjectIndexMap(-1), completeKeys = new ObjectIndexMap(-1),
    pathBreakKeys = new ObjectIndexMap(-1), signalKeys = new ObjectIndexMap(-1), valueKeys = new ObjectIndexMap(-1);
  /**
   * One entry per bar index, possibly null, padded on demand by getCellHolder and getSeriesCell to
   * at least the bar count; writes past the last bar extend it further.
   */
  private ArrayList cells = new ArrayList();
  /**
   * Updates queued by setDouble and setValue and drained by fireUpdates; every access synchronizes
   * on this list.
   */
  private List pendingUpdates = new ArrayList(1);

  /** creates a new instance */
  public DataSeriesImpl(List bars, BarSize size, Enums.BarData barData, BarType barType, DataMode dataMode, Ticker ticker) {
    // Because bars and barSize are assigned before setData3 runs, setData3 returns at once for a
    // non-null list; a null list reaches its empty-list path, which resets stored values and logs.
    this.bars = bars == null ? Collections.EMPTY_LIST : bars;
    this.barData = barData;
    this.barType = barType;
    this.dataMode = dataMode;
    this.barSize = size;
    // setTicker also derives mwInstrument from the ticker.
    this.setTicker(ticker);
    if (size == null) Util.printStackTrace();
    this.setData3(bars, size);
  }

  /**
   * setChart runs before setData3, so barType, barData and dataMode are taken from the chart model
   * when a panel and window exist.
   */
  public DataSeriesImpl(List bars, BarSize size, Ticker ticker, int startIndex, int endIndex, StudyWrapper wrapper) {
    this.bars = bars == null ? Collections.EMPTY_LIST : bars;
	  this.barSize = size;
	  this.setTicker(ticker);
	  this.startIndex = startIndex;
	  this.endIndex = endIndex;
    if (size == null) Util.printStackTrace();
	  this.setChart(wrapper);
    this.setData3(bars, size);
    // setChart already assigned the wrapper as listener; this assigns it again through the
    // ValueListener type.
    this.setListener((ValueListener)wrapper);
  }

  /**
   * Binds the series to a chart wrapper, which also becomes the listener for value updates, and
   * copies the price settings from the chart when it has a window model.
   */
  void setChart(StudyWrapper wrapper) {
    this.chart = wrapper;
    this.listener = wrapper;
    if( wrapper != null) {
      // With real values, highs and lows are read as raw prices instead of the values for the bar
      // type.
      this.rawPrices = wrapper.getStyle().isUseRealValues();
      // The bar type, data and mode are only replaced when both a panel and a window model exist;
      // otherwise the constructor's values stay.
      ChartGraph graph = wrapper.getChartPanel();
      ChartModel wm = graph == null ? null : graph.getChartWindow();
      if (wm != null) {
        this.barType = wm.getBarType();
        this.barData = wm.getBarData();
        this.dataMode = wm.getDataMode();
      }
    }
  }

  public BarType getBarType() {
    return barType;
  }

  public DataMode getDataMode() {
    return dataMode;
  }

  public void setListener(ValueListener listener) {
    this.listener = listener;
  }

  /**
   * A non-empty list goes through setData3 with the bar size of its first bar, so stored values
   * survive unless the size or first bar time changed; an empty list is assigned directly without
   * clearing stored values. The indexes are set last so the visible times are computed from the
   * new bars.
   */
  public void update2(List bars, int spos, int epos) {
    if( bars == null) bars = Collections.EMPTY_LIST;
    if( !bars.isEmpty()) {
      this.setData3(bars, ((Bar2)bars.get(0)).getBarSize());
    } else {
      this.bars=bars; System.err.println("DataSeriesImpl:update() bars is empty!"); Util.printStackTrace();
    }
    this.setStartIndex(spos);
    this.setEndIndex(epos);
  }

  /** releases the references held by this series */
  @Override
  public void destroy() {
    // Only the first call releases anything. Empty collections rather than null are installed for
    // bars, instrumentBars and cells so reads after destroy see no data instead of dereferencing
    // null.
    if( destroyed) return;
    destroyed=true;
    pathKeys = null;
    chart = null;
    listener = null;
    instrumentBars = Collections.EMPTY_MAP;
    cells = new ArrayList();
    completeKeys.clear();
    pathBreakKeys.clear();
    signalKeys.clear();
    valueKeys.clear();
    doubleKeys.clear();
    bars = Collections.EMPTY_LIST;
  }

  @Override
  public boolean isDestroyed() {
    return destroyed;
  }

	public int size() {
    return bars.size();
  }

  public BarSize getBarSize() {
    return barSize;
  }

  public boolean hasData(Instrument i) {
    return !getBarsFor(i).isEmpty();
  }

  public boolean hasData() {
    return !bars.isEmpty();
  }

  public Enums.BarData getBarData() {
    // Maps the stored value to ASK, BID or MIDPOINT; every other value reads as PRICE.
    switch(barData) {
      case ASK:
        return Enums.BarData.ASK;
      case BID:
        return Enums.BarData.BID;
      case MIDPOINT:
        return Enums.BarData.MIDPOINT;
    }
    return Enums.BarData.PRICE;
  }

  public void setBarData( Enums.BarData bd) {
    barData = bd;
  }

	public Instrument getInstrument() {
		return ticker;
	}

  public MWInstrument getMWInstrument() {
    return mwInstrument;
  }

	/** The internal ticker (see setTicker). */
  public Ticker getTicker() {
    return ticker;
  }

	/** Set the internal ticker - this is used to get values if a ticker is not specified */
  public void setTicker(Ticker ticker) {
    // A null ticker is accepted but logs a stack trace; mwInstrument then becomes null as well.
    if( ticker == null) Util.printStackTrace();
	  this.ticker = ticker;
    this.mwInstrument = ticker == null ? null : ticker.getInstrument();
	}

  /** Returns true if 'instrument' is the instrument of our main ticker */
  public boolean isTickerInstrument(MWInstrument instrument) {
    // Compares by identity with the ticker's own instrument, not by symbol as isCurrentInstrument
    // does.
    if( ticker == null ) return false;
    if( instrument == null) return false;
    return ticker.getInstrument() == instrument;
  }

  /** Returns the bar at index i using the primary instrument */
  public Bar2 getBar(int i) {
    return getBar(i, ticker);
  }

  /**
   * Null for a negative or out-of-range index. Other instruments read the aligned list from
   * instrumentBars, which can hold null placeholders, so null here may mean a gap as well as a
   * missing instrument.
   */
  public Bar2 getBar(int i, Instrument instrument) {
    if( i < 0 ) return null;
    if( isCurrentInstrument(instrument)) {
      List b = this.bars;
		  return b == null || i >= b.size() ? null : (Bar2)b.get(i);
    }
    Map ib = this.instrumentBars;
    if( ib == null) return null;
		List b = (List)ib.get(instrument);
		if( b == null) return null;
		return i >= b.size() ? null : (Bar2)b.get(i);
	}

  /**
   * The ask and bid accessors below each read one bar through getBar and return 0 when it is
   * missing, so 0 cannot be told apart from a gap.
   */
  public float getAskHigh(int i) {
    return getAskHigh(i, ticker);
  }

  public float getAskHigh(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getAskHigh();
  }

  public float getBidHigh(int i) {
    return getBidHigh(i, ticker);  
  }

  public float getBidHigh(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getBidHigh();
  }

  public float getAskLow(int i) {
    return getAskLow(i, ticker);
  }

  public float getAskLow(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getAskLow();
  }

  public float getBidLow(int i) {
    return getBidLow(i, ticker);
  }

  public float getBidLow(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getBidLow();
  }

  public float getAskOpen(int i) {
    return getAskOpen(i, ticker);
  }

  public float getAskOpen(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getAskOpen();
  }

  public float getBidOpen(int i) {
    return getBidOpen(i, ticker);
  }

  public float getBidOpen(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getBidOpen();
  }

  public float getAskClose(int i) {
    return getAskClose(i, ticker);
  }

  public float getAskClose(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getAskClose();
  }

  public float getBidClose(int i) {
    return getBidClose(i, ticker);
  }

  public float getBidClose(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getBidClose();
  }

  @Override
	public float getHigh(int i) {
    return getHigh(i, ticker);
	}

  @Override
	public float getHigh(int i, Instrument instrument) {
    // With rawPrices the unadjusted high is read; otherwise the high is computed for the current
    // bar data and bar type. getLow follows the same rule.
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : rawPrices ? b.getRawHigh() : b.highFor(barData, barType);
	}

  @Override
	public float getLow(int i) {
    return getLow(i, ticker);
	}

  @Override
	public float getLow(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : rawPrices ? b.getRawLow() : b.lowFor(barData, barType);
	}

	/** Returns the greater of the raw high and the high of the bar */
	public float getRealHigh(int i) {
		List b = this.bars;
		// Example: raw high 10.5 and high 10.2 give 10.5; raw high 10.0 and high 10.2 give 10.2.
		// An index outside the bars gives 0.
		return i < 0 || i >= b.size() ? 0 : ((Bar2)b.get(i)).getRawHigh() < ((Bar2)b.get(i)).getHigh() ? ((Bar2)b.get(i)).getHigh() : ((Bar2)b.get(i)).getRawHigh();
	}

	/** Returns the raw low of the bar, or the low when the raw low is zero or above the low */
	public float getRealLow(int i) {
		List b = this.bars;
		// A raw low of 0 is treated as absent: raw 0 with low 9.8 gives 9.8; raw 9.7 with low 9.8
		// gives 9.7; raw 9.9 with low 9.8 gives 9.8.
		return i < 0 || i >= b.size() ? 0 : ((Bar2)b.get(i)).getRawLow() == 0 || ((Bar2)b.get(i)).getRawLow() > ((Bar2)b.get(i)).getLow() ? ((Bar2)b.get(i)).getLow() : ((Bar2)b.get(i)).getRawLow();
	}

  @Override
	public float getOpen(int i) {
    return getOpen(i, ticker);
	}

  @Override
	public float getOpen(int i, Instrument instrument) {
		Bar2 b = getBar(i, instrument);
		// Open and close always go through openFor and closeFor with bar data and type; unlike
		// high and low there is no raw-price branch.
		return b == null ? 0 : b.openFor(barData, barType);
	}

  @Override
	public float getClose(int i) {
    return getClose(i, ticker);
  }

  @Override
	public float getClose(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.closeFor(barData, barType);
  }

  @Override
	public long getVolume(int i) {
    return getVolume(i, ticker);
	}

  public long getVolume(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getVolume();
	}
	/**
	 * return the volume as a floating point value, typically used in calculations. if the underlying volume should
	 * be long greater than 2^24 (16777216) then a float cannot hold the value according to IEEE 754 standard
	 */
  @Override
	public float getVolumeAsFloat(int i) {
    Bar2 b = getBar(i, ticker);
		return b == null ? 0 : b.getVolumeAsFloat();
	}

  public float getVolumeAsFloat(int i, Instrument instrument) {
		Bar2 b = getBar(i, instrument);
		return b == null ? 0 : b.getVolumeAsFloat();
	}

  @Override
	public long getOpenInterest(int i) {
    return getOpenInterest(i, ticker);
	}

  public long getOpenInterest(int i, Instrument instrument) {
    Bar2 b = getBar(i, instrument);
    return b == null ? 0 : b.getOpenInterest();
	}

  @Override
	public long getStartTime() {
    // Start time of the last bar, via index size()-1.
    return getStartTime(size()-1);
	}

	public long getStartTime(Instrument instrument) {
		List b = getBarsFor(instrument);
		// Scans back from the end because aligned instrument lists can end in null placeholders;
		// with no non-null bar it falls back to the main series' last start time.
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getStartTime();
		}
		return getStartTime();
	}

  /** returns the calculated start time, not the actual start time of the bar object when not available for the specified index */
  @Override
	public long getStartTime(int i) {
	  List b = this.bars;
    // With no bars the current clock time is returned, so callers always receive a usable time.
    if (b.isEmpty()) return System.currentTimeMillis();
    if( i < 0) {
      // Negative indexes extrapolate backwards from the first bar by whole intervals: a 60000 ms
      // interval and i = -2 give first start - 120000.
      return ((Bar2)b.get(0)).getStartTime() - ((0-i) * barSize.getIntervalMillis());
    } else if( i >= b.size()) {
      //future bars use the time axis when one is present
      int off=i-b.size()+1;
      TimeAxis axis = getTimeAxis();
      if( axis != null) {
        return axis.getStartTimeAt(off);
      } else {
        return ((Bar2)b.get(b.size()-1)).getStartTime()+(off * barSize.getIntervalMillis());
      }
    } else {
      // Inside the range a null bar gives 0.
      Bar2 bar = (Bar2)b.get(i);
      return bar == null ? 0 : bar.getStartTime();
    }
	}

  /**
   * Walks wrapper, panel and window; no wrapper or no panel means no axis.
   */
  private TimeAxis getTimeAxis() {
    if( chart == null) return null;
    ChartGraph graph = chart.getChartPanel();
    if( graph == null) return null;
    return graph.getChartWindow().getTimeAxis();
  }

  @Override
  public long getEndTime() {
    // End time of the last bar, via index size()-1.
    return getEndTime(size()-1);
  }

	public long getEndTime(Instrument instrument) {
		// Same backward scan as getStartTime(Instrument), using end times.
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getEndTime();
		}
		return getEndTime();
	}


  @Override
	public long getEndTime(int i) {
	  List b = this.bars;
    if (b.isEmpty()) return System.currentTimeMillis();
    if( i < 0) {
      return ((Bar2)b.get(0)).getStartTime() - ((0-i+1) * barSize.getIntervalMillis());
    } else if( i >= b.size()) {
      //future bars use the time axis when one is present
      int off=i-b.size()+1;
      TimeAxis axis = getTimeAxis();
      if( axis != null) {
        return axis.getEndTimeAt(off);
      } else {
        return ((Bar2)b.get(b.size()-1)).getEndTime()+(off * barSize.getIntervalMillis());
      }
    } else {
      Bar2 bar = (Bar2)b.get(i);
      return bar.getEndTime();
    }
	}

 	public Tick getTick(int i) {
	  List b = this.bars;
    return i < 0 || i >= b.size() ? null : ((Bar2)b.get(i)).getLastTick();
	}

	/**
	 * returns the True Range bar object - convenience function
	 */
  @Override
	public Float getTrueRange(int i) {
		return getTrueRange(i, ticker);
	}

	/**
	 * returns the True Range bar object - convenience function
	 */
  public Float getTrueRange(int i, Instrument instrument) {
		// Index 0 and below give null, so the first bar has no true range through this method. The
		// emptiness test is on the main bars whatever the instrument.
		if (i <= 0) return null;
	  List b = this.bars;
		if (b.isEmpty() ) return null;
		if( instrument == null) instrument = ticker;
		if( instrument == null) return null;
		Bar2 bar = getBar(i, instrument);
		if( bar == null) return null;
    // The previous bar is read from the same instrument's bars.
    Bar2 bar1 = getBar(i - 1, instrument);
		return trueRangeOf(bar, bar1, instrument);
	}

	/** Calculates the TR for the specified bar and previous bar */
	private float trueRangeOf(Bar2 bar, Bar2 bar1, Instrument instrument) {
		// True range is the largest of high-low, previousClose-low and high-previousClose, all for
		// the bar data and type. Example: high 12, low 10, previous close 9 give 2, -1 and 3, so
		// 3. Without a previous bar it is just high-low.
		float tr = bar.highFor(barData, barType) - bar.lowFor(barData, barType);
    if(bar1 != null) {
		  float d = bar1.closeFor(barData, barType) - bar.lowFor(barData, barType);
			if( d > tr) tr = d;
			d = bar.highFor(barData, barType) - bar1.closeFor(barData, barType);
			if( d > tr) tr = d;
		}
		return tr;
	}

	@Override
	public Float getTypicalPrice(int i) {
		return getTypicalPrice(i, ticker);
	}

	public Float getTypicalPrice(int i, Instrument instrument) {
			Bar2 x = getBar(i, instrument);
		if (x == null) return null;
		// Example: high 12, low 8, close 10 give 30/3 = 10, computed in float and boxed.
		return (x.highFor(barData, barType) + x.lowFor(barData, barType) + x.closeFor(barData, barType)) / 3;
	}

	public Float getRange() {
		return getRange(ticker);
	}

	public Float getRange(Instrument instrument) {
		// Range of the last bar, index size()-1.
		return getRange(bars.size() - 1, instrument);
	}

  @Override
	public Float getRange(int i) {
		return getRange(i, ticker);
	}

	public Float getRange(int i, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Bar2 bar = getBar(i, instrument);
		// High minus low for the bar data and type; null only when the bar is missing.
		return bar == null ? null : bar.highFor(barData, barType) - bar.lowFor(barData, barType);
	}

  @Override
	public float mfm(int i) {
		return mfm(i, ticker);
	}

	public float mfm(int i, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Bar2 x = getBar(i, instrument);
		// A missing bar gives 0 rather than null.
		if( x == null) return 0;
	  float close = x.closeFor(barData, barType);
	  float low = x.lowFor(barData, barType);
	  float high = x.highFor(barData, barType);
		// Example: high 12, low 8, close 11 give ((11-8)-(12-11))/4 = 0.5; a close at the high
		// gives 1 and at the low -1.
		float v = high - low;
		// A bar with no range returns 0, which also avoids dividing by zero.
		if( v == 0) return 0;
		// mfi = (((Close-Low) - (High-Close)) / (High-Low)) * Volume
		// mfm = mfi/volume = (((Close-Low) - (High-Close)) / (High-Low))
		return (close - low - (high - close))/v;
	}

	public Double roc(int i, int period, Object input) {
		// Rate of change as a fraction: 110 now and 100 period bars back give 0.1. Either value
		// missing gives null.
		Double d1 = getDouble(i, input);
		Double d2 = getDouble(i - period, input);
		if (d1 == null || d2 == null) return null;
		return (d1 - d2) / d2;
	}

  @Override
	public Double roc(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Double d1 = getDouble(i, input, instrument);
		Double d2 = getDouble(i - period, input, instrument);
		if (d1 == null || d2 == null) return null;
		return (d1 - d2) / d2;
	}

	/**
	 * Walks back exactly period bars from i; null or NaN values are skipped but still use a slot,
	 * so fewer than period values may feed the accumulator. Null when none are found, when i <
	 * period or when period <= 0.
	 */
	public Double std(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		if (i < period || period <= 0) return null;
		StatsAccumulator ms = new StatsAccumulator();
		int count_ = 0;
		for (int x = 0; x < period; x++) {
			Double v = getDouble(i, input, instrument);
      if( v != null && !Double.isNaN(v)) {
        ms.add(v);
        i--; count_++;
      } else {
        i--;
      }
		}
		return count_ == 0 ? null : ms.result();
	}

	public Double atr(int period) {
		// The default index is size()-2, the bar before the last.
		return atr(size() - 2, period, ticker);
	}

	public Double atr(int period, Instrument instrument) {
		return atr(size() - 2, period, instrument);
	}

  @Override
	public Double atr(int i, int period) {
		return atr(i, period, ticker);
	}

	public Double atr(int i, int period, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		// Needs i >= period. Each of the period slots takes one true range walking back from i;
		// nulls and NaNs are left out of both sum and count. Example: true ranges 2, 3 and 4 over
		// period 3 give 9/3 = 3. getTrueRange is null at index 0, so that bar never contributes.
		if (i < period) return null;
    int count = 0;
		double sum = 0;
		for (int x = 0; x < period; x++) {
			Float tr = getTrueRange(i, instrument);
      if( tr == null) { i--;
      } else {
        if( !Float.isNaN(tr)) {sum += tr; count++;}
        i--;
      }
		}
		return count == 0 ? null : sum / count;
	}

  @Override
	public Float getPositiveDM(int i) {
		return getPositiveDM(i, ticker);
	}

  /** Calculate the +DM(positive directional movement) for the specified bar using the previous bar data for the calculation */
	public Float getPositiveDM(int i, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Bar2 bar = getBar(i, instrument);
		Bar2 bar1 = getBar(i - 1, instrument);
		if (bar == null || bar1 == null) return null;
		// The upward move is high minus previous high, the downward move previous low minus low;
		// +DM is the upward move only when it is positive and larger. Example: high 12 against 10
		// gives 2, low 8 against 9 gives 1, so +DM is 2.
		float f = bar.highFor(barData, barType) - bar1.highFor(barData, barType);
		if( f > (bar1.lowFor(barData, barType) - bar.lowFor(barData, barType)) && f > 0.0F)      //+DM
			return f;
		else
			return 0.0F;
	}

  @Override
	public Float getNegativeDM(int i) {
		return getNegativeDM(i, ticker);
	}

  /** Calculate the -DM(negative directional movement) for the specified bar using the previous bar data for the calculation */
	public Float getNegativeDM(int i, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Bar2 bar = getBar(i, instrument);
		Bar2 bar1 = getBar(i - 1, instrument);
		if (bar == null || bar1 == null) return null;
    // Mirror of +DM: the downward move when it exceeds the upward move and is positive, else 0.
    // Example: high 10.5 against 10 gives 0.5, low 8 against 9 gives 1, so -DM is 1.
    float f1 = bar.highFor(barData, barType) - bar1.highFor(barData, barType);
    float f2 = bar1.lowFor(barData, barType) - bar.lowFor(barData, barType);
		if( f2 > f1 && f2 > 0.0F)           //-DM
			return f2;
		else
			return 0.0F;
	}

  @Override
	public Double std(int i, int period, Object input) {
		// Same walk as the instrument form, reading through getDouble(int, Object), so stored
		// keys, value sources and bar specs can all be inputs.
		if (i < period || period <= 0) return null;
		StatsAccumulator ms = new StatsAccumulator();
		Double v;
		int count_ = 0;
		for (int x = 0; x < period; x++) {
			v = getDouble(i, input);
      if (v == null || Double.isNaN(v)) {
        i--;
        continue;
      } else {
        ms.add(v);
        i--; count_++;
      }
		}
		return count_ == 0 ? null : ms.result();
	}

  @Override
	public Double ma(Enums.MAMethod method, int i, int period, Object input) {
    // A null method falls back to SMA; a method without a case logs a warning and gives null.
    if( method == null) return sma(i, period, input);
    switch(method) {
      case SMA: return sma(i, period, input);
      case TMA: return tma(i, period, input);
      case TEMA: return tema(i, period, input);
      case DEMA: return dema(i, period, input);
      case EMA: return ema(i, period, input);
      case MEMA: return mema(i, period, input);
      case SMMA: return smma(i, period, input);
      case KAMA: return kama(i, period, input);
      case WMA: return wma(i, period, input);
      case VWMA: return vwma(i, period, input);
    }
    Util.log.warning("DataSeriesImpl::ma() unknown method: "+method);
    return null;
	}

  @Override
	public Double sma(int i, int period, Object input) {
		// Null when i < period, so with period 3 the first result is at index 3. Example: 4, 6 and
		// 8 at i, i-1 and i-2 give 6; if the middle one is null its slot is still spent and the
		// result is (4+8)/2 = 6.
		if (i < period || destroyed) return null;
		if( period == 1) return getDouble(i, input);
		double sum = 0; int count = 0;
		Double v;
		while( period-- > 0) {
      v = getDouble(i, input);
      if( v == null || v.isNaN()) {
        i--;
      } else {
        sum += v; count++;
        i--;
      }
		}
		return count == 0 ? null : sum/count;
	}

	public Double sma(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		// Same rules as sma(int, int, Object), reading the instrument's bars.
		if (i < period || destroyed) return null;
		if( period == 1) return getDouble(i, input, instrument);
		Double v; double sum = 0; int count = 0;
		while( period-- > 0) {
			v = getDouble(i, input, instrument);
			if( v == null || v.isNaN()) {
        i--;
      } else {
        sum += v; count++;
        i--;
      }
		}
		return count == 0 ? null : sum/count;
	}

	public Double wma(int i, int period, Object input) {
		if (i < period || destroyed) return null;
		// A request past the last bar shrinks the window by the overshoot and ends it at the last
		// bar: 10 bars, i = 11 and period 5 give diff 2, period 3 and i = 9. An overshoot of the
		// whole period gives null.
		if( i >= size()) {
			//trying to access a bar that doesn't exist yet
			int diff = i - (size()-1);
			period -= diff;
			if( period <= 0) return null;
			i = size()-1;
		}
		if( period == 1) return getDouble(i, input);
		Double v; double sum = 0;
		// Weights run from period down to 1, newest first. Example, period 3 with 10, 20 and 30
		// from newest back: (30+40+30)/6, about 16.67. A skipped value does not consume a weight,
		// so the next value receives it.
		int weight = period; int wsum=0;
		while( period-- > 0) {
      v = getDouble(i, input);
			if( v == null || Double.isNaN(v)) {i--; continue;}
      sum += weight * v;
			wsum += weight--;
      i--;
		}
		return wsum > 0 ? sum/wsum : null;
	}

	public Double wma(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		if (i < period || destroyed) return null;
		if( i >= size()) {
			//trying to access a bar that doesn't exist yet
			int diff = i - (size()-1);
			period -= diff;
			if( period <= 0) return null;
			i = size()-1;
		}
		if( period == 1) return getDouble(i, input, instrument);
		Double v; double sum = 0;
		int weight = period; int wsum=0;
		while( period-- > 0) {
      v = getDouble(i, input, instrument);
			if( v == null || Double.isNaN(v)) {i--; continue;}
      sum += weight * v;
			wsum += weight--;
      i--;
		}
		return wsum > 0 ? sum/wsum : null;
	}

  @Override
	public Double ema(int i, int period, Object input) {
    List b = this.bars;
		// Null when there are no bars, when destroyed or when i < period.
		if (b == null || destroyed) return null;
		if (i < period) return null;
		// Past the last bar the period shrinks by the overshoot: 10 bars, i = 11 and period 5
		// recurse to ema(9, 3, input).
		if (i >= b.size()) {
			//trying to access a bar that doesn't exist yet
			int last = b.size() - 1;
			int max = i - last;
			if (max < period) {
				return ema(last, period - max, input);
			} else {
				return null;
			}
		}
		if( period == 1) return getDouble(i, input);
    // Value sources are keyed by their id and other inputs by their string form; the interned key
    // names the stored column, so every call with the same input and period shares results.
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
		String key = intern("EMA:" + id + ":" + period);
		// isComplete reads the cell's active flag, which setComplete sets; a stored value on a bar
		// never marked complete is recalculated from the previous bar.
		Double val = getDouble(i, key);
		//stored values of completed bars are reused
		if (val != null && isComplete(i)) {
			return val;
		}
		// Smoothing factor 2/(period+1): period 9 gives 0.2. Example step: previous 10 and input
		// 15 give (15-10)*0.2 + 10 = 11.
		double df = 2.0 / (1 + period), prevMAV = 0;
		// A stored value on the previous bar allows a single step; otherwise the chain is rebuilt
		// from the seed up to i-1.
		Double prevMA = getDouble(i - 1, key);
		if (prevMA == null) {
			//use the earliest available bar that isn't null
			int startAt = 0;
			int size = this.size();
			// Skips leading nulls to find the first usable input, and gives null once too few bars
			// remain between it and i for a seed.
			while ((getDouble(startAt, input) == null && startAt < size)) {
				startAt++;
				if (startAt + period > i) return null;
			}
			// The seed is the SMA ending at startAt+period, stored there; it already holds that bar.
			prevMA = sma(startAt + period, period, input);
			setDouble(startAt + period, key, prevMA);
			if (i == startAt + period) return prevMA;
			// Each bar from the seed up to i-1 is advanced once and stored, so a later call for
			// i+1 finds a stored previous value and takes the single-step path. Null inputs leave
			// the chain unchanged; a null seed is replaced by the first available value.
			for (int x = startAt + period + 1; x < i; x++) {
			  val = getDouble(x, input);
				if (val != null) {
					if (prevMA == null) {
						prevMA = val;
					}
					prevMAV = prevMA;
					prevMA = ((val - prevMA) * df) + prevMAV;
					setDouble(x, key, prevMA);
				}
			}
		}
		val = getDouble(i, input);
		if (val == null) return null;
		// A NaN input carries the previous average forward; a null input gives null and stores
		// nothing.
		if (Double.isNaN(val))
			val = prevMA;
		else {
			if( prevMA == null) return null;
			prevMAV = prevMA;
			prevMA = ((val - prevMA) * df) + prevMAV;
			val = prevMA;
		}
		// The result is stored even on an incomplete bar; the completeness check above decides
		// whether it is reused.
		setDouble(i, key, val);
		return val;
	}
	/**
	 * Other instruments are wrapped in a BarSpec, which getDouble resolves to that instrument's
	 * bars, so one averaging routine serves both cases.
	 */
	public Double ema(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = ema(i, period, input);
		else
		  d = ema(i, period, new BarSpec(input, instrument));
		return d;
	}
	/**
	 * Same routing as the ema overload above; the overloads that follow use it too.
	 */
	public Double dema(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = dema(i, period, input);
		else
		  d = dema(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double ma(Enums.MAMethod method, int i, int period, Enums.BarInput input, Instrument instrument) {
		if( isCurrentInstrument(instrument))
		  return ma(method, i, period, input);
		else
		  return ma(method, i, period, new BarSpec(input, instrument));
	}
	public Double tema(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = tema(i, period, input);
		else
		  d = tema(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double tma(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = tma(i, period, input);
		else
		  d = tma(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double mema(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = mema(i, period, input);
		else
		  d = mema(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double smma(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = smma(i, period, input);
		else
		  d = smma(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double vwma(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = vwma(i, period, input);
		else
		  d = vwma(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double kama(int i, int period, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = kama(i, period, input);
		else
		  d = kama(i, period, new BarSpec(input, instrument));
		return d;
	}
	public Double kama(int i, int period, double fastSC, Enums.BarInput input, Instrument instrument) {
		Double d;
		if( isCurrentInstrument(instrument))
		  d = kama(i, period, fastSC, input);
		else
		  d = kama(i, period, fastSC, new BarSpec(input, instrument));
		return d;
	}

	public Double dema(int i, int period, Object input) {
    List b = this.bars;
		if (b == null || i < period || destroyed) return null;
		if( i >= b.size()) {
			//trying to access a bar that doesn't exist yet
			int last = b.size()-1;
			int max = i-last;
			if( max < period) {
				return dema(last, period-max, input);
			} else {
				return null;
			}
		}
		if( period == 1) return getDouble(i, input);
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
    // The first EMA is stored under its own key so the second EMA can read it as input through the
    // stored-double path.
    String key1 = intern(id + "$EMA:" + period);
		//the ema is recalculated each time and stored under key1
		Double v = ema(i, period, input);
		setDouble(i, key1, v);
		// Needs i >= 2*period so the second EMA has room for its own seed. The result is 2*EMA -
		// EMA(EMA): 11 and 10 give 12.
		if (i < 2*period || v == null) return null;
    Double e2v = ema(i, period, key1);
		if (e2v == null) return null;
		double e2 = e2v;
		return (2*v)-e2;
	}

	public Double tema(int i, int period, Object input) {
    List b = this.bars;
		if (b == null || destroyed || i < period) return null;
		if( i >= b.size()) {
			//trying to access a bar that doesn't exist yet
			int last = b.size()-1;
			int max = i-last;
			if( max < period) {
				return tema(last, period-max, input);
			} else {
				return null;
			}
		}
		if( period == 1) return getDouble(i, input);
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
    // key1 holds the first EMA and key2 the EMA of that. TEMA needs i >= 3*period and returns 3*e1
    // - 3*e2 + e3; e.g. 11, 10.5 and 10 give 33 - 31.5 + 10 = 11.5.
    String key1 = intern(id + "$EMA:" + period);
		//the ema is recalculated each time and stored under key1
		Double v = ema(i, period, input);
		setDouble(i, key1, v);
		if( i >= 2*period && v != null) {
		  String key2 = intern(id + "$$EMA:" + period);
	    Double e2v = ema(i, period, key1);
			setDouble(i, key2, e2v);
			if( i >= 3*period && e2v != null) {
		    Double e3v = ema(i, period, key2); 
				if (e3v == null) return null;
				return (3*v) - (3*e2v) + e3v;
			}
		}
		return null;
	}

	public Double tma(int i, int period, Object input) {
    List b = this.bars;
		if (destroyed || i < period) return null;
		if( i >= b.size()) {
			//trying to access a bar that doesn't exist yet
			int last = b.size()-1;
			int max = i-last;
			if( max < period) {
				return tma(last, period-max, input);
			} else {
				return null;
			}
		}
		if( period == 1) return getDouble(i, input);
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
    // Each bar's SMA is stored under key1 so the second SMA averages those stored values; needs i
    // >= 2*period.
    String key1 = intern(id + "$SMA:" + period);
		Double v = sma(i, period, input);
		setDouble(i, key1, v);
		if( i >= 2*period && v != null) {
	    return sma(i, period, key1); 
		}
		return null;
	}

	public Double mema(int i, int period, Object input) {
    List b = this.bars;
    // There is no period-one shortcut here; period 1 gives factor 1, so each step equals the
    // input.
    if( i < period || destroyed) return null;
		if( i >= b.size()) {
			//trying to access a bar that doesn't exist yet
			int last = b.size()-1;
			int max = i-last;
			if( max < period) {
				return mema(last, period-max, input);
			} else {
				return null;
			}
		}
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
		String key = intern("MEMA:" + id + ":" + period);
		Double val = getDouble(i, key);
		//stored values of completed bars are reused
		if( val != null && isComplete(i)) {
			return val;
		}
		// Factor 1/period: period 4 gives 0.25, so previous 10 and input 14 give 11.
		double df = 1.0 / period, prevMAV = 0;
		Double prevMA = getDouble(i-1, key);
		if( prevMA == null) {
			//use the earliest available bar that isn't null
			int startAt=0;
			while( (getDouble(startAt, input) == null && startAt < size())) {
				startAt++;
			}
			// Null when the seed index startAt+period would be past i.
			if( (startAt+period) > i) return null;
			prevMA = sma(startAt+period, period, input);
			setDouble(startAt+period, key, prevMA);
			if( i == startAt+period) return prevMA;
			for( int x=startAt+period+1; x<i; x++) {
			  val = getDouble(x, input);
				if( val != null && !Double.isNaN(val)) {
					prevMAV = prevMA;
					prevMA = ((val - prevMA) * df) + prevMAV;
					setDouble(x, key, prevMA);
				}
			}
		}
		val = getDouble(i, input);
		if( val == null) return null;
		if( Double.isNaN(val))
			val = prevMA;
		else {
			prevMAV = prevMA;
			prevMA = ((val - prevMA) * df) + prevMAV;
			val = prevMA;
		}
		setDouble(i, key, val);
		return val;
	}

  @Override
	public Double smma(int i, int period, Object input) {
    List b = this.bars;
    if( i < period || destroyed) return null;
		if( i >= b.size()) {
			//trying to access a bar that doesn't exist yet
			int last = b.size()-1;
			int max = i-last;
			if( max < period) {
				return smma(last, period-max, input);
			} else {
				return null;
			}
		}
		if (period == 1) return getDouble(i, input);
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
		// Two columns per input and period: the average and the running sum it came from, so the
		// next bar updates without rescanning.
		String key = intern("SMMA:" + id + ":" + period),
          key2 = intern("SMMA:" + id + ":" + period + ":SUM");
		Double val = getDouble(i, key);
		//stored values of completed bars are reused
		if( val != null && isComplete(i)) {
			return val;
		}
		Double prevMA = getDouble(i-1, key);
		Double prevSum = getDouble(i-1, key2);
		// Both previous values are needed; either one missing rebuilds from the seed.
		if( prevMA == null || prevSum == null) {
			//use the earliest available bar that isn't null
			int startAt=0;
			while( (getDouble(startAt, input) == null && startAt < size())) {
				startAt++;
			}
			if( (startAt+period) > i) return null;
			double sum=0; int count=0;
			int x=startAt+period;
			// The seed sums the period values ending at startAt+period, skipping null and NaN, and
			// divides by the count found: 8, 10, 12 and a null give 30/3 = 10.
			for( int n=0; n<period; n++) {
				val = getDouble(x--, input);
				if( val == null || Double.isNaN(val)) {continue;}
				sum += val; count++;
			}
			prevSum = sum;
			prevMA = sum/count;		//use the actual count in case some values were null
			setDouble(startAt+period, key, prevMA);
			setDouble(startAt+period, key2, prevSum);
			if( i == startAt+period) return prevMA;
			for( x=startAt+period+1; x<i; x++) {
				val = getDouble(x, input);
				if( val != null && !Double.isNaN(val)) {
					// Each step drops one average from the sum and adds the new value: period 4,
					// sum 40, average 10 and new value 14 give sum 44 and average 11.
					prevSum -= prevMA; prevSum += val;
					prevMA = prevSum / period;
					setDouble(x, key, prevMA);
					setDouble(x, key2, prevSum);
				}
			}
		}
		val = getDouble(i, input);
    if( val == null) return null;
		// A NaN input carries the previous average, and the previous sum is stored again
		// unchanged.
		if (Double.isNaN(val))
			val = prevMA;
		else {
			prevSum -= prevMA; prevSum += val;
			val = prevSum / period;
		}
		setDouble(i, key, val);
		setDouble(i, key2, prevSum);
		return val;
	}

	public Double vwma(int i, int period, Object input) {
    List b = this.bars;
    if (destroyed) return null;
		// Only existing bars are used; i < period or an index past the last bar gives null.
		if (i < period || i >= b.size()) return null;	//don't use future bars
		if( i < 0) return null;
		if( period == 1) return getDouble(i, input);
		double sum = 0, volSum=0;
		int n = period;
		while (n-- > 0) {
			if( i < 0) return null;					//not enough bars to calculate
      Double v = getDouble(i, input);
      if( v == null || Double.isNaN(v)) {
        i--; continue;
      } else {
        // Each value is weighted by the volume of the bar at the same index in bars. Example: 10
        // and 12 with volumes 100 and 300 give (1000+3600)/400 = 11.5.
        Bar2 x = (Bar2)b.get(i);
        sum += v * x.getVolume();
        volSum += x.getVolume();
        i--;
      }
		}
		// Null when no values were found or every volume was zero.
		return volSum == 0 ? null : sum / volSum;
	}

	/**
	 * Stochastic K calculation using the highest and lowest values of the requested input.
	 * Calculation is percent sensitive (0-100).
	 */
  @Override
	public Double stochasticK(int i, int period, Object input) {
		// Needs i+1 >= period, i.e. a full window ending at i counting index 0.
		if (i + 1 < period || destroyed) return null;
		Double hh = highest(i, period, input);
		Double ll = lowest(i, period, input);
		// A flat window gives null, which also avoids dividing by zero. Example: highest 110,
		// lowest 100 and value 105 give 50.
		if (hh == null || ll == null || hh.doubleValue() == ll.doubleValue()) return null;
    Double v = getDouble(i, input);
    if( v == null) return null;
		return 100 * ((v - ll) / (hh - ll));
	}

	/**
	 * Stochastic K calculation - using the bar high and low values.
	 * Calculation is percent sensitive by default (0-100).
	 */
  @Override
	public Double stochasticK(int i, int period) {
		if (i + 1 < period || destroyed) return null;
		// The window uses bar highs and lows, the close comes from getClose, which follows the bar
		// data and type.
		Double hh = highest(i, period, Enums.BarInput.HIGH);
		Double ll = lowest(i, period, Enums.BarInput.LOW);
		if (hh == null || ll == null || hh.doubleValue() == ll.doubleValue()) return null;
		return 100 * ((getClose(i) - ll) / (hh - ll));
	}

	/** Same as other stochastic using the requested input */
	public Double stochasticK(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		if (i + 1 < period || destroyed) return null;
		Double hh = highest(i, period, input, instrument);
		Double ll = lowest(i, period, input, instrument);
		if (hh == null || ll == null || hh.doubleValue() == ll.doubleValue()) return null;
		Double v = getDouble(i, input, instrument);
    if( v == null) return null;
		return 100 * ((v - ll) / (hh - ll));
	}

	/** Same as other stochastic using the requested instrument */
	public Double stochasticK(int i, int period, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		if (i + 1 < period || destroyed) return null;
		Double hh = highest(i, period, Enums.BarInput.HIGH, instrument);
		Double ll = lowest(i, period, Enums.BarInput.LOW, instrument);
		if (hh == null || ll == null || hh.doubleValue() == ll.doubleValue()) return null;
		return 100 * ((getClose(i, instrument) - ll) / (hh - ll));
	}

  @Override
	public Double highest(int i, int period, Object input) {
		// The window is i-period+1 to i, clamped at 0: i = 2 and period 5 cover indexes 0 to 2.
		// Null only when every value in it is null.
		int i1 = i - period + 1;
		if (i1 < 0) i1 = 0;
		double high = Double.NEGATIVE_INFINITY;
		boolean flag = false;
		for (int x = i1; x <= i; x++) {
			Double v = getDouble(x, input);
			if (v != null) {
				if (v > high) high = v;
				flag = true;
			}
		}
		return flag ? high : null;
	}

	@Override
	public Double lowest(int i, int period, Enums.BarInput input) {
		// Routes the BarInput form to the instrument overload with the main ticker.
		return lowest(i, period, input, ticker);
	}

  @Override
	public Double lowest(int i, int period, Object input) {
		int i1 = i - period + 1;
		if (i1 < 0) i1 = 0;
		double low = Double.POSITIVE_INFINITY;
		boolean flag = false;
		for (int x = i1; x <= i; x++) {
			Double v = getDouble(x, input);
			if (v != null) {
				if (v < low) low = v;
				flag = true;
			}
		}
		return flag ? low : null;
	}

  @Override
	public Double highestVisible(Object input) {
		Double high = null;
		// Scans the inclusive visible range, skipping nulls; null when none are found.
		for (int x = getStartIndex(); x <= getEndIndex(); x++) {
		  Double v = getDouble(x, input);
			if (v == null) continue;
			else if (high == null)
				high = v;
			else if (v > high) high = v;
		}
		return high;
	}

	public Double lowestVisible(Object input) {
		Double low = null;
		for (int x = getStartIndex(); x <= getEndIndex(); x++) {
		  Double v = getDouble(x, input);
			if (v == null) continue;
			else if (low == null)
				low = v;
			else if (v < low) low = v;
		}
		return low;
	}

  @Override
	public Double sum(int i, int period, Object input) {
		// Missing values count as zero, and the result is 0.0 rather than null when nothing is
		// found.
		int i1 = i - period + 1;
		if (i1 < 0) i1 = 0;
		double sum = 0.0D;
		for (int x = i1; x <= i; x++) {
			Double v = getDouble(x, input);
			if (v != null) sum += v;
		}

		return sum;
	}

	public Double highest(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		int i1 = i - period + 1;
		if (i1 < 0) i1 = 0;
		double high = Double.NEGATIVE_INFINITY;
		int count = 0;
		for (int x = i1; x <= i; x++) {
			Double v = getDouble(x, input, instrument);
			// Unlike the Object overload, NaN values are skipped as well as nulls.
			if (v != null && !Double.isNaN(v)) {
				if (v > high) high = v;
				count++;
			}
		}
		return count == 0 ? null : high;
	}

	public Double lowest(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		int i1 = i - period + 1;
		if (i1 < 0) i1 = 0;
		double low = Double.POSITIVE_INFINITY;
		int count = 0;
		for (int x = i1; x <= i; x++) {
			Double v = getDouble(x, input, instrument);
			if (v != null && !Double.isNaN(v)) {
				if (v < low) low = v;
				count++;
			}
		}
		return count == 0 ? null : low;
	}

	/**
	 * Visible range, skipping null and NaN; null when none.
	 */
	public Double highestVisible(Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Double high = null;
		for (int x = getStartIndex(); x <= getEndIndex(); x++) {
			Double v =  getDouble(x, input, instrument);
			if (v == null || Double.isNaN(v)) continue;
			else if (high == null)
				high = v;
			else if (v > high) high = v;
		}
		return high;
	}

	public Double lowestVisible(Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Double low = null;
		for (int x = getStartIndex(); x <= getEndIndex(); x++) {
			Double v = getDouble(x, input, instrument);
			if (v == null || Double.isNaN(v)) continue;
			else if (low == null)
				low = v;
			else if (v < low) low = v;
		}
		return low;
	}

	public Double sum(int i, int period, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		int i1 = i - period + 1;
		if (i1 < 0) i1 = 0;
		double sum = 0.0D;
		for (int x = i1; x <= i; x++) {
			Double v = getDouble(x, input, instrument);
			if (v != null && !Double.isNaN(v)) {
				sum += v;
			}
		}

		return sum;
	}

  @Override
	public List calcSwingPoints(boolean useHighs, int ldr) {
		return calcSwingPoints(useHighs, ldr, bars.size());
	}

  @Override
	public List calcSwingPoints(boolean useHighs, int ldr, int back) {
	  List b = this.bars;
		// A non-positive back gives an empty list.
		if( back <= 0) return Collections.EMPTY_LIST;
    List swingV = new ArrayList<>();

		// Candidates run from start+ldr-1 up to size-ldr-1, leaving at least ldr bars to the
		// right. Example: 100 bars, back 50, ldr 3 give start 50 and indexes 52 to 96.
		int start = b.size() - back;
		if( start < 0) start = 0;
		for( int x=start+ldr-1; x<b.size()-ldr; x++) {
			SwingPoint sp = findSwingPoint(x, useHighs, ldr);
			// After a swing the loop moves ldr bars in total (ldr-1 here plus the loop step), so
			// with ldr 3 the next candidate after 60 is 63.
			if( sp != null) {
				swingV.add(sp);
				x+=ldr-1;		//if we find a swing always skip bars from the last swing + the lookback
			}
		}
		return swingV;
	}

	/**
	 * Calculate the swing highs and lows over all bars.
	 * @param ldr the number of bars on each side of a swing that must not exceed it
	 * @return a list of the swing points found
	 */
  @Override
	public List calcSwingPoints(int ldr) {
		return calcSwingPoints(ldr, bars.size());
	}

  @Override
	public List calcSwingPoints(int ldr, int back) {
	  List b = this.bars;
		if( back <= 0) return Collections.EMPTY_LIST;

    List swingV = new ArrayList<>();

		int start = b.size() - back;
		if( start < 0) start = 0;
		for( int x=start+ldr-1; x<b.size()-ldr; x++) {
			SwingPoint sp = findSwingPoint(x, true, ldr);
			if( sp != null) {
				swingV.add(sp);
				x+=ldr-1;		//if we find a swing always skip bars from the last swing + the lookback
			}
		}
		// The low pass scans the same candidate range independently; the combined list is then
		// ordered with Util.sort.
		for( int x=start+ldr-1; x<b.size()-ldr; x++) {
			SwingPoint sp = findSwingPoint(x, false, ldr);
			if( sp != null) {
				swingV.add(sp);
				x+=ldr-1;		//if we find a swing always skip bars from the last swing + the lookback
			}
		}
		Util.sort(swingV);
		return swingV;
	}

  /**
   * Returns a SwingPoint object if the specified bar is a swing high or low. 
   * @param idx the index into the bars vector
   * @param isHigh calculate a swing high if true, swing low if false.
   * @return the calulated swing point, if found, null otherwise
   */
  private SwingPoint findSwingPoint(int idx, boolean isHigh, int ldr) {
	  List b = this.bars;
    if (idx >= b.size()) return null;
	  int numBarsToCheck = b.size();
		//don't use the last bar to compute bars if it's not complete
		if (!((Bar2)b.get(b.size()-1)).isComplete()) numBarsToCheck -= 1;

    // The left count walks back toward index 0 until a bar is strictly above the candidate, so
    // equal highs count; each side needs at least ldr. Example, ldr 2, highs 5, 7, 9, 8, 9, 6 with
    // the candidate at index 2: left 2, right 3, so a SwingPoint with counts 2 and 3.
    if( isHigh) {
			float v = rawPrices ? ((Bar2)b.get(idx)).getRawHigh() : ((Bar2)b.get(idx)).highFor(barData, barType);
			int cnt = 0;
			for( int x=idx-1; x >= 0; x--) {
			  Bar2 bar = (Bar2)b.get(x);
			  float val = rawPrices ? bar.getRawHigh() : bar.highFor(barData, barType);
				if( val > v) break;
				cnt++;
			}
			if( cnt < ldr) return null;
			int rcnt=0;
			for( int x=idx+1; x<numBarsToCheck; x++) {
			  Bar2 bar = (Bar2)b.get(x);
			  float val = rawPrices ? bar.getRawHigh() : bar.highFor(barData, barType);
				if( val > v) break;
				rcnt++;
			}
			if( rcnt < ldr) return null;
      return new SwingPoint(isHigh, idx, getStartTime(idx), v, cnt, rcnt);
		} else {
			// Low mirror: counting stops at the first strictly lower low.
			float v = rawPrices ? ((Bar2)b.get(idx)).getRawLow() : ((Bar2)b.get(idx)).lowFor(barData, barType);
			int cnt = 0;
			for( int x=idx-1; x >= 0; x--) {
			  Bar2 bar = (Bar2)b.get(x);
			  float val = rawPrices ? bar.getRawLow() : bar.lowFor(barData, barType);
				if( val < v) break;
				cnt++;
			}
			if( cnt < ldr) return null;
			int rcnt=0;
			for( int x=idx+1; x<numBarsToCheck; x++) {
			  Bar2 bar = (Bar2)b.get(x);
			  float val = rawPrices ? bar.getRawLow() : bar.lowFor(barData, barType);
				if( val < v) break;
				rcnt++;
			}
			if( rcnt < ldr) return null;
      return new SwingPoint(isHigh, idx, getStartTime(idx), v, cnt, rcnt);
		}
  }

	public Double kama(int i, int period, Object input) {
		// Needs values at i and i-period; period 1 returns the input itself.
		Double v1 = getDouble(i, input);
		Double v2 = getDouble(i - period, input);
		if (v1 == null || v2 == null) return null;
		if( period == 1) return getDouble(i, input);
		// min is the absolute net change over the period and vol the sum of absolute bar-to-bar
		// changes, giving er = min/vol; a net change of 4 over changes summing 8 gives er 0.5.
		double min = Math.abs(v1-v2);
		double vol = 0D;
		for (int x = i - period; x <  i; x++) {
      v1 = getDouble(x, input);
      v2 = getDouble(x+1, input);
			if (v1 == null || v2 == null) continue;
			vol += Math.abs(v1-v2);
		}
		double er = min/vol;
		double fastSC = 2.0/3.0;
		double slowSC = 2.0/31.0;
		// sc = er*(2/3 - 2/31) + 2/31; with er 0.5 that is about 0.366, and its square, about
		// 0.134, is passed on as the fixed factor.
		double sc = (er * (fastSC - slowSC)) + slowSC;		//smoothing constant
		return kama(i, period, sc*sc, input);
	}

	/**
	 * Adaptive average with a fixed factor. Stored values are reused, except for a forming bar.
	 */
	public Double kama(int i, int period, double fastSC, Object input) {
		if( bars ==null ) return null;
    // Null when i < period.
    if( i < period) return null;							//not enough bars to calculate
		if( i >= bars.size()) {
			//trying to access a bar that doesn't exist yet
			int last = bars.size()-1;
			int max = i-last;
			if( max < period) {
				return kama(last, period-max, fastSC, input);
			} else {
				return null;
			}
		}
    String id = input instanceof ValueSource ? ((ValueSource)input).getId() : ""+input;
		String key = intern("KAMA:" + id + ":" + period);
		Double val = getDouble(i, key);
		// A forming bar is recalculated on each call, so its value follows new ticks.
		if( val != null && isBarComplete(i)) return val;						//already calculated
		Double prevMA = getDouble(i-1, key);
		Double r;
		if( prevMA == null) {
			// The seed is the SMA ending at startAt+period, stored there; it already holds that bar.
			int startAt=0;
			while( (getDouble(startAt, input) == null && startAt < size())) {
				startAt++;
			}
			if( (startAt+period) > i) return null;
			prevMA = sma(startAt+period, period, input);
			if( prevMA == null) {Util.log.warning("DataSeriesImpl::kama() KAMA prevMA is null! index: "+i+" period: "+period+" input: "+input); return null;}
			setDouble(startAt+period, key, prevMA);
			if( i == startAt+period) return prevMA;
			for( int x=startAt+period+1; x<i; x++) {
			  val = getDouble(x, input);
				if( val != null && !Double.isNaN(val)) {
					// Each step moves the average by fastSC of the gap: previous 10, input 14 and
					// factor 0.25 give 11.
					prevMA = prevMA + (fastSC * (val - prevMA));
					setDouble(x, key, prevMA);
				}
			}
		}
    val = getDouble(i, input);
    if( val == null) return null;
		if( Double.isNaN(val))
			r = prevMA;
		else
			r = prevMA + (fastSC * (val - prevMA));
		setDouble(i, key, r);
		return r;
	}


  @Override
	public int getStartIndex() {
		return startIndex;
	}

  @Override
	public int getEndIndex() {
		return endIndex;
	}

	public void setStartIndex(int i) {
    // Skips when unchanged and a time is already cached; the time comes from the current bars,
    // which is why update2 sets indexes after replacing bars.
    if( this.startIndex == i && visibleStartTime != 0) return;
		this.startIndex = i;
    this.visibleStartTime = getStartTime(startIndex);
	}

	public void setEndIndex(int i)
	{
    if( this.endIndex == i && visibleEndTime != 0) return;
		this.endIndex = i;
    this.visibleEndTime = getEndTime(endIndex);
	}

  /**
   * Recomputes both cached times for when the bars change but the indexes do not.
   */
  public void updateVisibleTimes() {
    this.visibleStartTime = getStartTime(startIndex);
    this.visibleEndTime = getEndTime(endIndex);
  }

  @Override
  public long getVisibleStartTime() {
    return visibleStartTime;
  }

  @Override
  public long getVisibleEndTime() {
    // With no bar size the cached end time is returned.
    BarSize bs = barSize;
    List b = this.bars;
    if( bs == null ) return visibleEndTime;
    if( !bs.isFixedSize() && endIndex == b.size()-1) {
      //for variable size bars the end time of the last bar is read directly
        return ((Bar2)b.get(endIndex)).getEndTime();
    } else {
      return visibleEndTime;
    }
  }

  @Override
  public boolean isLatestData() {
    // True when the visible range reaches the last bar or beyond.
    return endIndex >= bars.size()-1;
  }


  @Override
	public void setComplete(int i) {
    setComplete(i, true);
  }

  @Override
	public void setComplete(int i, boolean complete) {
		// The last bar cannot be marked complete while it is still forming; other bars always can.
		// A plain holder is created when the slot is empty.
		if( i == size() - 1 && !isLastBarComplete()) return;
    FlagHolder nd = getCellHolder(i);
    if( nd != null)
      nd.active = complete;
	}

  public void clearCompleteFlags() {
    // Clears the active flag on every cell, so the stored EMA-style averages are recalculated on
    // their next call.
    for( FlagHolder nd : (ArrayList<FlagHolder>)cells) {
      if( nd != null) nd.active = false;
    }
  }

  @Override
  public boolean isComplete(int i) {
    // A bar with no cell counts as not complete.
    FlagHolder nd = getCell(i);
		if( nd == null) return false;
    return nd.active;
	}

  public void setComplete(int index, Object key) {
    setComplete(index, key, true);
  }

  @Override
	public boolean isComplete(int i, Object key) {
    // Complete flags for a key live in the cell's booleans at the column from completeKeys; an
    // unknown key or a column beyond the array reads false.
    FlagHolder nd = getCell(i);
		if( nd == null || !nd.hasBooleans()) return false;
    DefaultStudyFlags flags = (DefaultStudyFlags)nd;
		int idx = completeKeyIndex(key);
    if( idx < 0 || idx >= flags.booleans.length) return false;
    return flags.booleans[idx];
	}

  @Override
  public void setComplete(int idx, Object key, boolean val) {
    if( idx < 0) return;
    // A new key takes the next shared boolean column; the cell's array is then widened to
    // booleanKeyCount with false fill, keeping old entries.
    int ikey = completeKeyIndex(key);
    if( ikey < 0) {
      ikey = booleanKeyCount;
      completeKeys.put(key, ikey);
      booleanKeyCount++;
    }
    DefaultStudyFlags flags = getSeriesCell(idx);
    if( flags.booleans.length < booleanKeyCount) {
      boolean bd[] = new boolean[booleanKeyCount];
      for( int x=0; x<booleanKeyCount; x++) {
        if( flags.booleans == null || x >= flags.booleans.length)
          bd[x] = false;
        else
          bd[x] = flags.booleans[x];
      }
      flags.booleans = bd;
    }
    flags.booleans[ikey] = val;
  }

  public boolean isPathBreak(int i, Object key) {
    FlagHolder nd = getCell(i);
    if( nd == null || !nd.hasBooleans()) return false;
    DefaultStudyFlags flags = (DefaultStudyFlags)nd;
    int idx = pathBreakKeyIndex(key);
    if( idx < 0 || idx >= flags.booleans.length) return false;
    return flags.booleans[idx];
  }

  @Override
  public void setPathBreak(int idx, Object key, boolean val) {
    if( idx < 0) return;
    // Same scheme as the keyed setComplete, using pathBreakKeys.
    int ikey = pathBreakKeyIndex(key);
    if( ikey < 0) {
      ikey = booleanKeyCount;
      pathBreakKeys.put(key, ikey);
      booleanKeyCount++;
    }
    DefaultStudyFlags flags = getSeriesCell(idx);
    if( flags.booleans.length < booleanKeyCount) {
      boolean bd[] = new boolean[booleanKeyCount];
      for( int x=0; x<booleanKeyCount; x++) {
        if( flags.booleans == null || x >= flags.booleans.length)
          bd[x] = false;
        else
          bd[x] = flags.booleans[x];
      }
      flags.booleans = bd;
    }
    flags.booleans[ikey] = val;
  }

  public boolean isSignalTriggered(int i, Object key) {
    FlagHolder nd = getCell(i);
    if( nd == null || !nd.hasBooleans()) return false;
    DefaultStudyFlags flags = (DefaultStudyFlags)nd;
    int idx = signalKeyIndex(key);
    if( idx < 0 || idx >= flags.booleans.length) return false;
    return flags.booleans[idx];
  }

  public void setSignalTriggered(int idx, Object key, boolean val) {
    if( idx < 0) return;
    int ikey = signalKeyIndex(key);
    if( ikey < 0) {
      ikey = booleanKeyCount;
      signalKeys.put(key, ikey);
      booleanKeyCount++;
    }
    DefaultStudyFlags flags = getSeriesCell(idx);
    if( flags.booleans.length < booleanKeyCount) {
      boolean bd[] = new boolean[booleanKeyCount];
      for( int x=0; x<booleanKeyCount; x++) {
        if( flags.booleans == null || x >= flags.booleans.length)
          bd[x] = false;
        else
          bd[x] = flags.booleans[x];
      }
      flags.booleans = bd;
    }
    flags.booleans[ikey] = val;
    // Clearing a signal also withdraws any pending signal for that bar and key from the series
    // host.
    if( !val ) {
      if(chart != null) {
        DataContextImpl ctx = chart.getSeriesHost();
        if( ctx != null)
          ctx.removePendingSignal(idx, key);
      }
    }
  }

  /** Checks if the last bar from the visible vector is complete or not */
  @Override
  public boolean isLastBarComplete() {
    List b = this.bars;
    // No bars means not complete.
    if( b.isEmpty()) return false;
    Bar2 bar = (Bar2)b.get(b.size()-1);
    if( !bar.isComplete()) return false;
    BarSize sz = getBarSize();
    //in replay a fixed size bar is complete once the replay time reaches its end
    if( sz.isFixedSize() && ticker.isReplay()) {
      // Example: a fixed-size bar ending at 600000 ms stays incomplete while replay time is
      // 599000.
      return bar.getEndTime() <= ticker.getCurrentTime();
    }
    return true;
  }

  /** Checks whether the specified bar is complete or not. Every bar before the last one is complete,
   * the last bar is checked with isLastBarComplete(). */
  @Override
  public boolean isBarComplete(int i) {
    if( i < size()-1) return true;
    return isLastBarComplete();
  }

  /** sets the value of the key for the last bar */
  @Override
	public void setDouble(Object key, Double val) {
    // Last-bar shortcuts: each writes at index size()-1.
    setDouble(bars.size()-1, key, val);
	}

	public void setInt(Object key, int val) {
    setInt(bars.size()-1, key, val);
	}

  @Override
	public void setBoolean(Object key, Boolean val) {
    setBoolean(bars.size()-1, key, val);
	}

	public void setValue(Object key, Object val) {
    setValue(bars.size()-1, key, val);
	}

  @Override
  public void setPriceBarColor(Color clr) {
    setPriceBarColor(bars.size()-1, clr);
  }

  public void setBarColor(Object key, Color clr) {
    setBarColor(bars.size()-1, key, clr);
  }
  
  /** sets the double for the specified bar/key */
  @Override
  public void setDouble(int idx, Object key, Double val) {
    // Ignored for a negative index or a null key.
    if( idx < 0 || key == null) return;
	  List b = this.bars;
    Object old = null;
    int ikey = doubleKeyIndex(key);
    // First use of a key assigns the next double column; cells created earlier are widened on
    // their next write, and reading a column beyond a cell's array gives null.
    if( ikey == -1) {
      ikey = doubleKeyCount;
      doubleKeys.put(key, ikey);
      doubleKeyCount++;
    }
    DefaultStudyFlags flags = getSeriesCell(idx);
    if( flags.doubles.length < doubleKeyCount) {
      // New columns are filled with NaN, the marker for no value.
      double sd[] = new double[doubleKeyCount];
      for( int x=0; x<doubleKeyCount; x++) {
        if( flags.doubles == null || x >= flags.doubles.length)
          sd[x] = Double.NaN;
        else
          sd[x] = flags.doubles[x];
      }
      flags.doubles = sd;
    }
    Double dv = flags.doubles[ikey];
    old = Double.isNaN(dv) ? null : dv;
    // null is stored as NaN, so a stored NaN also reads back as null.
    flags.doubles[ikey] = val == null ? Double.NaN : val;
    // The listener hears only about changes on the last bar unless alwaysNotify is set;
    // Util.compare decides whether the value changed. Updates wait in the queue until fireUpdates.
    if( (alwaysNotify || idx == b.size()-1) && listener != null && !Util.compare(val, old)) {
      synchronized( pendingUpdates ) {
        pendingUpdates.add(new PendingUpdate(key, val, old));
      }
    }
		// Example: 100 bars and idx 103 give fx 4, so futureBars becomes at least 4.
		int fx = idx-(b.size()-1);
		if( fx > 0 && fx > futureBars) futureBars = fx;
	}

  @Override
  public double getDouble(int idx, Object key, double defValue) {
    Double v =  getDouble(idx, key);
    return v == null ? defValue : v;
  }

  /** Returns values stored for the specified key and range. */
  public void getDoubles( double dv[], int pos, int epos, Object key) {
    getDoubles(dv, pos, epos, key, ticker);
  }
  
  /** Fills dv with the values of the key for the bars pos to epos. Stored values are read first; bar inputs,
   * value sources and bar specs are then read from their own sources.
   * @param dv array to fill
   * @param pos first bar index
   * @param epos last bar index
   * @param key object to get values for
   * @param instrument instrument to use for inputs
   */
  public void getDoubles( double dv[], int pos, int epos, Object key, Instrument instrument) {
    // An empty range fills nothing; a negative start is clamped to 0. dv[0] corresponds to pos.
    if( epos < pos) return;
    if( pos < 0) pos = 0;
    int cnt=0;
    int kidx = doubleKeyIndex(key);
    // Stored columns fill dv from cells, clamped to the cells list and to dv's length; missing
    // cells and short arrays give NaN, and the rest of dv is NaN-filled.
    if( kidx >= 0) {
      ArrayList cv = cells;
      if( epos >= cv.size()) epos = cv.size()-1;
      for( int x=pos; x <= epos; x++) {
        FlagHolder nd = (FlagHolder)cv.get(x);
        if( nd != null && nd.isLoaded()) {
          DefaultStudyFlags flags = (DefaultStudyFlags)nd;
          if( kidx >= flags.doubles.length) {dv[cnt] = Double.NaN;}
          else {dv[cnt] = flags.doubles[kidx];}
        } else {
          dv[cnt] = Double.NaN;
        }
        cnt++;
        if( cnt >= dv.length) break;
      }
      for( int s=cnt; s < dv.length; s++) dv[s] = Double.NaN;
    }
    // Bar inputs read the main bars or the aligned instrument list, each value computed with its
    // previous bar; TR uses trueRangeOf. cnt is 0 here unless the key also had a stored column.
    if( key instanceof Enums.BarInput) {
      Enums.BarInput input = (Enums.BarInput)key;
      List vec = isCurrentInstrument(instrument) ? bars : getBarsFor(instrument);
      if( Util.isEmpty(vec)) return;
      if (epos >= vec.size()) epos = vec.size()-1;
      for( int x=pos; x <= epos; x++) {
        Bar2 b = (Bar2)vec.get(x);
        if( b != null) {
          if( input == Enums.BarInput.TR)
            dv[cnt] = trueRangeOf(b, x > 0 ? (Bar2)vec.get(x - 1) : null, instrument);
          else
            dv[cnt] = b.getInputValue(input, x > 0 ? (Bar2)vec.get(x-1) : null);
        } else dv[cnt] = Double.NaN;
        cnt++;
      }
      for( int s=cnt; s < dv.length; s++) dv[s] = Double.NaN;
    } else if( key instanceof ValueSource) {
      if( chart == null) return;
      ((ValueSource)key).fillValues(chart.getChartPanel(), dv, pos, epos);
    } else if( key instanceof BarSpec) {
      BarSpec spec = (BarSpec)key;
      getDoubles(dv, pos, epos, spec.getBarInput(), spec.getInstrument());
    }
  }
  
  @Override
  public Double getDouble(int i, Object key) {
    // Resolution order: bar inputs through the main ticker, value sources through the chart,
    // stored double columns, then bar specs.
    if( i < 0 || key == null) return null;
		if (key instanceof Enums.BarInput)
      return getDouble(i, (Enums.BarInput)key, ticker);
		if (key instanceof ValueSource)
      return chart == null ? null : ((ValueSource)key).getDoubleValue(chart.getChartPanel(), i);
    int ikey = doubleKeyIndex(key);
    if( ikey != -1) {
      FlagHolder nd = getCell(i);
      if( nd == null || !nd.isLoaded()) return null;
      DefaultStudyFlags flags = (DefaultStudyFlags)nd;
      if( ikey >= flags.doubles.length) return null;
      double d = flags.doubles[ikey];
      return Double.isNaN(d) ? null : Double.valueOf(d);
    } else {
      if( key instanceof BarSpec)
        return getDouble(i, ((BarSpec)key).getBarInput(), ((BarSpec)key).getInstrument());
    }
		return null;
  }
  
  @Override
  public Double getDouble(int i, Enums.BarInput input, Instrument instrument) {
		if( instrument == null) instrument = ticker;
		Bar2 bar;
    if(input == Enums.BarInput.TR) {
			Float tr = getTrueRange(i, instrument);
			return tr == null ? null : Double.valueOf(tr.doubleValue());
		}
		bar = getBar(i, instrument);
		if( bar == null) return null;
		// With raw prices, LOW and HIGH bypass getInputValue and read the unadjusted values.
		if( rawPrices) {
			if( input == Enums.BarInput.LOW) return (double)bar.getRawLow();
			if( input == Enums.BarInput.HIGH) return (double)bar.getRawHigh();
		}
		// The previous bar is read from the same instrument's bars.
		return asDouble(bar.getInputValue(input, i>0?getBar(i-1, instrument):null), instrument);
  }

  /** Widens the value to a double; the instrument is not used. */
  private double asDouble(float value, Instrument instrument) { return (double)value; }

  public Double getDouble(long time, Object key) {
    // The time overloads map the time to an index with findIndex; a negative index gives null.
    int idx = findIndex(time);
    if( idx < 0) return null;
    return getDouble(idx, key);
  }

  public Double getDouble(long time, Enums.BarInput input, Instrument instrument) {
    int idx = findIndex(time);
    if( idx < 0) return null;
    return getDouble(idx, input, instrument);
  }
  
	/** Gets the most recent non-null value for the specified key */
  @Override
	public Double getDouble(Object key) {
    // Scans back at most 100 cells from the farthest future bar. Example: 500 bars and futureBars
    // 150 scan 649 down to 550, all future cells, so the second loop scans 500 down to 401 to
    // reach recent real bars.
    int x = bars.size() + futureBars - 1, cnt=0;
    while( x > 0) {
      Double v = getDouble(x, key);
      if( v != null) return v;
      x--;
			if( ++cnt >= 100) break;
    }
		if(futureBars > 100) {
      x=bars.size();cnt=0;
      do {
        if( x<=0) break;
        Double v = getDouble(x, key);
        if( v != null) return v;
        x--;
				if( ++cnt >= 100) break;
      } while(true);
		}
    return null;
  }
  
  /** Returns the value of the input for the last bar */
  public Double getDouble(Enums.BarInput input, Instrument instrument) {
		if( bars.isEmpty()) return null;
    return getDouble(bars.size()-1, input, instrument);
  }
  
  @Override
	public void setFloat(int idx, Object key, Float val) {
    if( val == null) setDouble(idx, key, null);
		else setDouble(idx, key, Double.valueOf(Util.toDouble(val)));
  }
  
  @Override
	public void setFloat(Object key, Float val) {
	  List b = this.bars;
    // With no bars nothing is stored.
    if( b.isEmpty()) return;
    if( val == null) setDouble(b.size()-1, key, null);
		else setDouble(b.size()-1, key, Double.valueOf(Util.toDouble(val)));
  }
  @Override
  public Float getFloat(int i, Object key) {
    // Stored double columns first, then bar specs, bar inputs, value sources, and finally the
    // object store converted with Util.toFloat.
    if( i < 0 || key == null) return null;
    int ikey = doubleKeyIndex(key);
    if( ikey != -1) {
      FlagHolder nd = getCell(i);
      if( nd == null || !nd.isLoaded()) return null;
      DefaultStudyFlags flags = (DefaultStudyFlags)nd;
 			if( ikey >= flags.doubles.length) return null;
			double d = flags.doubles[ikey];
			return Double.isNaN(d) ? null : Float.valueOf((float)d);
    } else {
      if( key instanceof BarSpec)
        return getFloat(i, ((BarSpec)key).getBarInput(), ((BarSpec)key).getInstrument());
      else if( key instanceof Enums.BarInput)
        return getFloat(i, (Enums.BarInput)key, ticker);
		  if( key instanceof ValueSource)
        return chart == null ? null : ((ValueSource)key).getFloatValue(chart.getChartPanel(), i);
      Object val = getValue(i, key);
      return val == null ? null : Float.valueOf(Util.toFloat(val));
    }
  }
  
  /** Gets the float value at the specified index, if not available the default value specified is returned instead. */
  @Override
  public float getFloat(int i, Object key, float defValue) {
    Float f =  getFloat(i, key);
    return f == null ? defValue : f;
  }

  public Float getFloat(long time, Object key) {
    int idx = findIndex(time);
    if( idx < 0) return null;
    return getFloat(idx, key);
  }

  public Float getFloat(Object key) {
	  List b = this.bars;
    if( b.isEmpty()) return null;
    // Like getDouble(Object), but with a single 100-cell scan.
    int x = b.size() + futureBars - 1, cnt= 0;
    while( x > 0) {
      Float v = getFloat(x, key);
      if( v != null) return v;
      x--;
			if( ++cnt >= 100) break;
    }
    return null;
  }

  @Override
  public Float getFloat(int i, Enums.BarInput input, Instrument instrument) {
		if(input == Enums.BarInput.TR) {
			return getTrueRange(i, instrument);
		}
		Bar2 bar = getBar(i, instrument);
		if( bar == null) return null;
		float f = bar.getInputValue(input, getBar(i-1, instrument));
		// A value of exactly 0 is returned as null.
		return f == 0 ? null : Float.valueOf(f);
  }
  
  public Float getFloat(long time, Enums.BarInput input, Instrument instrument) {
    int idx = findIndex(time);
    if( idx < 0) return null;
    return getFloat(idx, input, instrument);
  }
  
	/** returns the value of the input for the last bar */
	public Float getFloat(Enums.BarInput input, Instrument instrument) {
 	  List b = this.bars;
    if( b.isEmpty()) return null;
		return getFloat(b.size() - 1, input, instrument);
	}

  @Override
  public int findIndex(long time) {
    // Synchronized on the series because the cache map is shared across callers.
    synchronized(this) {
      // A cached result is returned at once; Integer.MIN_VALUE marks a miss.
      int idx = indexByTime.getIfAbsent(time, Integer.MIN_VALUE);
      if(idx != Integer.MIN_VALUE) return idx;
 	    List b = this.bars;
      //check end of the list
      Bar2 bar = (Bar2)Util.last(b);
      if(bar != null && bar.contains(time)) {
        return b.size() - 1;
      }
      //see if the requested time is after the end of the list
      boolean cache = true;
      // Times past the end probe up to 1000 phantom bars for the first start after the time and
      // take the bar before it; with 10 bars one minute apart, a time 150000 ms after the last
      // start gives index 11. These results are not cached.
      if( time >= getEndTime() && (bar == null || !bar.contains(time))) {
        cache=false;
        //search the first few phantom bars that don't actually exist yet
	      idx = size();
	      for( int x=size(); x<size()+1000; x++) {
	         if( getStartTime(x) > time) {
	          idx = x-1;
	          break;
	        }
	      }
      } else {
        //use a binary search, data is sorted
        idx = ChartUtil.findBarIndex(b,  time);
	    }
	    // A negative search result is passed back unchanged and not cached.
	    if( idx < 0) return idx;
	    // Results found within the bars are cached until reset clears the map.
	    if( cache) {
	      if( Math.abs(time - ((Bar2)b.get(idx)).getStartTime()) > (barSize.getSizeMillis() * 10) && barSize.isFixedSize()) {
	      }
        indexByTime.put(time, idx);
      }
	    return idx;
    }
  }
  
  /** get the int value for the specified key at the specified index */
  @Override
  public int getInt(int i, Object key) {
    // A negative index gives 0; otherwise the stored double is converted with Util.toInt.
    if( i < 0) return 0;
    return Util.toInt(getDouble(i, key));
  }
  
  @Override
	public void setInt(int idx, Object key, int val) {
    if( idx < 0) return;
    setDouble(idx, key, Double.valueOf(val));
  }
  
  @Override
  public void setBoolean(int idx, Object key, Boolean val) {
    if( idx < 0) return;
    // Booleans go to the object columns, not the boolean flag columns, so getBoolean reads them
    // through getValue.
    setValue(idx, key, val);
  }
  
  @Override
  public boolean getBoolean(int i, Object key, boolean defValue) {
    Boolean b = getBoolean(i, key);
		return b == null ? defValue : b.booleanValue();
  }
  
  /** Returns the Boolean value of the specified key at the specific index - Boolean values
   * are not calculated/stored, but treated as Objects and is used for internal purposes. */
  @Override
  public Boolean getBoolean(int i, Object key) {
    if( i < 0) return null;
    Object val = getValue(i, key);
    if( val == null) return null;
    // A value of another type under the key gives null.
    if( !(val instanceof Boolean)) return null;
    return (Boolean)val;
  }
  
  /** sets an Object value for the specific key/index */
  @Override
	public void setValue(int idx, Object key, Object val) {
    // Same scheme as setDouble for the object columns: new keys take the next column, arrays are
    // widened with null fill, last-bar changes are queued for the listener, and writes past the
    // end raise futureBars.
    if( idx < 0) return;
    Object old = null;
	  List b = this.bars;
    int ikey = valueKeyIndex(key);
    if( ikey == -1) {
      ikey = valueKeyCount;
      valueKeys.put(key, ikey);
      valueKeyCount++;
    }
    DefaultStudyFlags flags = getSeriesCell(idx);
    if( flags.objects.length < valueKeyCount) {
      Object nv[] = new Object[valueKeyCount];
      for( int x=0; x<valueKeyCount; x++) {
        if( x < flags.objects.length)
          nv[x] = flags.objects[x];
      }
      flags.objects = nv;
    }
    old = flags.objects[ikey];
    flags.objects[ikey] = val;
    if((alwaysNotify || idx == b.size()-1) && listener != null && !Util.compare(val, old)) {
      synchronized( pendingUpdates ) {
        pendingUpdates.add(new PendingUpdate(key, val, old));
      }
    }
    int fx = idx-(b.size()-1);
    if( fx > 0 && fx > futureBars) futureBars = fx;
	}

  /** returns true if the specified key exists in any of the data maps */
  public boolean hasKey(Object key) {
    // Searches all five key maps.
    return findKeyIndex(key) >= 0;
  }

  private int findKeyIndex(Object key) {
    Integer v = doubleKeys.get(key);
    if( v == null) v = valueKeys.get(key);
    if( v == null) v = completeKeys.get(key);
    if( v == null) v = pathBreakKeys.get(key);
    if( v == null) v = signalKeys.get(key);
    return v == null ? -1 : v.intValue();
  }

  /** Returns the values for the specified key and range. */
	public Object[] getValues( int pos, int epos, Object key) {
    return getValues(pos, epos, key, ticker);
  }

  /** retrieves the vector of values */
  public Object[] getValues( int pos, int epos, Object key, Instrument instrument) {
		// The result has epos-pos+1 slots after clamping pos; slots outside the data stay null.
		if( pos < 0) pos = 0;
		if( epos < pos) return new Object[0];
		int rowc = (epos - pos) + 1;
    Object os[] = new Object[rowc];
    int rcnt = 0;
    int ikey = valueKeyIndex(key);
		if( ikey < 0) {
      // Keys without an object column are read from their source: bar inputs give a Float for TR
      // and a Double otherwise, value sources are read from the chart panel, and null is returned
      // when there is no chart.
      if( key instanceof Enums.BarInput) {
        Enums.BarInput input = (Enums.BarInput)key;
        List vec = isCurrentInstrument(instrument) ? bars : getBarsFor(instrument);
        if( Util.isEmpty(vec)) return os;
        if (epos >= vec.size()) epos = vec.size()-1;
        for( int x=pos; x <= epos; x++) {
          Bar2 b = (Bar2)vec.get(x);
          if( b != null) {
            if(input == Enums.BarInput.TR)
              os[rcnt] = trueRangeOf(b, x > 0 ? (Bar2)vec.get(x - 1) : null, instrument);
            else
              os[rcnt] = asDouble(b.getInputValue(input,x>0?(Bar2)vec.get(x-1):null), instrument);
          }
          rcnt++;
        }
      } else if( key instanceof ValueSource) {
        if( chart == null) return null;
        ValueSource vs = (ValueSource)key;
        for( int x=pos; x <= epos; x++) {
          os[rcnt++] = vs.getValueAt(chart.getChartPanel(), x);
        }
      } else if( key instanceof BarSpec) {
        BarSpec spec = (BarSpec)key;
        return getValues(pos, epos, spec.getBarInput(), spec.getInstrument());
      }
      return os;
    } else {
	    //limit epos to the available cells
	    ArrayList cv = cells;
	    if( epos >= cv.size()) epos = cv.size()-1;
	    for( int x=pos; x <= epos; x++) {
				FlagHolder nd = (FlagHolder)cv.get(x);
				// Only cells whose isActive() is true contribute; others give null.
				if( nd != null && nd.isActive()) {
          DefaultStudyFlags flags = (DefaultStudyFlags)nd;
					if( ikey >= flags.objects.length) { os[rcnt] = null; }
					else { os[rcnt] = flags.objects[ikey]; }
				} else {
          os[rcnt] = null;
				}
				rcnt++;
			}
			return os;
		}
  }
  
	/** Gets the value for the specified key at the index; Integer.MAX_VALUE returns the most recent non-null value */
  @Override
	public Object getValue( int idx, Object key) {
    // After the sentinel the checks run in order: bar specs, bar inputs, stored objects, value
    // sources, then stored doubles.
    if( idx < 0 || key == null) return null;
    if( idx == Integer.MAX_VALUE) return getValue(key);	//get most recent (non-null) item
		if( key instanceof BarSpec)
			return getValue(idx, ((BarSpec)key).getBarInput(), ((BarSpec)key).getInstrument());
    if( key instanceof Enums.BarInput)
      return getValue(idx, (Enums.BarInput)key, ticker);
    int ikey = valueKeyIndex(key);
    if( ikey != -1) {
      FlagHolder nd = getCell(idx);
      if( nd == null || !nd.isActive()) return null;
      DefaultStudyFlags flags = (DefaultStudyFlags)nd;
      if( flags.objects.length <= ikey) return null;
      return flags.objects[ikey];
    } else {
	    if( key instanceof ValueSource) {
	      if( chart == null) return null;
	      ValueSource vs = (ValueSource)key;
        return vs.getValueAt(chart.getChartPanel(), idx);
      }
      ikey = doubleKeyIndex(key);
      if( ikey != -1) {
        FlagHolder nd = getCell(idx);
        if( nd == null || !nd.isLoaded()) return null;
        DefaultStudyFlags flags = (DefaultStudyFlags)nd;
        if( flags.doubles.length <= ikey) return null;
  			if( Double.isNaN(flags.doubles[ikey])) return null;
        return Double.valueOf(flags.doubles[ikey]);
      } else {
        return null;
      }
    }
  }


  /** get the most recent value (non-null) for the key */
	public Object getValue(Object key) {
    // Same two-pass scan as getDouble(Object), over the value lookups.
    int x = bars.size() + futureBars - 1, cnt=0;
    while( x > 0) {
      Object v = getValue(x, key);
      if( v != null) return v;
      x--;
			if( ++cnt >= 100) break;
    }
		if(futureBars > 100) {
      x=bars.size();cnt=0;
      do {
        if( x<=0) break;
        Object v = getValue(x, key);
        if( v != null) return v;
        x--;
				if( ++cnt >= 100) break;
      } while(true);
		}
		return null;
	}
  
  /** Returns the value of the specified input for the last bar */
  public Object getValue(Enums.BarInput input, Instrument instrument) {
	  List b = this.bars;
		if( b.isEmpty()) return null;
    return getValue(b.size()-1, input, instrument);
  }
  
  /** Returns the value of the given input for the specified bar index */
  public Object getValue(int index, Enums.BarInput input, Instrument instrument) {
    // TR comes back as a Float from getTrueRange; other inputs as the boxed float from
    // getInputValue.
    if(input == Enums.BarInput.TR) return getTrueRange(index, instrument);
		Bar2 bar = getBar(index, instrument);
		if( bar == null) return null;
    return bar.getInputValue(input, getBar(index-1, instrument));
  }
  
  //shortcut to put the actual object in the list without anything else
  private void putValueRaw( int idx, Object key, Object val) {
    // Stores into the object columns without queuing a listener update or changing futureBars; the
    // color setters use it.
    if( idx < 0 || key == null) return;
    int ikey = valueKeyIndex(key);
    if( ikey == -1) {
      ikey = valueKeyCount;
      valueKeys.put(key, ikey);
      valueKeyCount++;
    }
    DefaultStudyFlags flags = getSeriesCell(idx);
    if( flags.objects.length < valueKeyCount) {
      Object nv[] = new Object[valueKeyCount];
      for( int x=0; x<valueKeyCount; x++) {
        if( x < flags.objects.length)
          nv[x] = flags.objects[x];
      }
      flags.objects = nv;
    }
    flags.objects[ikey] = val;
  }
  
  //shortcut to get the actual object without anything else
  private Object getValueRaw( int idx, Object key) {
		FlagHolder nd = getCell(idx);
    if( idx < 0 || key == null || nd == null || !nd.isActive()) return null;
		DefaultStudyFlags flags = (DefaultStudyFlags)nd;
    int ikey = valueKeyIndex(key);
    if( ikey < 0 || ikey >= flags.objects.length) return null;
		return flags.objects[ikey];
	}
	
  /** sets the primary color(price portion) for the specified bar */
  public void setPriceBarColor(int idx, Color clr) {
 	  List b = this.bars;
		// Only existing, non-null bars take a price color.
		if( idx < 0 || idx >= b.size() || (Bar2)b.get(idx) == null)
		  return;
		putValueRaw(idx, "PRICE_BAR_COLOR", clr);
		// Once any non-null color is set, hasPriceBarColor returns true.
		if( clr != null ) hasPriceBarColors = true;
	}
	
  /** returns the Color associated with the primary bar/price value of the specified bar */ 
  @Override
	public Color getPriceBarColor( int idx) {
		return (Color)getValueRaw(idx, "PRICE_BAR_COLOR");
	}
	
	public boolean hasPriceBarColor() {
    return hasPriceBarColors;
  }
  
  public void setBarColor(int idx, Object key, Color clr) {
    if( idx < 0) return;
    // Bar colors use the key's string form plus ":BC" in the object columns, interned so repeated
    // calls reuse one key; path colors use ":PC".
    putValueRaw(idx, intern(key+":BC"), clr);
  }
  
  public Color getBarColor(int idx, Object key) {
    return (Color)getValueRaw(idx, intern(key+":BC"));
  }
  
  public Object[] getBarColors(int idx, int epos, Object key) {
    return getValues(idx, epos, intern(key+":BC"));
  }
  
  public Object[] getPathColors(int idx, int epos, Object key) {
    return getValues(idx, epos, intern(key+":PC"));
  }
  
  @Override
  public void setPathColor(int idx, Object key, Color clr) {
    if( idx < 0) return;
    putValueRaw(idx, intern(key+":PC"), clr);
    if( clr != null) {
      // Each key is recorded once so isPathMarked can report it; the list is locked for the check
      // and add.
      synchronized(getPathKeys()) {
        if( !getPathKeys().contains(key))
          getPathKeys().add(key);
			}
		}
  }
  
  public void setPathColor(Object key, Color clr) {
    setPathColor(bars.size()-1, key, clr);
  }
  
  public Color getPathColor(int idx, Object key) {
    return (Color)getValueRaw(idx, intern(key+":PC"));
  }
  
  public Color getPathColor(Object key) {
    return getPathColor(bars.size()-1, key);
  }
  
  public boolean isPathMarked(Object key) {
    // A null list means no path color was set, and getPathKeys is not called so no list is
    // created.
    if( pathKeys == null) return false;
    synchronized(getPathKeys()) {
      return getPathKeys().contains(key);
    }
  }
  
  public float getHigh() {
    return getHigh(ticker);
	}
   
  public float getHigh(Instrument instrument) {
		// The last-value getters below take the last non-null bar of the instrument's list and
		// read its plain getter, not the bar data and type; with no bar they return 0.
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getHigh();
		}
		return 0;
	}
  
	public float getAskHigh() {
		return getAskHigh(ticker);
	}

	public float getAskHigh(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getAskHigh();
		}
		return 0;
	}

	public float getBidHigh() {
		return getBidHigh(ticker);
	}

	public float getBidHigh(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getBidHigh();
		}
		return 0;
	}

	/** Returns the greater of the raw high and the high of the last bar */
	public float getRealHigh() {
		return getRealHigh(bars.size() - 1);
	}

	public float getLow() {
		return getLow(ticker);
	}

	public float getLow(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getLow();
		}
		return 0;
	}

	public float getAskLow() {
		return getAskLow(ticker);
	}

	public float getAskLow(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getAskLow();
		}
		return 0;
	}

	public float getBidLow() {
		return getBidLow(ticker);
	}

	public float getBidLow(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getBidLow();
		}
		return 0;
	}

	/** Returns the real low of the last bar */
	public float getRealLow() {
		return getRealLow(bars.size() - 1);
	}

  @Override
	public float getOpen() {
		return getOpen(ticker);
	}

	public float getOpen(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getOpen();
		}
		return 0;
	}

	public float getAskOpen() {
		return getAskOpen(ticker);
	}

	public float getAskOpen(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getAskOpen();
		}
		return 0;
	}

	public float getBidOpen() {
		return getBidOpen(ticker);
	}

	public float getBidOpen(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getBidOpen();
		}
		return 0;
	}

  @Override
	public float getClose() {
		return getClose(ticker);
	}

  @Override
	public float getClose(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getClose();
		}
		return 0;
	}

	public float getAskClose() {
		return getAskClose(ticker);
	}

	public float getAskClose(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getAskClose();
		}
		return 0;
	}

	public float getBidClose() {
		return getBidClose(ticker);
	}

	public float getBidClose(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getBidClose();
		}
		return 0;
	}

	public long getVolume() {
		return getVolume(ticker);
	}

	public long getVolume(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getVolume();
		}
		return 0;
	}

	public float getVolumeAsFloat() {
		return getVolumeAsFloat(ticker);
	}

	public float getVolumeAsFloat(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getVolumeAsFloat();
		}
		return 0;
	}

	public long getOpenInterest() {
		return getOpenInterest(ticker);
	}

	public long getOpenInterest(Instrument instrument) {
		List b = getBarsFor(instrument);
		for( int i=b.size()-1; i>=0; i--) {
		  Bar2 bar = (Bar2)b.get(i);
		  if( bar != null) return bar.getOpenInterest();
		}
		return 0;
	}

  /**
   * Last-bar shortcuts; with no bars the index becomes -1, which the index forms treat as missing
   * (0, null or the default).
   */
  public int getInt(Object key) {
    return getInt(bars.size()-1, key);
  }
  
  public Boolean getBoolean(Object key) {
    return getBoolean(bars.size()-1, key);
  }
  
  @Override
  public boolean getBoolean(Object key, boolean defValue) {
    return getBoolean(bars.size()-1, key, defValue);
  }
  
  public Color getPriceBarColor() {
    return getPriceBarColor(bars.size()-1);
  }
  
  public Color getBarColor(Object key) {
    return getBarColor(bars.size()-1, key);
  }
  
  public Float getTrueRange() {
    return getTrueRange(ticker);
  }
  
  public Float getTrueRange(Instrument instrument) {
    return getTrueRange(bars.size()-1, instrument);
  }
  
  public Float getTypicalPrice() {
    return getTypicalPrice(ticker);
  }
  public Float getTypicalPrice(Instrument instrument) {
    return getTypicalPrice(bars.size()-1, instrument);
  }

  public Float getPositiveDM() {
    return getPositiveDM(ticker);
  }
  public Float getPositiveDM(Instrument instrument) {
    return getPositiveDM(bars.size()-1, instrument);
  }

  public Float getNegativeDM() {
    return getNegativeDM(ticker);
  }
  public Float getNegativeDM(Instrument instrument) {
    return getNegativeDM(bars.size()-1, instrument);
  }
  
  public void setInstrumentBars(List bars, Instrument instrument) {
    Map mp = instrumentBars;
    // The map is created on first use as a synchronized map and installed after the new list is
    // put.
    if( mp == null) {
      mp = Collections.synchronizedMap(new HashMap(16));
    }
    // An empty or null list is stored as given, without alignment.
    if( Util.isEmpty(bars)) {
      mp.put(instrument, bars);
      instrumentBars = mp;
      return;
    }
    //align the instrument bars with the current bars, using null where the instrument has no bar
    ArrayList vb = new ArrayList();
    // i walks the main bars and i2 the instrument's bars: a main bar containing the other's start
    // is paired, an other bar starting at or after the main bar's end leaves null, and an earlier
    // other bar is dropped. Example: main bars at 0, 5 and 10 minutes, other bars at 0 and 12 give
    // [o0, null, o12].
    int i=0, i2=0;
    while( i < this.bars.size()) {
      Bar2 b3 = (Bar2)this.bars.get(i);
      Bar2 o3 = (Bar2)bars.get(i2);
      if( b3.contains(o3.getStartTime())) {
        vb.add(o3);
        i2++;i++;
      } else if( o3.getStartTime() >= b3.getEndTime()) {
        vb.add(null);
        i++;
      } else {
        i2++;
      }
      if( i2 >= bars.size()) break;
    }
    // Instrument bars left once the main bars run out are appended, unless the last one was
    // already paired.
    if( vb.isEmpty() || vb.getLast() != bars.getLast()) {
      while( i2 < bars.size()) {
        Bar2 b3 = (Bar2)bars.get(i2++);
        vb.add(b3);
      }
    }
    mp.put(instrument, vb);
    instrumentBars = mp;
	}
	
  public List getBarsFor(Instrument instrument) {
    if( isCurrentInstrument(instrument)) return getBars();
    Map ib = this.instrumentBars;
		if( ib == null) return Collections.EMPTY_LIST;
		List b = (List)ib.get(instrument);
		return b == null ? Collections.EMPTY_LIST : b;
	}
	
  public void setData3(List bars, BarSize size) {
  	// The same list with an equal size means nothing changed.
  	if( this.bars == bars && Util.compare(size, this.barSize)) return;
    List info = this.bars;
    this.bars = bars == null ? Collections.EMPTY_LIST : bars;
    if( this.bars.isEmpty()) {
      reset();
			futureBars = 0;
      System.err.println("DataSeriesImpl::setData() bars is empty!"); Util.printStackTrace();
      return;
    }
    //stored values are reset when the size or the first bar time changes
    long prev = Util.isEmpty(info) ? 0 : ((Bar2)info.get(0)).getStartTime();
    long now = ((Bar2)this.bars.get(0)).getStartTime();
    // Stored values are indexed by bar position, so a new size or a new first bar start clears
    // them; a list starting one interval later would shift every index by one. A first load with
    // no previous bars keeps them.
    if( !Util.compare(size, this.barSize) || (prev != 0 && now != prev)) {
			reset();
			futureBars = 0;
		}
    if( size == null) Util.printStackTrace();
		this.barSize = size;
	}
	
  public List getBars() {
		return bars;
	}
	
  public boolean hasNoValues() {
    // True when no cell has been created.
    return Util.isEmpty(cells);
  }
	
  public String describe() {
    // Describes the newest cell with study values: its index, the bar count and its doubles.
    ArrayList flags = cells;
    if( Util.isEmpty(flags))
      return "NO DATA";
    else {
      for(int x=flags.size()-1; x>=0; x--) {
        if( flags.get(x) instanceof DefaultStudyFlags) {
          DefaultStudyFlags f2 = (DefaultStudyFlags)flags.get(x);
          return "index: "+x+" size: "+size()+" " + Util.separate(f2.doubles, ",");
        }
      }
      return "NO DATA(2)";
    }
  }
		
  public void reset() {
    // Replaces the cells and clears every key map, the path keys and the time cache;
    // doubleKeyCount, valueKeyCount and booleanKeyCount are not reset here.
    cells = new ArrayList();
    if( pathKeys != null) {
      synchronized(pathKeys) {
        pathKeys.clear();
      }
    }
    indexByTime.clear();
    doubleKeys.clear();
    completeKeys.clear();
    pathBreakKeys.clear();
    signalKeys.clear();
    valueKeys.clear();
	}
	
	/** Sets a flag to always notify a registered listener when a value has changed, even when not the last data item. The default
	 * behavior is to only notify on the most recent bar. */
  public void setAlwaysNotify(boolean alwaysNotify) {
		this.alwaysNotify = alwaysNotify;
	}

  public void fireUpdates() {
    // Drains the queue under its lock, calling valueUpdated with key, old value and new value in
    // queued order; the queue is cleared even without a listener.
    synchronized( pendingUpdates ) {
      int size = pendingUpdates.size();
      if ( size == 0) return;
      if (listener != null)
        for( PendingUpdate pu : (List<PendingUpdate>)pendingUpdates) listener.valueUpdated(pu.key, pu.oldValue, pu.newValue);
      pendingUpdates.clear();
    }
  }
  
  /** Returns the number of phantom/future bars used internally. */
  protected int getFutureBars() {
    return futureBars;
  }

  private List getPathKeys() {
    if( pathKeys == null) {
      pathKeys = new ArrayList();
      return pathKeys;
    }
    return pathKeys;
  }
  
  /**
   * Returns the cell at idx, creating a plain FlagHolder when the slot is empty; the list is first
   * padded with nulls through index max(size(), idx). Example: 100 bars, no cells and idx 5 pad to
   * 101 slots before setting slot 5.
   */
  private FlagHolder getCellHolder(int idx) {
    if( idx < 0) return null;
    FlagHolder nd = null;
    boolean fnd = false;
    ArrayList flags = cells;
    if( idx < flags.size()) {
      nd = (FlagHolder)flags.get(idx);
      fnd = true;
    }
    if( nd == null) {
      nd = new FlagHolder();
      if( !fnd) {
        int max = Math.max(size(), idx);
        flags.ensureCapacity(max+1);
        while(max >= flags.size()) flags.add(null);
      }
      flags.set(idx, nd);
    }
    return nd;
  }
  
  /**
   * Returns the DefaultStudyFlags at idx for writing: an empty slot gets a new one after the same
   * padding as getCellHolder, and a holder whose isActive() is false is replaced by a new one that
   * copies its active field.
   */
  private DefaultStudyFlags getSeriesCell(int idx) {
    if( idx < 0) return null;
    DefaultStudyFlags nd = null;
    FlagHolder fh = null;
    boolean fnd = false;
    ArrayList flags = cells;
    if( idx < flags.size()) {
      fh = (FlagHolder)flags.get(idx);
      fnd = true;
    }
    if( fh == null) {
      nd = new DefaultStudyFlags();
      if( !fnd) {
        int max = Math.max(size(), idx);
        flags.ensureCapacity(max+1);
        while(max >= flags.size()) flags.add(null);
      }
      flags.set(idx, nd);
    } else if(!fh.isActive()) {
      //the holder only carries the complete flag, replace it keeping that flag
      nd = new DefaultStudyFlags();
      nd.active = fh.active;
      flags.set(idx, nd);
    } else {
      //already created
      nd = (DefaultStudyFlags)fh;
		}
    return nd;
	}
  
  /**
   * Read-only lookup: null for negative or unfilled indexes, and nothing is created.
   */
  private FlagHolder getCell(int idx) {
    if( idx < 0) return null;
    FlagHolder nd = null;
    ArrayList flags = cells;
    if( idx < flags.size()) {
      nd = (FlagHolder)flags.get(idx);
    }
    return nd;
  }
  
  private boolean isCurrentInstrument(Instrument instrument) {
    // null, the ticker itself, or a matching symbol and exchange symbol all count as the main
    // instrument.
    return instrument == null || instrument == ticker || (Util.compare(instrument.getSymbol(), ticker.getSymbol()) && Util.compare(instrument.getExchangeSymbol(), ticker.getExchangeSymbol()));
  }
  
  /**
   * Shared by every series; intern returns the first instance stored for an equal string, under a
   * lock on the map.
   */
  private static Map internedStrings = new HashMap();
  private static String intern(String s) {
    synchronized(internedStrings) {
      String val = (String)internedStrings.get(s);
      if( val != null) return val;
      internedStrings.put(s,s);
      return s;
    }
  }
  
  /**
   * -1 means the key has no column yet.
   */
  private int doubleKeyIndex(Object key) {
    Integer i = doubleKeys.get(key);
    return i == null ? -1 : i;
  }
  
  private int completeKeyIndex(Object key) {
    Integer i = completeKeys.get(key);
    return i == null ? -1 : i;
  }
  
  private int pathBreakKeyIndex(Object key) {
    Integer i = pathBreakKeys.get(key);
    return i == null ? -1 : i;
  }
  
  private int signalKeyIndex(Object key) {
    Integer i = signalKeys.get(key);
    return i == null ? -1 : i;
  }
  
  //just shortcut for all non-double data types
  private int valueKeyIndex(Object key) {
    Integer i = valueKeys.get(key);
    return i == null ? -1 : i;
  }

  /** A value change queued by setDouble/setValue, handed to the listener by fireUpdates. */
  private static class PendingUpdate {
    /**
     * The constructor takes the new value before the old one, while fireUpdates passes old before
     * new to the listener.
     */
    final Object key;
    final Object newValue;
    final Object oldValue;

    PendingUpdate(Object key, Object newValue, Object oldValue) {
      this.key = key;
      this.newValue = newValue;
      this.oldValue = oldValue;
    }
  }
}
