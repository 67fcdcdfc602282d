/*
 * Read-only view of a symbol-search response, implemented by the message class in this package.
 * Three repeated string fields each offer a list, a count, indexed access and UTF-8 bytes, while
 * the single-valued fields pair each getter with a has-check.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseSearchSymbolsOuterClass$ResponseSearchSymbolsOrBuilder extends MessageLiteOrBuilder {
    /**
     * Needed because getTemplateId returns 0 both when unset and when set to 0.
     */
    boolean hasTemplateId();

    int getTemplateId();

    List getUserMsgList();

    int getUserMsgCount();

    /**
     * Index must be below getUserMsgCount.
     */
    String getUserMsg(int i);

    ByteString getUserMsgBytes(int i);

    List getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int i);

    ByteString getRqHandlerRpCodeBytes(int i);

    List getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int i);

    ByteString getRpCodeBytes(int i);

    boolean hasSymbol();

    /**
     * Returns "" when unset, so hasSymbol tells absence apart from an empty value.
     */
    String getSymbol();

    ByteString getSymbolBytes();

    boolean hasExchange();

    String getExchange();

    ByteString getExchangeBytes();

    boolean hasSymbolName();

    String getSymbolName();

    ByteString getSymbolNameBytes();

    boolean hasProductCode();

    String getProductCode();

    ByteString getProductCodeBytes();

    boolean hasInstrumentType();

    String getInstrumentType();

    ByteString getInstrumentTypeBytes();

    boolean hasExpirationDate();

    String getExpirationDate();

    ByteString getExpirationDateBytes();
}
