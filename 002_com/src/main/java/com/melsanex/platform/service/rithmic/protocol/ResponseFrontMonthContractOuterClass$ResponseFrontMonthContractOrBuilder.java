/*
 * Read-only accessors for a front-month contract response, implemented by the message class with
 * the parsers. Singular fields pair a presence check with a getter; the two repeated string fields
 * are read by count and index.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ResponseFrontMonthContractOuterClass$ResponseFrontMonthContractOrBuilder extends
    MessageLiteOrBuilder {

    /**
     * The message tests its own presence bit here, so an unset template id and an explicit 0 can
     * be told apart.
     */
    boolean hasTemplateId();

    int getTemplateId();

    java.util.List<String> getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int index);

    /**
     * The message re-encodes the stored String as UTF-8 on every call.
     */
    ByteString
        getUserMsgBytes(int index);

    java.util.List<String> getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int index);

    ByteString
        getRpCodeBytes(int index);

    boolean hasSymbol();

    String getSymbol();

    ByteString
        getSymbolBytes();

    boolean hasExchange();

    String getExchange();

    ByteString
        getExchangeBytes();

    /**
     * Needed because the getter returns false both when unset and when set to false.
     */
    boolean hasIsFrontMonthSymbol();

    boolean getIsFrontMonthSymbol();

    boolean hasSymbolName();

    String getSymbolName();

    ByteString
        getSymbolNameBytes();

    boolean hasTradingSymbol();

    String getTradingSymbol();

    ByteString
        getTradingSymbolBytes();

    boolean hasTradingExchange();

    String getTradingExchange();

    ByteString
        getTradingExchangeBytes();
}
