/*
 * Declares the read side shared by the message and its builder, so callers can query either
 * through one type; each field pairs a has-check with a getter, and the string fields add a UTF-8
 * bytes accessor.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface UpdateEasyToBorrowListOuterClass$UpdateEasyToBorrowListOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasTemplateId();
  int getTemplateId();

  boolean hasBrokerDealer();
  String getBrokerDealer();
  ByteString
      getBrokerDealerBytes();

  boolean hasSymbol();
  String getSymbol();
  ByteString
      getSymbolBytes();

  boolean hasSymbolName();
  String getSymbolName();
  ByteString
      getSymbolNameBytes();

  boolean hasQtyAvailable();
  int getQtyAvailable();

  boolean hasQtyNeeded();
  int getQtyNeeded();

  boolean hasBorrowable();
  boolean getBorrowable();
}
