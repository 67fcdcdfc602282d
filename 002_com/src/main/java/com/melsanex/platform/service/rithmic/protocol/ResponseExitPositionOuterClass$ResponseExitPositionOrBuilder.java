/*
 * Read-only accessors for a protobuf lite exit-position response, implemented by the message
 * class: template id, symbol and exchange are optional single fields with presence checks, while
 * user messages and two code lists are repeated strings with count, indexed and UTF-8 byte views.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder extends MessageLiteOrBuilder {
    /**
     * Needed because an unset template id and an explicit zero both read as 0.
     */
    boolean hasTemplateId();

    int getTemplateId();

    List getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int index);

    ByteString getUserMsgBytes(int index);

    List getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int index);

    ByteString getRqHandlerRpCodeBytes(int index);

    List getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int index);

    ByteString getRpCodeBytes(int index);

    boolean hasSymbol();

    String getSymbol();

    ByteString getSymbolBytes();

    boolean hasExchange();

    String getExchange();

    ByteString getExchangeBytes();
}
