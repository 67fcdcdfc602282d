package com.melsanex.common.ui.fx.chart;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.chart.Axis;
import javafx.util.StringConverter;
import java.util.Objects;
import javafx.beans.property.ObjectPropertyBase;

/**
 * A chart axis of date and time values. The range runs from the lower to the upper bound, set by
 * hand or, under auto ranging, taken from the data. Ticks fall on whole minutes, hours, days,
 * weeks (Mondays) or months, spaced so that labels do not crowd; a tick label formatter, when set,
 * writes the labels.
 */
public class DateAxis extends Axis<LocalDateTime> {

  /** The tick spacings tried, smallest first, in milliseconds (a month counts as 31 days). */
  private static final long[] SPACINGS = { 60000L, 300000L, 900000L, 1800000L, 3600000L, 10800000L,
      21600000L, 43200000L, 86400000L, 604800000L, 2678400000L };
  private static final long DAY = 86400000L;
  private static final long WEEK = 604800000L;
  private static final long MONTH = 2678400000L;
  /** The room a tick label needs, in pixels. */
  private static final double LABEL_ROOM = 80;

  private final LowerBoundProperty lowerBound;
  private final UpperBoundProperty upperBound;
  private final TickLabelFormatterProperty tickLabelFormatter = new TickLabelFormatterProperty(this);
  private LocalDateTime dataMin, dataMax;
  private long spacing = DAY;

  /** An axis over the last day, ranged from the data. */
  public DateAxis() {
    this(LocalDateTime.now().minusDays(1), LocalDateTime.now());
    setAutoRanging(true);
  }

  /** An axis over the range given; auto ranging is turned off. */
  public DateAxis(LocalDateTime lower, LocalDateTime upper) {
    lowerBound = new LowerBoundProperty(this, lower);
    upperBound = new UpperBoundProperty(this, upper);
    setAutoRanging(false);
  }

  public LocalDateTime getLowerBound() { return (LocalDateTime)lowerBound.get(); }
  public void setLowerBound(LocalDateTime value) { lowerBound.set(value); }
  public LowerBoundProperty lowerBoundProperty() { return lowerBound; }

  public LocalDateTime getUpperBound() { return (LocalDateTime)upperBound.get(); }
  public void setUpperBound(LocalDateTime value) { upperBound.set(value); }
  public UpperBoundProperty upperBoundProperty() { return upperBound; }

  public StringConverter getTickLabelFormatter() { return (StringConverter)tickLabelFormatter.get(); }
  public void setTickLabelFormatter(StringConverter value) { tickLabelFormatter.set(value); }
  public TickLabelFormatterProperty tickLabelFormatterProperty() { return tickLabelFormatter; }

  /** The screen width of the span from the lower bound to the value, such as one bar period. */
  public double getDisplayWidth(LocalDateTime value) {
    return Math.abs(getDisplayPosition(value) - getDisplayPosition(getLowerBound()));
  }

  /** Keeps the first and last time of the data, for auto ranging. */
  @Override
  public void invalidateRange(List<LocalDateTime> data) {
    dataMin = dataMax = null;
    if (data != null) {
      for (LocalDateTime t : data) {
        if (t == null) continue;
        if (dataMin == null || t.isBefore(dataMin)) dataMin = t;
        if (dataMax == null || t.isAfter(dataMax)) dataMax = t;
      }
    }
    super.invalidateRange(data);
  }

  /** The data's first and last time; a single time gets half a day on each side. */
  @Override
  protected Object autoRange(double length) {
    if (dataMin == null || dataMax == null) return getRange();
    if (dataMin.equals(dataMax)) return new LocalDateTime[] { dataMin.minusHours(12), dataMax.plusHours(12) };
    return new LocalDateTime[] { dataMin, dataMax };
  }

  @Override
  protected void setRange(Object range, boolean animate) {
    LocalDateTime[] r = (LocalDateTime[])range;
    setLowerBound(r[0]);
    setUpperBound(r[1]);
  }

  @Override
  protected Object getRange() {
    return new LocalDateTime[] { getLowerBound(), getUpperBound() };
  }

  /** A time axis has no zero. */
  @Override
  public double getZeroPosition() {
    return Double.NaN;
  }

  @Override
  public double getDisplayPosition(LocalDateTime value) {
    if (value == null || getLowerBound() == null || getUpperBound() == null) return Double.NaN;
    double lo = toNumericValue(getLowerBound()), hi = toNumericValue(getUpperBound());
    if (hi == lo) return 0;
    double length = length();
    double pos = (toNumericValue(value) - lo) / (hi - lo) * length;
    // A vertical axis grows upwards.
    return getSide() != null && getSide().isVertical() ? length - pos : pos;
  }

  @Override
  public LocalDateTime getValueForDisplay(double position) {
    if (getLowerBound() == null || getUpperBound() == null) return null;
    double lo = toNumericValue(getLowerBound()), hi = toNumericValue(getUpperBound());
    double length = length();
    if (length <= 0) return getLowerBound();
    double pos = getSide() != null && getSide().isVertical() ? length - position : position;
    return toRealValue(lo + pos / length * (hi - lo));
  }

  @Override
  public boolean isValueOnAxis(LocalDateTime value) {
    if (value == null || getLowerBound() == null || getUpperBound() == null) return false;
    return !value.isBefore(getLowerBound()) && !value.isAfter(getUpperBound());
  }

  /** Milliseconds since 1970 in the local time zone. */
  @Override
  public double toNumericValue(LocalDateTime value) {
    return value == null ? Double.NaN : value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  @Override
  public LocalDateTime toRealValue(double value) {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli((long)value), ZoneId.systemDefault());
  }

  /**
   * The smallest spacing that leaves room for each label, then every whole step of it inside the
   * range: minutes and hours from midnight, days, Mondays for weeks and the first of each month.
   */
  @Override
  protected List<LocalDateTime> calculateTickValues(double length, Object range) {
    List<LocalDateTime> ticks = new ArrayList<>();
    LocalDateTime[] r = (LocalDateTime[])range;
    if (r == null || r[0] == null || r[1] == null || !r[1].isAfter(r[0])) return ticks;
    long span = (long)(toNumericValue(r[1]) - toNumericValue(r[0]));
    int maxTicks = Math.max(2, (int)(length / LABEL_ROOM));
    spacing = SPACINGS[SPACINGS.length - 1];
    for (long s : SPACINGS) {
      if (span / s <= maxTicks) {
        spacing = s;
        break;
      }
    }
    LocalDateTime t;
    if (spacing == MONTH) t = r[0].toLocalDate().with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay();
    else if (spacing == WEEK) t = r[0].toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay();
    else if (spacing >= DAY) t = r[0].toLocalDate().atStartOfDay();
    else {
      LocalDate day = r[0].toLocalDate();
      long sinceMidnight = (long)(toNumericValue(r[0]) - toNumericValue(day.atStartOfDay()));
      t = day.atStartOfDay().plusNanos(sinceMidnight / spacing * spacing * 1000000L);
    }
    while (!t.isAfter(r[1])) {
      if (!t.isBefore(r[0])) ticks.add(t);
      if (spacing == MONTH) t = t.plusMonths(1);
      else if (spacing == WEEK) t = t.plusWeeks(1);
      else if (spacing >= DAY) t = t.plusDays(spacing / DAY);
      else t = t.plusNanos(spacing * 1000000L);
    }
    return ticks;
  }

  /** The formatter's text, or the time of day below a day's spacing and the date above it. */
  @Override
  protected String getTickMarkLabel(LocalDateTime value) {
    StringConverter f = getTickLabelFormatter();
    if (f != null) return f.toString(value);
    return value.format(DateTimeFormatter.ofPattern(spacing < DAY ? "HH:mm" : "MMM dd"));
  }

  private double length() {
    return getSide() != null && getSide().isVertical() ? getHeight() : getWidth();
  }

static class LowerBoundProperty extends ObjectPropertyBase {
  final DateAxis axis;

  LowerBoundProperty(DateAxis axis, LocalDateTime value) {
    super(value);
    this.axis = Objects.requireNonNull(axis);
  }

  /**
   * A manual bound change matters only when auto ranging is off, in which case the range is
   * recomputed and the axis laid out again.
   */
  protected void invalidated() {
    if (!axis.isAutoRanging()) {
      axis.invalidateRange();
      axis.requestAxisLayout();
    }
  }

  public Object getBean() {
    return axis;
  }

  public String getName() {
    return "lowerBound";
  }
}

static class UpperBoundProperty extends ObjectPropertyBase {
  final DateAxis axis;

  UpperBoundProperty(DateAxis axis, LocalDateTime value) {
    super(value);
    this.axis = Objects.requireNonNull(axis);
  }

  /**
   * A manual bound change matters only when auto ranging is off, in which case the range is
   * recomputed and the axis laid out again.
   */
  protected void invalidated() {
    if (!axis.isAutoRanging()) {
      axis.invalidateRange();
      axis.requestAxisLayout();
    }
  }

  public Object getBean() {
    return axis;
  }

  public String getName() {
    return "upperBound";
  }
}

static class TickLabelFormatterProperty extends ObjectPropertyBase {
  final DateAxis axis;

  TickLabelFormatterProperty(DateAxis axis) {
    super();
    this.axis = Objects.requireNonNull(axis);
  }

  /**
   * Under auto ranging the range comes from the data, so a formatter change alone triggers no
   * relayout.
   */
  protected void invalidated() {
    if (!axis.isAutoRanging()) {
      axis.invalidateRange();
      axis.requestAxisLayout();
    }
  }

  public Object getBean() {
    // Unlike the bound properties, the bean is this property and not the axis.
    return this;
  }

  public String getName() {
    return "tickLabelFormatter";
  }
}
}
