package com.melsanex.platform.ui.strategy_analysis;

import app.bars.Bar2;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import replay.DataSourceSettings;

/**
 * The data that a backtest (or a study computed off any chart) loads into its BarDataSource: one
 * instrument at one bar size, bar type and bar data, over regular or all trading hours. Nothing is
 * live: the bars come from history through a replay.
 */
public class ChartDataSettings implements DataSourceSettings {
  private final MWInstrument instrument;
  private final BarSize barSize;
  private final boolean rth;
  private final BarType barType;
  private final BarData barData;
  private final ObjectProperty dataMode = new SimpleObjectProperty(DataMode.NORMAL);
  private final ObjectProperty percentChangeBar = new SimpleObjectProperty(PercentChangeBar.FIRST_BAR);

  public ChartDataSettings(MWInstrument instrument, BarSize barSize, boolean rth, BarType barType, BarData barData) {
    this.instrument = instrument;
    this.barSize = barSize;
    this.rth = rth;
    this.barType = barType;
    this.barData = barData;
  }

  @Override
  public MWInstrument getInstrument() { return instrument; }

  @Override
  public BarSize getBarSize() { return barSize; }

  /** The bars come from history, never from a live feed. */
  @Override
  public boolean isRealTime() { return false; }

  @Override
  public BarType getBarType() { return barType; }

  @Override
  public BarData getBarData() { return barData; }

  /** BarDataSource reads this as "extended hours": true unless only regular trading hours are loaded. */
  @Override
  public boolean isCacheEnabled() { return !rth; }

  /** BarDataSource reads this as "regular hours": only the regular trading hours are loaded. */
  @Override
  public boolean isHistoricalOnly() { return rth; }

  /** The instrument's own roll settings, for a continuous contract. */
  @Override
  public RollSettings getRollSettings() { return instrument == null ? null : instrument.getRollSettings(); }

  @Override
  public ObjectProperty dataModeProperty() { return dataMode; }

  @Override
  public ObjectProperty percentChangeBarProperty() { return percentChangeBar; }

  /** No chart stands behind these settings, so there is no other bar series to read. */
  @Override
  public Bar2 getBarSeries(String seriesKey) { return null; }

  @Override
  public PercentChangeBar getPercentChangeBar() { return (PercentChangeBar) percentChangeBar.get(); }

  /** The settings are fixed when made: there is nothing to read again. */
  @Override
  public void refresh() {}
}
