/*
 * Plain holder for the parameters of an order: the instrument type and symbol, time in force,
 * limit and stop prices, quantity, and whether the order may run outside regular trading hours.
 * Every field has a getter and setter. The one constructor fills every field.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.Enums;

public class OrderParams
{
  /**
   * Prices are floats and the quantity is an int. The default of false on outsideRth is
   * overwritten here.
   */
  public OrderParams(Enums.InstrumentType type, String symbol, Enums.TIF tif, float limitPrice, float stopPrice, int quantity, boolean outsideRth)
  {
    this.instrumentType = type;
    this.symbol = symbol;
    this.tif = tif;
    this.limitPrice = limitPrice;
    this.stopPrice = stopPrice;
    this.quantity = quantity;
    this.outsideRth = outsideRth;
  }

  public Enums.InstrumentType getInstrumentType()
  {
    return instrumentType;
  }

  public void setInstrumentType(Enums.InstrumentType instrumentType)
  {
    this.instrumentType = instrumentType;
  }

  public String getSymbol()
  {
    return symbol;
  }

  public void setSymbol(String symbol)
  {
    this.symbol = symbol;
  }

  public Enums.TIF getTif()
  {
    return tif;
  }

  public void setTif(Enums.TIF tif)
  {
    this.tif = tif;
  }

  public float getLimitPrice()
  {
    return limitPrice;
  }

  public void setLimitPrice(float limitPrice)
  {
    this.limitPrice = limitPrice;
  }

  public float getStopPrice()
  {
    return stopPrice;
  }

  public void setStopPrice(float stopPrice)
  {
    this.stopPrice = stopPrice;
  }

  public int getQuantity()
  {
    return quantity;
  }

  public void setQuantity(int quantity)
  {
    this.quantity = quantity;
  }

  public boolean isOutsideRth()
  {
    return outsideRth;
  }

  public void setOutsideRth(boolean outsideRth)
  {
    this.outsideRth = outsideRth;
  }

  /**
   * Fields are declared after the methods; their order has no effect.
   */
  private Enums.InstrumentType instrumentType;
  private String symbol;
  private Enums.TIF tif;
  private float limitPrice;
  private float stopPrice;
  private int quantity;
  private boolean outsideRth = false;
}
