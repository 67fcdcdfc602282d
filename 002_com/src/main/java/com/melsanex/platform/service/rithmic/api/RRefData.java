/*
 * Reference data for one instrument: product, underlying, expiration, strike and put-call
 * indicator, currency, point value and description, plus a numeric code with a string form.
 * toString prints every field except the numeric code and seconds.
 */
package com.melsanex.platform.service.rithmic.api;

public class RRefData {
  public int code;
  public String codeStr;
  public String productCode;
  public String underlying;
  public String expiration;
  public String putCallIndicator;
  public String exchange;
  public String symbol;
  public String currency;
  public double singlePointValue;
  public double maxPriceVariation;
  public double strikePrice;
  public int seconds;
  public String instrumentType;
  public String description;

  @Override
  public String toString() {
    return productCode+"-"+underlying+"-"+symbol+":"+exchange+" "+currency+"  pv: "+singlePointValue+" maxPVar: "+maxPriceVariation+" strike: "+strikePrice+
        " expires: "+expiration+" putCall: "+putCallIndicator+" codeStr: "+codeStr+" type: "+instrumentType+" description: "+description;
  }
}
