/*
 * Public-field alert record passed to AdmCallbacks.onAlert, holding numeric type, code and
 * connection id plus message, code text, symbol and exchange; toString prints every field.
 */
package com.melsanex.platform.service.rithmic.api;

public class RAlertInfo {
  public int type;
  public int code;
  public int connectionId;
  public String message;
  public String codeStr;
  public String symbol;
  public String exchange;

  @Override
  public String toString() {
    return "RAlertInfo() type: " + type + " connectionId: " + connectionId + " code: " + code + " exchange: " + exchange + " msg: " + message + " codeStr: " + codeStr + " symbol: " + symbol;
  }
}
