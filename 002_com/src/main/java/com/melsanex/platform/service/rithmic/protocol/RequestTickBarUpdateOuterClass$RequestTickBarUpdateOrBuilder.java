/*
 * Read-only accessors for the tick bar update request, implemented by the message class, which
 * keeps one presence bit per non-list field so each has method can tell an unset field from one
 * set to its default.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface RequestTickBarUpdateOuterClass$RequestTickBarUpdateOrBuilder extends MessageLiteOrBuilder {
    RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarSubType getBarSubType();

    /**
     * In the message class, an unknown stored number reads as TICK_BAR, not null.
     */
    RequestTickBarUpdateOuterClass$RequestTickBarUpdate$BarType getBarType();

    String getBarTypeSpecifier();

    ByteString getBarTypeSpecifierBytes();

    int getCustomSessionCloseSsm();

    int getCustomSessionOpenSsm();

    String getExchange();

    ByteString getExchangeBytes();

    /**
     * Likewise falls back to SUBSCRIBE.
     */
    RequestTickBarUpdateOuterClass$RequestTickBarUpdate$Request getRequest();

    String getSymbol();

    ByteString getSymbolBytes();

    int getTemplateId();

    /**
     * Index must lie from 0 to getUserMsgCount() minus one.
     */
    String getUserMsg(int i);

    ByteString getUserMsgBytes(int i);

    int getUserMsgCount();

    List<String> getUserMsgList();

    boolean hasBarSubType();

    boolean hasBarType();

    boolean hasBarTypeSpecifier();

    boolean hasCustomSessionCloseSsm();

    boolean hasCustomSessionOpenSsm();

    boolean hasExchange();

    boolean hasRequest();

    boolean hasSymbol();

    boolean hasTemplateId();
}
