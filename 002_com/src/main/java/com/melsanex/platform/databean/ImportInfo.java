/*
 * A plain mutable holder that describes one data-import source: the instrument, symbol, exchange,
 * bar size, session flag, file and tick size. Values come from the constructors or the setters, or
 * are copied from an ImportFormat. getExchange returns the exchange that was set explicitly or, if
 * there is none, resolves one from the exchange symbol.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;

import java.io.File;

public class ImportInfo
{
  /**
   * Leaves every field at its default: null references, a barSize of 0 and a minTick of 0.
   */
  public ImportInfo()
  {
  }
  
  /**
   * Leaves title, tradingHoursID and exchange null.
   */
  public ImportInfo(MWInstrument ins, String symbol, String exchangeSymbol, int barSize, Boolean rth, File file, double minTick)
  {
    this.instrument = ins;
    this.symbol = symbol;
    this.exchangeSymbol = exchangeSymbol;
    this.barSize = barSize;
    this.rth = rth;
    this.file = file;
    this.minTick = minTick;
  }

  public ImportInfo(MWInstrument ins, String symbol, String exchangeSymbol, String title, int barSize, Boolean rth, File file, double minTick)
  {
    this.instrument = ins;
    this.symbol = symbol;
    this.exchangeSymbol = exchangeSymbol;
    this.title = title;
    this.barSize = barSize;
    this.rth = rth;
    this.file = file;
    this.minTick = minTick;
  }
  
  /**
   * Copies everything except tradingHoursID and exchange, so getExchange resolves from the
   * format's exchange symbol.
   */
  public ImportInfo(ImportFormat fmt)
  {
    this.instrument = fmt.getInstrument();
    this.symbol = fmt.getSymbol();
    this.barSize = fmt.getBarSize();
    this.rth = fmt.isRTH();
    this.exchangeSymbol = fmt.getExchange();
    this.minTick = fmt.getMinTick();
    this.file = fmt.getFile();
    this.title = fmt.getName();
  }
  
  public int getBarSize() { return barSize; }
  public void setBarSize(int barSize) { this.barSize = barSize; }
  public String getSymbol() { return symbol; }
  public void setSymbol(String symbol) { this.symbol = symbol; }
  public String getExchangeSymbol() { return exchangeSymbol; }
  public void setExchangeSymbol(String exchangeSymbol) { this.exchangeSymbol = exchangeSymbol; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public MWInstrument getInstrument() { return instrument; }
  public void setInstrument(MWInstrument ins) { this.instrument = ins; }  
  public Boolean isRTH() { return rth; }
  public void setRTH(Boolean rth) { this.rth = rth; }
  /**
   * minTick has no setter and can only be given through a constructor.
   */
  public double getMinTick() { return minTick; }
  public File getFile() { return file; }
  public void setFile(File file) { this.file = file; }
  /**
   * Precedence: an exchange set explicitly, then Exchange.get on a non-empty exchangeSymbol, and
   * otherwise null.
   */
  public Exchange getExchange() { return exchange != null ? exchange : !Util.isEmpty(exchangeSymbol) ? Exchange.get(exchangeSymbol) : null; }
  public void setExchange(Exchange ex) { this.exchange = ex; }
  public String getTradingHoursID() { return tradingHoursID; }
  public void setTradingHoursID(String id) { this.tradingHoursID = id; }
  
  private String symbol;
  private String exchangeSymbol;
  private int barSize;
  /**
   * A Boolean that may be null, and isRTH returns that null as it is.
   */
  private Boolean rth;
  private double minTick;
  private String title;
  private MWInstrument instrument;
  private File file;
  private String tradingHoursID;
  private Exchange exchange;
}
