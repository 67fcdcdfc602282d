/*
 * Keeps one shared set of profit-and-loss, pip and roll totals over all positions and exposes each
 * as an observable property. Positions register through add or addNoUpdate, which attach a
 * listener to the position. When a position reports a change to "pnl" or "unrealizedPnL", update
 * rebuilds every total from Positions.getAll(). It pushes each total through its setter, so
 * observers get the old and new values, and then asks each account to recalculate its P&L. format
 * turns a named total into display text.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.service.AccountService;
import java.beans.PropertyChangeListener;
import java.util.List;

public class PositionTotal extends ObservableBean
{
  /**
   * The constructor is private, so the only instance is the one returned by getInstance.
   */
  private PositionTotal() {}

  @Override
  public String format(String name)
  {
    // A name not matched by any case returns this empty string.
    String result = ""; 
    switch(name) 
    { 
      // P&L totals are formatted with BarFactory.format, while pips and roll totals use
      // CommonUtils.format with 1 as the second argument.
      case "unrealizedPnl": result = formatPNL(getUnrealizedPnl()); break; 
      case "openPnl": result = formatPNL(getOpenPnl()); break; 
      case "closedPnl": result = formatPNL(getClosedPnl()); break; 
      case "buyPnl": result = formatPNL(getBuyPnl()); break; 
      case "sellPnl": result = formatPNL(getSellPnl()); break; 
      case "pips": result = CommonUtils.format(getPips(),1); break; 
      case "buyPips": result = CommonUtils.format(getBuyPips(),1); break; 
      case "sellPips": result = CommonUtils.format(getSellPips(),1); break;
      case "roll": result = CommonUtils.format(getRoll(),1); break;
      case "closedRoll": result = CommonUtils.format(getClosedRoll(),1); break;
    }
    return result;
  }
  private String formatPNL(double d)
  {
    return BarFactory.format(d);
  }


  public double getUnrealizedPnl(){ return unrealizedPnl; }
  public void setUnrealizedPnl(double unrealizedPnl) 
  { 
    // Each setter keeps the previous value so that notify can report both the old and the new
    // value.
    double oldValue = this.unrealizedPnl; 
    this.unrealizedPnl = unrealizedPnl; 
    notify("unrealizedPnl", oldValue, this.unrealizedPnl); 
  } 
  private double unrealizedPnl;

  public double getClosedPnl(){ return closedPnl; }
  public void setClosedPnl(double closedPnl) 
  { 
    double oldValue = this.closedPnl; 
    this.closedPnl = closedPnl; 
    notify("closedPnl", oldValue, this.closedPnl); 
  } 
  private double closedPnl;

  public double getOpenPnl(){ return openPnl; }
  public void setOpenPnl(double openPnl) 
  { 
    double oldValue = this.openPnl; 
    this.openPnl = openPnl; 
    notify("openPnl", oldValue, this.openPnl); 
  } 
  private double openPnl;

  public double getPips(){ return pips; }
  public void setPips(double pips) 
  { 
    double oldValue = this.pips; 
    this.pips = pips; 
    notify("pips", oldValue, this.pips); 
  } 
  private double pips;

  public double getBuyPnl(){ return buyPnl; }
  public void setBuyPnl(double buyPnl) 
  { 
    double oldValue = this.buyPnl; 
    this.buyPnl = buyPnl; 
    notify("buyPnl", oldValue, this.buyPnl); 
  } 
  private double buyPnl;

  public double getBuyPips(){ return buyPips; }
  public void setBuyPips(double buyPips) 
  { 
    double oldValue = this.buyPips; 
    this.buyPips = buyPips; 
    notify("buyPips", oldValue, this.buyPips); 
  } 
  private double buyPips;

  public double getSellPnl(){ return sellPnl; }
  public void setSellPnl(double sellPnl) 
  { 
    double oldValue = this.sellPnl; 
    this.sellPnl = sellPnl; 
    notify("sellPnl", oldValue, this.sellPnl); 
  } 
  private double sellPnl;

  public double getSellPips(){ return sellPips; }
  public void setSellPips(double sellPips) 
  { 
    double oldValue = this.sellPips; 
    this.sellPips = sellPips; 
    notify("sellPips", oldValue, this.sellPips); 
  } 
  private double sellPips;

  public double getRoll(){ return roll; }
  public void setRoll(double roll) 
  { 
    double oldValue = this.roll; 
    this.roll = roll; 
    notify("roll", oldValue, this.roll); 
  } 
  private double roll;

  public double getClosedRoll(){ return closedRoll; }
  public void setClosedRoll(double closedRoll) 
  { 
    double oldValue = this.closedRoll; 
    this.closedRoll = closedRoll; 
    notify("closedRoll", oldValue, this.closedRoll); 
  } 
  private double closedRoll;

  

  /**
   * Attaches the listener without recomputing, so the totals keep their current values until
   * update runs, either through the listener or by a direct call.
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
    // update sums over Positions.getAll(), not over the positions being listened to. Whether the
    // removed position still counts therefore depends on what that list holds.
    p.removePropertyChangeListener(updater);
    update();
  }

  void removeAll()
  {
    // Detaches the listener from each position in Positions.getAll() and then recomputes once.
    for(Position p : (List<Position>)Positions.getAll()) p.removePropertyChangeListener(updater);
    update();
  }

  void update()
  {
    // These locals shadow the fields and start at zero, so every call rebuilds the totals from
    // scratch instead of adding to earlier results.
    double unrealizedPnl=0, openPnl=0, closedPnl=0, pips=0, buyPnl=0, buyPips=0, sellPnl=0, sellPips=0, roll=0, closedRoll=0; 
    for(Position p : (List<Position>)Positions.getAll())
    {
      // A closed position adds only to closedPnl and closedRoll, and continue keeps it out of
      // every open total.
      if (p.isClosed())
      {
        closedPnl += p.getPnl();
        closedRoll += p.getRoll();
        continue; 
      }

      unrealizedPnl += p.getUnrealizedPnL();
      openPnl += p.getPnl();
      // The pips are read once and added to both the overall total and the buy or sell total.
      double pipsVal = p.getPips();
      pips += pipsVal;
      roll += p.getRoll();

      // A quantity above zero counts as buy, and zero or below counts as sell. For example, a
      // position with quantity -2 and unrealized P&L -15 adds -15 to sellPnl. The buy and sell P&L
      // take the unrealized figure, not getPnl.
      if (p.getQuantity()>0)
      {
        buyPnl += p.getUnrealizedPnL();
        buyPips += pipsVal;
      }
      else
      {
        sellPnl += p.getUnrealizedPnL();
        sellPips += pipsVal;
      }

    }
    // Each setter sends its own notification, so observers see ten separate events in this order.
    setUnrealizedPnl(unrealizedPnl);
    setOpenPnl(openPnl);
    setClosedPnl(closedPnl);
    setClosedRoll(closedRoll);
    setPips(pips);
    setBuyPnl(buyPnl);
    setBuyPips(buyPips);
    setSellPnl(sellPnl);
    setSellPips(sellPips);
    setRoll(roll);

    // Accounts are recalculated only after all totals have been set.
    for(Account a : (List<Account>)AccountService.getAccounts())
    {
      a.calcPnl();
    }
  }

  public static PositionTotal getInstance() { return instance; }
  /**
   * Created eagerly when the class is initialised.
   */
  private static PositionTotal instance = new PositionTotal();

  // Recalculates the totals whenever a position's P&L changes
  private PropertyChangeListener updater = e -> 
  { 
    // A change to any other property name is ignored.
    if (CommonUtils.contains(e.getPropertyName(), new String[] { "pnl", "unrealizedPnL" }))
      update();
  };
}
