/*
 * Plain mutable holder for one order report. It is the base of the reject, status, trigger and
 * trade-correct reports. Every field is public and nothing is validated on assignment. Only
 * toString does any work: it hands the coded order type, buy-sell side, duration and timestamp to
 * RithmicConverter to get readable text.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.platform.service.rithmic.RithmicConverter;

public class ROrderReport {
  public String reportId;
  public String reportType;
  public String symbol;
  public String exchange;
  public String acctId;
  public String user;

  public String orderNum;
  public String originalOrderNum;
  public String omnibusAccount;
  public String exchOrdId;
  public String currentSequenceNumber;
  public String initialSequenceNumber;
  public String orderType;
  public String buySellType;
  public double priceToFill;
  public double fillPrice;
  public double avgFillPrice;
  public double triggerPrice;
  public String text;
  public int totalFilled;
  public int totalUnfilled;
  public int fillSize;
  public String positionDisposition;
  public String orderDuration;
  /**
   * Timestamp split into whole seconds and a microsecond part; toString passes both together to
   * RithmicConverter.formatDateTime.
   */
  public int seconds;
  public int usecs;
  public String userMsg;
  public int connId;
  public String tag;
  public String entryType;
  public String triggerSymbol;
  public String triggerExchange;
  public int triggerPriceId;
  public int triggerCmpOperator;


  @Override
  public String toString() {
    // Unset string fields concatenate as the text null. The converter calls receive whatever raw
    // code is stored, unchecked.
    return symbol+"."+exchange+" "+orderNum+" rptType: "+reportType+" type: "+RithmicConverter.toOrderType(orderType)+" reportId: "+reportId+" exchOrdId: "+exchOrdId+
        " initSeqNum: "+initialSequenceNumber+" acct: "+acctId+" action: "+RithmicConverter.toOrderAction(buySellType)+" price: "+priceToFill+" trigger: "+triggerPrice+
        " filled: "+totalFilled+" unfilled: "+totalUnfilled+" tif: "+RithmicConverter.toTif(orderDuration)+" ts: "+RithmicConverter.formatDateTime(seconds, usecs)+" disp: "+
        positionDisposition+" msg: "+userMsg+" text: "+text;
  }
}
