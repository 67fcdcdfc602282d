/*
 * Defines the read-only view of the message: presence and value of the template id, and count,
 * element, bytes and whole-list access for each of the five repeated string fields. The message
 * class implements this view, so code that only reads can accept this interface instead of the
 * concrete type.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeysOrBuilder extends MessageLiteOrBuilder
{
  /**
   * Only the template id has a presence test. The repeated fields signal absence by having a count
   * of zero.
   */
  public abstract boolean hasTemplateId();

  public abstract int getTemplateId();

  public abstract List<String> getUserMsgList();

  public abstract int getUserMsgCount();

  public abstract String getUserMsg(int index);

  public abstract ByteString getUserMsgBytes(int index);

  public abstract List<String> getRpCodeList();

  public abstract int getRpCodeCount();

  public abstract String getRpCode(int index);

  public abstract ByteString getRpCodeBytes(int index);

  public abstract List<String> getUnderlyingSymbolList();

  public abstract int getUnderlyingSymbolCount();

  public abstract String getUnderlyingSymbol(int index);

  public abstract ByteString getUnderlyingSymbolBytes(int index);

  public abstract List<String> getExchangeList();

  public abstract int getExchangeCount();

  public abstract String getExchange(int index);

  public abstract ByteString getExchangeBytes(int index);

  public abstract List<String> getExpirationDateList();

  public abstract int getExpirationDateCount();

  public abstract String getExpirationDate(int index);

  public abstract ByteString getExpirationDateBytes(int index);
}
