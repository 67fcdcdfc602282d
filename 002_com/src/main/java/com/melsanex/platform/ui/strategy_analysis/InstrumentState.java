/*
 * Supplies the StateView for one instrument whose bar size, bar type and bar data are fixed at
 * construction. Replay code can read these without a chart. Session and adjustment flags are not
 * stored but read from AppConfig on every call, and roll settings come from the instrument.
 * dataMode and userData are the only properties that can change after construction.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.bars.Bar2;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.PercentChangeBar;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import replay.StateView;

public class InstrumentState implements StateView {
  private MWInstrument instrument;
  private BarSize barSize;
  private boolean useExtendedHours;
  private BarType barType;
  private Enums.BarData barData;
  private PercentChangeBar percentChangeBar = PercentChangeBar.FIRST_BAR;
  /**
   * Raw property: getDataMode casts whatever is set here to DataMode, so storing another type
   * throws ClassCastException on the next read.
   */
  private ObjectProperty dataMode = new SimpleObjectProperty<>(DataMode.NORMAL);
  private ObjectProperty userData = new SimpleObjectProperty<>();

  /**
   * The boolean third argument is what isUseExtendedHours returns.
   */
  public InstrumentState(MWInstrument inst, BarSize barSize, boolean regular, BarType barType, Enums.BarData barData) {
    instrument = inst;
    this.barSize = barSize;
    this.useExtendedHours = regular;
    this.barType = barType;
    this.barData = barData;
  }

  @Override
  public MWInstrument getInstrument() { return instrument; }
  @Override
  public BarSize getBarSize() { return barSize; }
  @Override
  public boolean isUseExtendedHours() { return useExtendedHours; }
  @Override
  public BarType getBarType() { return barType; }
  @Override
  public Enums.BarData getBarData() { return barData; }
  @Override
  public DataMode getDataMode() { return (DataMode)dataMode.get(); }
  /**
   * Ignores the constructor's flag; each call reads the application-wide setting.
   */
  @Override
  public boolean isRegularSession() { return AppConfig.instance().regularSession(); }
  @Override
  public boolean isAdjusted() { return AppConfig.instance().adjusted(); }
  @Override
  public RollSettings getRollSettings() { return instrument.getRollSettings(); }
  @Override
  public ObjectProperty dataModeProperty() { return dataMode; }
  @Override
  public ObjectProperty userDataProperty() { return userData; }
  /**
   * No series are held here, so every id gives null.
   */
  @Override
  public Bar2 findSeries(String id) { return null; }
  @Override
  public PercentChangeBar getPercentChangeBar() { return percentChangeBar; }
  /**
   * Leaves dataMode, userData and all other fields unchanged.
   */
  @Override
  public void reset() { }
}
