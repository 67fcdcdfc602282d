/*
 * Read-only accessors for an easy-to-borrow response message, implemented by the message class.
 * Each singular field pairs a has-method that reads a presence bit with a getter, and each
 * repeated string field offers a list, a count and indexed access.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseEasyToBorrowListOuterClass$ResponseEasyToBorrowListOrBuilder extends MessageLiteOrBuilder {
   /**
    * Needed because getTemplateId returns 0 both when unset and when set to 0.
    */
   boolean hasTemplateId();

   int getTemplateId();

   List<String> getUserMsgList();

   int getUserMsgCount();

   String getUserMsg(int index);

   /**
    * The implementation shown re-encodes the element as UTF-8 on every call.
    */
   ByteString getUserMsgBytes(int index);

   List<String> getRqHandlerRpCodeList();

   int getRqHandlerRpCodeCount();

   String getRqHandlerRpCode(int index);

   ByteString getRqHandlerRpCodeBytes(int index);

   List<String> getRpCodeList();

   int getRpCodeCount();

   String getRpCode(int index);

   ByteString getRpCodeBytes(int index);

   boolean hasBrokerDealer();

   String getBrokerDealer();

   ByteString getBrokerDealerBytes();

   boolean hasSymbol();

   String getSymbol();

   ByteString getSymbolBytes();

   boolean hasSymbolName();

   String getSymbolName();

   ByteString getSymbolNameBytes();

   boolean hasQtyAvailable();

   int getQtyAvailable();

   boolean hasQtyNeeded();

   int getQtyNeeded();

   boolean hasBorrowable();

   /**
    * Returns false when unset, so use hasBorrowable to tell that apart from an explicit false.
    */
   boolean getBorrowable();
}
