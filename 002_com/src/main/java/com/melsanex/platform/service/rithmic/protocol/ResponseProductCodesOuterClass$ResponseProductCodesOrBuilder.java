/*
 * Declares the read-only accessors for the product-codes response, implemented by the
 * ResponseProductCodesOuterClass$ResponseProductCodes message. It covers scalar fields with
 * presence checks, three repeated string lists with count and index access, and string fields that
 * also have a UTF-8 ByteString form.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseProductCodesOuterClass$ResponseProductCodesOrBuilder extends MessageLiteOrBuilder {
    /**
     * In the message class, each has method tests a presence bit, so a stored zero or empty value
     * can be told apart from an unset field.
     */
    boolean hasTemplateId();

    int getTemplateId();

    List<String> getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int i);

    /**
     * Indexed getters throw if the index is outside zero to count minus one.
     */
    ByteString getUserMsgBytes(int i);

    List<String> getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int i);

    ByteString getRqHandlerRpCodeBytes(int i);

    List<String> getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int i);

    ByteString getRpCodeBytes(int i);

    boolean hasExchange();

    String getExchange();

    ByteString getExchangeBytes();

    boolean hasSymbolName();

    String getSymbolName();

    ByteString getSymbolNameBytes();

    boolean hasProductCode();

    String getProductCode();

    ByteString getProductCodeBytes();

    boolean hasTimezoneTimeOfInterest();

    String getTimezoneTimeOfInterest();

    ByteString getTimezoneTimeOfInterestBytes();

    boolean hasBeginTimeOfInterestMsm();

    int getBeginTimeOfInterestMsm();

    boolean hasEndTimeOfInterestMsm();

    int getEndTimeOfInterestMsm();
}
