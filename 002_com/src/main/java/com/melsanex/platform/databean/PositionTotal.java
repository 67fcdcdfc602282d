/*
 * Keeps one shared set of portfolio totals computed from every position returned by
 * Positions.getAll(): realized and unrealized P&L, pips and roll, with open positions split into
 * buy and sell sides. Positions are attached by registering the updater listener on them. When a
 * position reports a "pnl" or "unrealizedPnL" change, update reruns the whole sum rather than
 * applying a delta. Each recomputed total goes through its setter, so observers get one notify per
 * property, and then every account from ServiceManager recalculates its P&L. format turns a
 * property id into display text.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.ServiceManager;

import java.beans.PropertyChangeListener;
import java.util.List;

public class PositionTotal extends ObservableBean
{
  @Override
  public String format(String propertyId)
  {
    // P&L ids go through the chart P&L formatter, while pips and roll ids are rendered by
    // Util.formatDouble with one decimal place.
    switch(propertyId)
    {
      case "unrealizedPnl":
        return formatPNL(getUnrealizedPnl());
      case "openPnl":
        return formatPNL(getOpenPnl());
      case "closedPnl":
        return formatPNL(getClosedPnl());
      case "buyPnl":
        return formatPNL(getBuyPnl());
      case "sellPnl":
        return formatPNL(getSellPnl());
      case "pips":
        return Util.formatDouble(getPips(), 1);
      case "buyPips":
        return Util.formatDouble(getBuyPips(), 1);
      case "sellPips":
        return Util.formatDouble(getSellPips(), 1);
      case "roll":
        return Util.formatDouble(getRoll(), 1);
      case "closedRoll":
        return Util.formatDouble(getClosedRoll(), 1);
    }
    // Any id not listed above yields an empty string rather than an exception.
    return "";
  }
  
  private String formatPNL(double pnl)
  {
    return ChartUtil.formatPnl(pnl);
  }
  
  public double getUnrealizedPnl() { return unrealizedPnl; }
  public void setUnrealizedPnl(double unrealizedPnl)
  {
    double old = this.unrealizedPnl;
    this.unrealizedPnl = unrealizedPnl;
    notify("unrealizedPnl", old, this.unrealizedPnl);
  }
  
  public double getClosedPnl() { return closedPnl; }
  public void setClosedPnl(double closedPnl)
  {
    double old = this.closedPnl;
    this.closedPnl = closedPnl;
    notify("closedPnl", old, this.closedPnl);
  }
  
  public double getOpenPnl() { return openPnl; }
  public void setOpenPnl(double openPnl)
  {
    double old = this.openPnl;
    this.openPnl = openPnl;
    notify("openPnl", old, this.openPnl);
  }
  
  public double getPips() { return pips; }
  public void setPips(double pips)
  {
    double old = this.pips;
    this.pips = pips;
    notify("pips", old, this.pips);
  }
  
  public double getBuyPnl() { return buyPnl; }
  public void setBuyPnl(double buyPnl)
  {
    double old = this.buyPnl;
    this.buyPnl = buyPnl;
    notify("buyPnl", old, this.buyPnl);
  }
  
  public double getBuyPips() { return buyPips; }
  public void setBuyPips(double buyPips)
  {
    double old = this.buyPips;
    this.buyPips = buyPips;
    notify("buyPips", old, this.buyPips);
  }
  
  public double getSellPnl() { return sellPnl; }
  public void setSellPnl(double sellPnl)
  {
    double old = this.sellPnl;
    this.sellPnl = sellPnl;
    notify("sellPnl", old, this.sellPnl);
  }
  
  public double getSellPips() { return sellPips; }
  public void setSellPips(double sellPips)
  {
    double old = this.sellPips;
    this.sellPips = sellPips;
    notify("sellPips", old, this.sellPips);
  }
  
  public double getRoll() { return roll; }
  public void setRoll(double roll)
  {
    double old = this.roll;
    this.roll = roll;
    notify("roll", old, this.roll);
  }
  
  public double getClosedRoll() { return closedRoll; }
  public void setClosedRoll(double closedRoll)
  {
    double old = this.closedRoll;
    this.closedRoll = closedRoll;
    notify("closedRoll", old, this.closedRoll);
  }
  
  /**
   * Subscribes the position without recomputing, so totals stay as they were until a later update
   * call, for example after a batch of positions has been attached.
   */
  void addNoUpdate(Position p)
  {
    p.addPropertyChangeListener(updater);
  }
  
  void add(Position p)
  {
    p.addPropertyChangeListener(updater);
    update();
  }
  
  void remove(Position p)
  {
    p.removePropertyChangeListener(updater);
    update();
  }
  
  /**
   * Detaches the listener only from positions currently in Positions.getAll(), then recomputes the
   * totals from that same list.
   */
  void removeAll()
  {
    for(Position p : (List<Position>)Positions.getAll())
      p.removePropertyChangeListener(updater);
    update();
  }
  
  /**
   * Recomputes from scratch over every listed position, whether or not add was called for it.
   * Example: open A with quantity 2, unrealized 10, pips 5; open B with quantity -1, unrealized
   * -4, pips -3; closed C with pnl 7. This gives unrealizedPnl 6, buyPnl 10, sellPnl -4, pips 2,
   * buyPips 5, sellPips -3 and closedPnl 7.
   */
  void update()
  {
    double pnl = 0, osPnl = 0, closedPnl = 0, pips = 0, buyPnl = 0, buyPips = 0, sellPnl = 0, sellPips = 0;
    double roll = 0, closedRoll = 0;
    for(Position p : (List<Position>)Positions.getAll())
    {
      // Closed positions only feed closedPnl and closedRoll, and their pips are left out of every
      // pips total.
      if (p.isClosed())
      {
        closedPnl += p.getPnl();
        closedRoll += p.getRoll();
      }
      else
      {
        pnl += p.getUnrealizedPnL();
        // openPnl sums getPnl of open positions while unrealizedPnl sums getUnrealizedPnL, so the
        // two totals can differ.
        osPnl += p.getPnl();
        double positionPips = p.getPips();
        pips += positionPips;
        roll += p.getRoll();
        // A quantity of exactly zero counts toward the sell side.
        if (p.getQuantity() > 0)
        {
          buyPnl += p.getUnrealizedPnL();
          buyPips += positionPips;
        }
        else
        {
          sellPnl += p.getUnrealizedPnL();
          sellPips += positionPips;
        }
      }
    }
    setUnrealizedPnl(pnl);
    setOpenPnl(osPnl);
    setClosedPnl(closedPnl);
    setClosedRoll(closedRoll);
    setPips(pips);
    setBuyPnl(buyPnl);
    setBuyPips(buyPips);
    setSellPnl(sellPnl);
    setSellPips(sellPips);
    setRoll(roll);
    // Accounts are recalculated only after every total has been stored and notified.
    for(Account a : ServiceManager.getAccounts())
      a.calcPnl();
  }
  
  private double unrealizedPnl, closedPnl, openPnl, pips;
  private double buyPnl, sellPnl, buyPips, sellPips;
  private double roll, closedRoll;
  
  public static PositionTotal getInstance() { return instance; }
  private PositionTotal() {}
  private static PositionTotal instance = new PositionTotal();
  
  /**
   * Changes to any other property name on a position are ignored and do not trigger a recompute.
   */
  private PropertyChangeListener updater = evt -> { if (Util.in(evt.getPropertyName(), new String[] {"pnl", "unrealizedPnL"})) update(); };
}
