/*
 * Mutable holder for one account's position and profit-and-loss figures, optionally tied to a
 * symbol and exchange. Each numeric value field pairs with an int use* field of the same name.
 * toString prints each value as value:flag so the pair can be read together.
 */
package com.melsanex.platform.service.rithmic.api;

public class RPnlInfo {
  public String accountId;
  public String exchange;
  public String symbol;
  public long position;
  public double openPnl;
  public double closedPnl;
  public double marginBalance;
  public double availableBuyingPower;
  public double usedBuyingPower;
  public double reservedBuyingPower;
  public double cashOnHand;
  public double avgOpenFillPrice;
  public double accountBalance;
  /**
   * Companion flags for the value fields above. The code here never reads them; it only prints
   * each one after its value.
   */
  public int useAccountBalance;
  public int useAvgOpenFillPrice;
  public int useClosedPnl;
  public int useMarginBalance;
  public int useAvailableBuyingPower;
  public int useReservedBuyingPower;
  public int useUsedBuyingPower;
  public int useCashOnHand;
  public int useOpenPnl;
  public int usePosition;
  public int possOutOfOrder;

  @Override
  public String toString() {
    // possOutOfOrder is not included in the text. For example, a position of 2 with usePosition 1
    // prints as position: 2:1.
    return "PNL: acctID: "+accountId+" symbol: "+symbol+":"+exchange+" position: "+position+":"+usePosition+" accountBalance: "+accountBalance+
        ":"+useAccountBalance+" cashOnHand: "+cashOnHand+":"+useCashOnHand+" marginBalance: "+marginBalance+":"+useMarginBalance+
        " buyingPower: "+availableBuyingPower+":"+useAvailableBuyingPower+" usedBuyingPower: "+usedBuyingPower+":"+useUsedBuyingPower+
        " reservedBuyingPower: "+reservedBuyingPower+":"+useReservedBuyingPower+" openPnl: "+openPnl+":"+useOpenPnl+" closedPnl: "+closedPnl+":"+
        useClosedPnl+" fillPrice: "+avgOpenFillPrice+":"+useAvgOpenFillPrice+
        " margin: "+marginBalance+":"+useMarginBalance;
  }
}
