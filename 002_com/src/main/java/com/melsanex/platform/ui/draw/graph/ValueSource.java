/*
 * Resolves one named value to numbers on a chart graph: a bar field (optionally of another
 * instrument), a live ticker field, or an exported output of a study identified by studyId. A key
 * string encodes the value, and parseKey and buildKey convert between the key and the fields.
 * Study outputs are bound lazily: resolve and getSourceItem find the study wrapper on the chart,
 * loadSeries caches its output and primary series together with the graph and bar size they came
 * from, and isCurrent decides whether that cache can be reused. The value readers (getValueAt,
 * getDoubleValue, getFloatValue, fillValues) read from the cache or fall back to a path for each
 * kind of source, and ticker sources keep lastValue to serve bars before the last one.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import app.study.DataSeriesImpl;
import app.study.StudyFactory;
import app.study.StudyModel;
import app.study.StudyWrapper2;
import app.bars.Bar2;
import app.chart.bars.ChartFigure;
import replay.BarDataSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ValueSource implements Identifiable, MWJsonUtil {
  /**
   * Lifetime of the cached display label; getDisplayName rebuilds it once this many milliseconds
   * have passed since it was stored.
   */
  static final long CACHE_MILLIS = 2000L;

  private String key;
  private AlertInput alertInput;
  private BarInput barInput;
  private ValueDescriptor descriptor;
  private Long studyId;
  /**
   * Study model used to build labels; filled from sourceItem or by resolveDescriptor.
   */
  private StudyModel study;
  private MWInstrument instrument;

  /**
   * Last non-null, nonzero ticker value seen; ticker sources return it for every bar before the
   * last one.
   */
  private Float lastValue = null;
  /**
   * Per-instance id returned by getId, taken from a static counter, so a copy gets a new id.
   */
  private String uid = "DI" + (instanceCounter++);

  /**
   * series holds this output; baseSeries is the wrapper's primary series, and when the two differ,
   * chart indices are mapped onto series by bar start time.
   */
  private DataSeriesImpl series, baseSeries;
  /**
   * lastContext and barSize record which graph and bar size the cached series were loaded for;
   * isCurrent compares against them.
   */
  private ChartGraph lastContext;
  private BarSize barSize;
  private StudyWrapper2 sourceItem = null;

  private static int instanceCounter = 0;

  private String cachedLabel;
  /**
   * -1 marks that no label has been cached yet.
   */
  private long cacheTime = -1;

  public ValueSource(AlertInput input) {
    alertInput = input;
  }

  public ValueSource(BarInput bi, MWInstrument instr) {
    barInput = bi;
    instrument = instr;
  }

  public ValueSource(Long studyId, ValueDescriptor desc) {
    this.studyId = studyId;
    descriptor = desc;
  }

  /**
   * Sets only key and, when the key carries one, studyId; the descriptor stays null until resolve
   * or resolveDescriptor fills it.
   */
  public ValueSource(String key) {
    parseKey(key);
  }

  public ValueSource(JSONObject json) {
    fromJSON(json);
  }

  public void clearLastValue() {
    lastValue = null;
  }

  /**
   * Builds from buildKey, so parseKey runs on the new instance, then copies the identifying
   * fields; series, sourceItem, study and lastValue are not carried over, so the copy must resolve
   * again before it can read study values.
   */
  public ValueSource copy() {
    ValueSource tmp = new ValueSource(buildKey());
    tmp.alertInput = alertInput;
    tmp.barInput = barInput;
    tmp.descriptor = descriptor;
    tmp.studyId = studyId;
    tmp.instrument = instrument;
    return tmp;
  }

  /**
   * True only when this source's wrapper is the chart's selected study and this instance is the
   * first of the chart's data entries whose studyId matches that study's id.
   */
  public boolean isFirstOfKind() {
    if (sourceItem == null)
      return false;
    if (sourceItem != sourceItem.getChart().getSelectedStudy())
      return false;

    ArrayList<ValueSource> list = new ArrayList<>();
    for (ValueSource vs : sourceItem.getChart().getDataEntries()) {
      if (Util.compare(vs.getStudyId(), sourceItem.getStyle().getStudyId()))
        list.add(vs);
    }
    if (!list.isEmpty() && list.getFirst() == this)
      return true;
    return false;
  }

  /**
   * The text after the first colon becomes the studyId, read as decimal when all digits (for
   * example "X:42" gives 42) and otherwise through Util.fromRadix36, unless it is "_STUDY_"; a key
   * with no colon leaves studyId unchanged.
   */
  public void parseKey(String key) {
    this.key = key;
    if (!Util.isEmpty(key) && key.indexOf(':') >= 0) {
      String tag = key.substring(key.indexOf(':') + 1);
      if (Util.isAllDigits(tag))
        studyId = Util.toLong(tag);
      else if (!Util.compare(tag, "_STUDY_"))
        studyId = Util.fromRadix36(tag);
    }
  }

  /**
   * Returns the stored key if present, otherwise derives and stores one: the alert input name, the
   * bar input name with "(symbol)" appended when an instrument is set, or descriptor key plus ":"
   * plus the radix-36 study id, which needs a descriptor.
   */
  public String buildKey() {
    if (!Util.isEmpty(key))
      return key;
    if (alertInput != null)
      return (key = alertInput.name());
    else if (barInput != null) {
      key = barInput.name();
      if (instrument != null)
        key += "(" + instrument.getSymbol() + ")";
      return key;
    }
    return (key = descriptor.getKeyAsString() + ":" + Util.radix36(studyId));
  }

  public String getLabel() {
    if (descriptor != null)
      return getDisplayName();
    else
      return null;
  }

  public ValueType getValueType() {
    if (descriptor != null)
      return descriptor.getType();
    return ValueType.DOUBLE;
  }

  /**
   * Reloads the series first when the cached one does not match the last graph.
   */
  public boolean hasData() {
    if (!isCurrent(lastContext))
      loadSeries(lastContext);
    return series != null && !series.isDestroyed() && series.hasNoValues();
  }

  /**
   * A bar or ticker field always has values; a study output is empty while its series is not
   * loaded, is destroyed or holds no values yet.
   */
  public boolean isEmpty() {
    if (barInput != null || alertInput != null)
      return false;
    if (!isCurrent(lastContext))
      loadSeries(lastContext);
    return series == null || series.isDestroyed() || series.hasNoValues();
  }

  /**
   * Bar and ticker sources use their enum text; a study output falls back to the descriptor's
   * plain label until a study model is known.
   */
  public String getDisplayName() {
    if (alertInput != null) {
      return alertInput.toString();
    } else if (barInput != null) {
      if (instrument != null)
        return barInput.toString() + "(" + instrument.getSymbol() + ")";
      return barInput.toString();
    } else if (descriptor == null)
      return "";

    if (study == null && sourceItem != null)
      study = sourceItem.getStyle();
    if (study == null)
      return descriptor.getLabel();

    // A label stored at t=0 ms is returned unchanged up to t=1999 ms, then rebuilt from the
    // instrument symbol, the label for the study settings and the bar size.
    if (cachedLabel != null && (System.currentTimeMillis() - cacheTime) < CACHE_MILLIS)
      return cachedLabel;

    String name = "";
    if (study.getInstrument() != null)
      name += study.getInstrument().getSymbolDisplay() + " ";
    name += descriptor.getLabel(study.getSettings2());
    if (study.getBarSize() != null)
      name += " [" + study.getBarSize() + "]";
    cachedLabel = name;
    cacheTime = System.currentTimeMillis();
    return name;
  }

  /**
   * Returns the key when fd is this source's own descriptor; otherwise builds the same text as
   * getDisplayName from this source's descriptor, without the cache and without filling study from
   * sourceItem.
   */
  public String getLabelFor(ValueDescriptor fd) {
    if (alertInput != null) {
      return alertInput.toString();
    } else if (barInput != null) {
      if (instrument != null)
        return barInput.toString() + "(" + instrument.getSymbol() + ")";
      return barInput.toString();
    } else if (descriptor == null)
      return "";

    if (fd != descriptor) {
      if (study == null)
        return descriptor.getLabel();
      String name = "";
      if (study.getInstrument() != null)
        name += study.getInstrument().getSymbolDisplay() + " ";
      name += descriptor.getLabel(study.getSettings2());
      if (study.getBarSize() != null)
        name += " [" + study.getBarSize() + "]";
      return name;
    } else
      return key;
  }

  /**
   * Integer.MAX_VALUE asks getValueAt for the latest value.
   */
  public Object getValue(ChartGraph context) {
    return getValueAt(context, Integer.MAX_VALUE);
  }

  public Object getValueAt(ChartGraph context, int ix) {
    // The cached series is bypassed for the latest value or when it was loaded for another graph
    // or bar size.
    if (ix == Integer.MAX_VALUE || !isCurrent(context)) {
      if (barInput != null) {
        // Reads the data set's bars for the window's bar size and this source's instrument, not
        // the time-axis bars the other readers use.
        List<Bar2> bars = context.getChartWindow().getChart().getDataSet()
            .getBarsFor(context.getChartWindow().getBarSize(), instrument);
        if (Util.isEmpty(bars))
          return null;

        // With 100 bars, a request for the latest value reads index 99.
        if (ix == Integer.MAX_VALUE)
          ix = bars.size() - 1;
        else if (ix < 0 || ix >= bars.size())
          return null;
        // The previous bar is passed only for ix greater than 1, so bars 0 and 1 are both read
        // without one.
        return bars.get(ix).getValue(barInput, ix > 1 ? bars.get(ix - 1) : null);
      } else if (alertInput != null) {
        // Only the latest request or the last bar reads the live ticker; a null or zero ticker
        // value gives null and leaves lastValue unchanged.
        if (ix == Integer.MAX_VALUE || ix >= context.getTimeAxis().getBars().size() - 1) {
          Float value = fetchTickerValue(context);
          if (value != null && value != 0) {
            if (lastValue == null || value.floatValue() != lastValue.floatValue())
              lastValue = value;
            return value;
          }

        } else
          return lastValue;
        return null;
      } else {
        if (context == null)
          return null;
        if (descriptor != null && studyId != null) {
          loadSeries(context);
          return getObjectFrom(series, baseSeries, ix);
        }
        return null;
      }
    }
    return getObjectFrom(series, baseSeries, ix);
  }

  /**
   * Maps the alert input to the matching ticker getter, with DAY_CLOSE reading the previous close;
   * inputs not listed give null.
   */
  private Float fetchTickerValue(ChartGraph context) {
    if (context == null)
      return null;
    Ticker ticker = context.getChartWindow().getTicker();
    switch (alertInput) {
      case ASK_PRICE:
        return ticker.getAskPrice();
      case BID_PRICE:
        return ticker.getBidPrice();
      case LAST_PRICE:
        return ticker.getLastPrice();
      case DAY_CLOSE:
        return ticker.getPreviousClose();
      case DAY_OPEN:
        return ticker.getOpen();
      case DAY_HIGH:
        return ticker.getHigh();
      case DAY_LOW:
        return ticker.getLow();
      case HIGH_YEAR:
        return ticker.getHighCalendarYear();
      case LOW_YEAR:
        return ticker.getLowCalendarYear();
      case HIGH_52_WEEK:
        return ticker.getHigh52Week();
      case LOW_52_WEEK:
        return ticker.getLow52Week();
      case HIGH_26_WEEK:
        return ticker.getHigh26Week();
      case LOW_26_WEEK:
        return ticker.getLow26Week();
      case HIGH_13_WEEK:
        return ticker.getHigh13Week();
      case LOW_13_WEEK:
        return ticker.getLow13Week();
      case DAY_VOLUME:
        return ticker.getDayVolume();
    }
    return null;
  }

  /**
   * The cache is usable only when a live series exists, it was loaded for this same graph, and the
   * window's bar size is unchanged; with a null graph the bar size is not checked.
   */
  private boolean isCurrent(ChartGraph context) {
    return series != null && !series.isDestroyed() && lastContext == context && (context == null || Util.compare(barSize, context.getChartWindow().getBarSize()));
  }

  /**
   * Bar inputs read the time-axis bars; for another instrument the bar is looked up by the chart
   * bar's start time and read without a previous bar.
   */
  public Double getDoubleValue(ChartGraph context, int ix) {
    if (isCurrent(context))
      return getSeriesValue(series, baseSeries, ix);

    if (context == null)
      return null;

    if (barInput != null) {
      List<Bar2> bars = context.getTimeAxis().getBars();
      if (Util.isEmpty(bars))
        return null;

      if (ix >= 0 && ix < bars.size()) {
        Bar2 bar = bars.get(ix);
        if (bar == null)
          return null;
        if (instrument == null)
          return (double) bar.getValue(barInput, ix > 1 ? bars.get(ix - 1) : null);

        bar = context.getChartWindow().getChart().getDataSet().getBar(instrument, bar.getStartTime());
        if (bar == null)
          return null;
        return (double) bar.getValue(barInput, null);
      }
      return null;

    } else if (alertInput != null) {
      List<Bar2> bars = context.getTimeAxis().getBars();
      // A null bar list or an index at or past the last bar reads the live ticker, and earlier
      // indices get lastValue.
      if (bars == null || ix >= bars.size() - 1) {
        Float value = fetchTickerValue(context);
        if (value != null && value != 0) {
          if (lastValue == null || value.floatValue() != lastValue.floatValue())
            lastValue = value;
          return (double) value;
        }
      } else
        return lastValue == null ? null : (double) lastValue;
      return null;
    }

    if (descriptor == null)
      return null;
    loadSeries(context);
    return getSeriesValue(series, baseSeries, ix);
  }

  /**
   * Results are packed from values[0]: startIx 10 and endIx 14 fill values[0] to values[4].
   */
  public void fillValues(ChartGraph context, double[] values, int startIx, int endIx) {
    if (isCurrent(context)) {
      fillSeriesValues(series, baseSeries, values, startIx, endIx);
      return;
    }
    if (context == null)
      return;

    if (barInput != null) {
      List<Bar2> bars = context.getTimeAxis().getBars();
      if (Util.isEmpty(bars))
        return;
      // Clamps the requested range to the available bars.
      if (startIx < 0)
        startIx = 0;
      if (endIx >= bars.size())
        endIx = bars.size() - 1;
      int oix = -1;
      BarDataSource bds = context.getChartWindow().getChart().getDataSet();
      for (int i = startIx; i <= endIx; i++) {
        Double value = null;
        Bar2 bar = bars.get(i);
        // A null bar still uses up its output slot, but that slot keeps whatever the array held
        // before.
        if (bar == null) {
          oix++;
          continue;
        }
        // When the instrument is the window's own, the chart bar is read directly instead of being
        // looked up in the data set.
        if (instrument == null || instrument == context.getChartWindow().getInstrument())
          value = (double) bar.getValue(barInput, i > 1 ? bars.get(i - 1) : null);
        else {
          bar = bds.getBar(instrument, bar.getStartTime());
          if (bar != null)
            value = (double) bar.getValue(barInput, null);
        }
        oix++;
        // Bar inputs write 0 when no bar is found, whereas the ticker and study paths write NaN.
        values[oix] = value == null ? 0 : value;
      }
    }

    if (alertInput != null) {
      List<Bar2> bars = context.getTimeAxis().getBars();
      if (Util.isEmpty(bars))
        return;
      if (startIx < 0)
        startIx = 0;
      if (endIx >= bars.size())
        endIx = bars.size() - 1;
      int oix = -1;
      for (int i = startIx; i <= endIx; i++) {
        Double value = null;
        if (i >= bars.size() - 1) {
          Float val = fetchTickerValue(context);
          if (val != null && val != 0) {
            if (lastValue == null || val.floatValue() != lastValue.floatValue())
              lastValue = val;
            value = (double) val;
          }
        } else
          value = lastValue == null ? null : (double) lastValue;
        oix++;
        values[oix] = value == null ? Double.NaN : value;
      }
      // Slots past the filled range are set to NaN.
      for (int i = oix + 1; i < values.length; i++) {
        values[i] = Double.NaN;
      }
      return;
    }

    if (descriptor == null)
      return;
    loadSeries(context);
    fillSeriesValues(series, baseSeries, values, startIx, endIx);
  }

  /**
   * Returns the value at a particular index by finding the time for the base series (our displayed series),
   * and then getting the index for that time for the series being referenced.
   */
  private Double getSeriesValue(DataSeriesImpl ser, DataSeriesImpl base, int ix) {
    if (ser == null)
      return null;
    if (ser == base || base == null)
      return ser.getDouble(ix, descriptor.getKey());

    // A base time not present in ser falls back to ser's last index, so a bar with no matching
    // time reads the newest value.
    int tix = ser.findIndex(base.getStartTime(ix));
    if (tix < 0)
      tix = ser.size() - 1;
    return ser.getDouble(tix, descriptor.getKey());
  }

  /**
   * When ser is its own base, getDoubles does the copy; otherwise each index is mapped by start
   * time as in getSeriesValue, packed from values[0], and the remaining slots are set to NaN.
   */
  private void fillSeriesValues(DataSeriesImpl ser, DataSeriesImpl base, double[] values, int startIx, int endIx) {
    if (ser == null)
      return;
    if (ser == base || base == null) {
      ser.getDoubles(values, startIx, endIx, descriptor.getKey());
      return;
    }

    int oix = -1;
    for (int i = startIx; i <= endIx; i++) {
      int tix = ser.findIndex(base.getStartTime(i));
      if (tix < 0)
        tix = ser.size() - 1;
      Double value = ser.getDouble(tix, descriptor.getKey());
      oix++;
      values[oix] = value == null ? Double.NaN : value;
    }
    for (int i = oix + 1; i < values.length; i++) {
      values[i] = Double.NaN;
    }
  }

  /**
   * Same paths as getDoubleValue, returning the bar and ticker floats without conversion.
   */
  public Float getFloatValue(ChartGraph context, int ix) {
    if (isCurrent(context))
      return getFloatFrom(series, baseSeries, ix);
    if (context == null)
      return null;

    if (barInput != null) {
      List<Bar2> bars = context.getTimeAxis().getBars();
      if (Util.isEmpty(bars))
        return null;

      if (ix >= 0 && ix < bars.size()) {
        Bar2 bar = bars.get(ix);
        if (bar == null)
          return null;
        if (instrument == null)
          return bar.getValue(barInput, ix > 1 ? bars.get(ix - 1) : null);

        bar = context.getChartWindow().getChart().getDataSet().getBar(instrument, bar.getStartTime());
        if (bar == null)
          return null;
        return bar.getValue(barInput, null);
      }
      return null;

    } else if (alertInput != null) {
      List<Bar2> bars = context.getTimeAxis().getBars();
      if (bars == null || ix >= bars.size() - 1) {
        Float value = fetchTickerValue(context);
        if (value != null && value != 0) {
          if (lastValue == null || value.floatValue() != lastValue.floatValue())
            lastValue = value;
          return value;
        }
      } else
        return lastValue;
      return null;
    }

    if (descriptor == null)
      return null;
    loadSeries(context);
    return getFloatFrom(series, baseSeries, ix);
  }

  /**
   * Does nothing when no wrapper is found, so the previous series and graph remain and isCurrent
   * stays false for the new graph; otherwise stores the output series, primary series, graph and
   * bar size that isCurrent checks.
   */
  private void loadSeries(ChartGraph context) {
    StudyWrapper2 si = getSourceItem(context);
    if (si == null)
      return;
    series = si.getSeriesFor(descriptor.getKey());
    baseSeries = si.getPrimarySeries();
    lastContext = context;
    if (context != null)
      barSize = context.getChartWindow().getBarSize();
  }

  /**
   * Same start-time mapping as getSeriesValue, read as a float.
   */
  private Float getFloatFrom(DataSeries ser, DataSeries base, int ix) {
    if (ser == null)
      return null;
    if (ser == base || base == null)
      return ser.getFloat(ix, descriptor.getKey());

    int tix = ser.findIndex(base.getStartTime(ix));
    if (tix < 0)
      tix = ser.size() - 1;
    return ser.getFloat(tix, descriptor.getKey());
  }

  /**
   * Same start-time mapping as getSeriesValue, read as the raw stored value.
   */
  private Object getObjectFrom(DataSeries ser, DataSeries base, int ix) {
    if (ser == null)
      return null;
    if (ser == base || base == null)
      return ser.getValue(ix, descriptor.getKey());

    int tix = ser.findIndex(base.getStartTime(ix));
    if (tix < 0)
      tix = ser.size() - 1;
    return ser.getValue(tix, descriptor.getKey());
  }

  public boolean hasStudyId() {
    return studyId != null;
  }

  public BarInput getBarInput() {
    return barInput;
  }

  public AlertInput getAlertInput() {
    return alertInput;
  }

  public ValueDescriptor getDescriptor() {
    return descriptor;
  }

  public Long getStudyId() {
    return studyId;
  }

  public MWInstrument getInstrument() {
    return instrument;
  }

  /**
   * Bar and ticker sources need no binding, and a source already holding a wrapper returns true
   * without rechecking it. Otherwise it copies descriptor and studyId from the graph's entry with
   * the same key, finds the wrapper and clears series so the next read reloads it; it returns
   * false when the key is unknown, the entry has no descriptor (printing a stack trace if a study
   * id is set) or no wrapper is found.
   */
  public boolean resolve(ChartGraph context) {
    if (barInput != null || alertInput != null)
      return true;
    if (sourceItem != null)
      return true;

    ValueSource tmp = context.getDataByKey(key);
    if (tmp == null)
      return false;
    descriptor = tmp.descriptor;
    studyId = tmp.studyId;
    if (descriptor == null) {
      if (studyId != null)
        Util.printStackTrace();
      return false;
    }
    sourceItem = findSourceItem(context);
    if (sourceItem != null)
      study = sourceItem.getStyle();
    series = null;
    return sourceItem != null;
  }

  /**
   * Binds without a chart: each model with a matching studyId is stored and instantiated from its
   * config, and the exported value whose key equals the text before the key's colon becomes the
   * descriptor, with later matches overwriting earlier ones. The key must contain a colon, and
   * study is set even when instantiation fails.
   */
  public boolean resolveDescriptor(List<StudyModel> studies) {
    if (barInput != null || alertInput != null)
      return true;
    if (study != null)
      return true;

    String skey = buildKey();
    for (StudyModel sk : studies) {
      if (Util.compare(sk.getStudyId(), studyId)) {
        study = sk;
        Study s = StudyFactory.createStudyFromConfig(sk, null);
        if (s == null)
          continue;
        for (ValueDescriptor vd : s.getRuntimeDescriptor().getExportedValues()) {
          if (Util.compare(vd.getKeyAsString(), skey.substring(0, skey.indexOf(':'))))
            descriptor = vd;
        }
      }
    }
    return descriptor != null;
  }

  /**
   * Reuses the held wrapper while it is live and on this graph; otherwise searches the graph, then
   * the whole chart, and accepts only a StudyWrapper2.
   */
  private StudyWrapper2 findSourceItem(ChartGraph context) {
    if (studyId == null || context == null)
      return null;
    if (sourceItem != null && !sourceItem.isDestroyed() && sourceItem.getChart() == context)
      return sourceItem;

    ChartFigure fig = context.getFigure(studyId);
    if (fig == null)
      fig = context.getChartWindow().getChart().findStudyById(studyId);
    if (fig != null && fig instanceof StudyWrapper2)
      return (StudyWrapper2) fig;
    return null;
  }

  /**
   * Ticker sources compare by alert input alone, all others by key; any exception, such as
   * buildKey lacking a descriptor, yields false.
   */
  @Override
  public boolean equals(Object o) {
    try {
      if (o == this) return true;
      if (o == null || !(o instanceof ValueSource))
        return false;
      ValueSource pvd = (ValueSource) o;
      if (alertInput != null)
        return alertInput == pvd.alertInput;
      return Util.compare(pvd.buildKey(), buildKey());
    } catch (Throwable ex) {
      return false;
    }
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public Study getStudy(ChartGraph context) {
    StudyWrapper2 si = getSourceItem(context);
    if (si == null)
      return null;
    return si.getStudy();
  }

  /**
   * Calls resolve first, which can set sourceItem as a side effect, before checking that the
   * wrapper is live and belongs to this graph.
   */
  public StudyWrapper2 getSourceItem(ChartGraph context) {
    if (studyId == null || context == null)
      return null;
    resolve(context);
    if (sourceItem != null && !sourceItem.isDestroyed() && sourceItem.getChart() == context)
      return sourceItem;
    return findSourceItem(context);
  }

  /**
   * Bar sources write their bar input and the others write their key; the instrument is written in
   * both cases.
   */
  @Override
  public List getNVPs() {
    List list = Util.list();
    if (barInput != null)
      list.add(nvp("barInput", barInput));
    else
      list.add(stringNameValue("key", buildKey()));
    list.add(mwInstrumentNameValue("instr", getInstrument()));
    return list;
  }

  @Override
  public void fromJSON(JSONObject json) {
    key = json.str("key");
    try {
      // A missing or unknown bar input throws, which is ignored, leaving barInput null.
      barInput = BarInput.valueOf(json.str("barInput"));
    } catch (Exception ex) {
    }
    instrument = readInstrument(json, "instr");
  }

  public String getId() {
    return uid;
  }

  /**
   * Clearing series makes isCurrent false, so the next read reloads through loadSeries; sourceItem
   * and study are kept.
   */
  public void reset() {
    lastValue = null;
    series = null;
    baseSeries = null;
    cachedLabel = null;
    cacheTime = 0;
  }

  /**
   * Delegates to copy, so the clone is unresolved and has its own id.
   */
  @Override
  public Object clone() {
    return copy();
  }
}
