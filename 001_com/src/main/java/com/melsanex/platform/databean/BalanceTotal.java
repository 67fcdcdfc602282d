/*
 * Keeps one shared set of per-currency sums over every balance that BalanceDirectory returns.
 * Adding a balance attaches the shared listener to it, so any change on that balance calls
 * update(). update() re-sums the whole directory and pushes each total through its setter, and
 * each setter sends a change notice with the old and new values.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.BarFactory;

import java.beans.PropertyChangeListener;
import java.util.List;

public class BalanceTotal extends ObservableBean
{
  /**
   * Cached sums, one per currency, written through the setters so that listeners see each change.
   */
  private double totalUSD, totalBTC, totalEUR, totalGBP, totalCAD, totalAUD;

  /**
   * Private so that getInstance() hands out the single instance built when the class loads.
   */
  private BalanceTotal()
  {
  }

  @Override
  public String format(String property)
  {
    // An unknown property name falls through to the empty string at the end.
    switch (property)
    {
    case "totalUSD":
      return BarFactory.formatCurrency(getTotalUSD(), "USD");
    case "totalBTC":
      return BarFactory.formatCurrency(getTotalBTC(), "BTC");
    case "totalEUR":
      return BarFactory.formatCurrency(getTotalEUR(), "EUR");
    case "totalGBP":
      return BarFactory.formatCurrency(getTotalGBP(), "GBP");
    case "totalCAD":
      return BarFactory.formatCurrency(getTotalCAD(), "CAD");
    case "totalAUD":
      return BarFactory.formatCurrency(getTotalAUD(), "AUD");
    }
    return "";
  }

  public double getTotalUSD()
  {
    return totalUSD;
  }

  public void setTotalUSD(double totalUSD)
  {
    // The old value is captured before the assignment so that the notice carries both values.
    double oldTotalUSD = this.totalUSD;
    this.totalUSD = totalUSD;
    notify("totalUSD", oldTotalUSD, this.totalUSD);
  }

  public double getTotalBTC()
  {
    return totalBTC;
  }

  public void setTotalBTC(double totalBTC)
  {
    double oldTotalBTC = this.totalBTC;
    this.totalBTC = totalBTC;
    notify("totalBTC", oldTotalBTC, this.totalBTC);
  }

  public double getTotalEUR()
  {
    return totalEUR;
  }

  public void setTotalEUR(double totalEUR)
  {
    double oldTotalEUR = this.totalEUR;
    this.totalEUR = totalEUR;
    notify("totalEUR", oldTotalEUR, this.totalEUR);
  }

  public double getTotalGBP()
  {
    return totalGBP;
  }

  public void setTotalGBP(double totalGBP)
  {
    double oldTotalGBP = this.totalGBP;
    this.totalGBP = totalGBP;
    notify("totalGBP", oldTotalGBP, this.totalGBP);
  }

  public double getTotalCAD()
  {
    return totalCAD;
  }

  public void setTotalCAD(double totalCAD)
  {
    double oldTotalCAD = this.totalCAD;
    this.totalCAD = totalCAD;
    notify("totalCAD", oldTotalCAD, this.totalCAD);
  }

  public double getTotalAUD()
  {
    return totalAUD;
  }

  public void setTotalAUD(double totalAUD)
  {
    double oldTotalAUD = this.totalAUD;
    this.totalAUD = totalAUD;
    notify("totalAUD", oldTotalAUD, this.totalAUD);
  }

  void add(Balance bal)
  {
    // Listens on the balance first, then recomputes so the totals reflect the directory at once.
    bal.addPropertyChangeListener(updater);
    update();
  }

  void remove(Balance bal)
  {
    bal.removePropertyChangeListener(updater);
    update();
  }

  void removeAll()
  {
    // Detaches from every balance in the directory, not just those passed to add.
    for (Balance bal : (List<Balance>)BalanceDirectory.getAll())
    {
      bal.removePropertyChangeListener(updater);
    }
    update();
  }

  void update()
  {
    // Sums restart at zero on each call, so an empty directory sets every total to 0; for example,
    // balances of 10 and 5 USD give a totalUSD of 15.
    double totalUSD = 0, totalBTC = 0, totalEUR = 0, totalGBP = 0, totalCAD = 0, totalAUD = 0;
    for (Balance bal : (List<Balance>)BalanceDirectory.getAll())
    {
      // BTC has its own getter, while the other five currencies use getTotal with a currency code.
      totalBTC += bal.getTotalBTC();
      totalUSD += bal.getTotal("USD");
      totalEUR += bal.getTotal("EUR");
      totalGBP += bal.getTotal("GBP");
      totalCAD += bal.getTotal("CAD");
      totalAUD += bal.getTotal("AUD");
    }
    // Each setter fires its own change notice, in this order, starting with BTC.
    setTotalBTC(totalBTC);
    setTotalUSD(totalUSD);
    setTotalEUR(totalEUR);
    setTotalGBP(totalGBP);
    setTotalCAD(totalCAD);
    setTotalAUD(totalAUD);
  }

  public static BalanceTotal getInstance()
  {
    return instance;
  }

  /**
   * Created eagerly during class initialisation, and the updater field is set while that
   * constructor runs.
   */
  private static BalanceTotal instance = new BalanceTotal();
  // Recomputes the totals whenever any tracked balance changes
  private PropertyChangeListener updater = event -> update();
}
