package com.melsanex.platform.service;

/**
 * What a broker estimates an order will do before it is sent: its value, commission and the change
 * to buying power and maintenance excess. The order confirmation dialog shows it.
 */
public class OrderPreview
{
  private String tradeValue;
  private double commission;
  private double buyPowerChange, maintExcessChange;
  private double newBuyPower, newMaintExcess;

  public OrderPreview(String tradeValue, double commission, double buyPowerChange, double maintExcessChange, double newBuyPower, double newMaintExcess)
  {
    this.tradeValue = tradeValue;
    this.commission = commission;
    this.buyPowerChange = buyPowerChange;
    this.maintExcessChange = maintExcessChange;
    this.newBuyPower = newBuyPower;
    this.newMaintExcess = newMaintExcess;
  }

  /** The value of the trade as the broker formats it (amount and currency). */
  public String getTradeValue() { return tradeValue; }
  public double getCommission() { return commission; }
  public double getBuyPowerChange() { return buyPowerChange; }
  public double getMaintExcessChange() { return maintExcessChange; }
  public double getNewBuyPower() { return newBuyPower; }
  public double getNewMaintExcess() { return newMaintExcess; }
}
