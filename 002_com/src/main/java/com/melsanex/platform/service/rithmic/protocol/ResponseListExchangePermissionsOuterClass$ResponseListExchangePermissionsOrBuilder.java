/*
 * Declares the read-only accessors that the response message class implements: presence checks for
 * template id, exchange and entitlement flag, plus list, count, indexed and UTF-8 byte views of
 * three repeated string fields.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissionsOrBuilder extends
    MessageLiteOrBuilder {

    /**
     * True only when the template id presence bit is set, so an explicit zero can be told apart
     * from absence.
     */
    boolean hasTemplateId();

    int getTemplateId();

    List<String>
        getUserMsgList();

    int getUserMsgCount();

    String getUserMsg(int index);

    ByteString
        getUserMsgBytes(int index);

    List<String>
        getRqHandlerRpCodeList();

    int getRqHandlerRpCodeCount();

    String getRqHandlerRpCode(int index);

    ByteString
        getRqHandlerRpCodeBytes(int index);

    List<String>
        getRpCodeList();

    int getRpCodeCount();

    String getRpCode(int index);

    ByteString
        getRpCodeBytes(int index);

    boolean hasExchange();

    String getExchange();

    ByteString
        getExchangeBytes();

    boolean hasEntitlementFlag();

    /**
     * The message class maps an unrecognized stored number to ENABLED instead of returning null.
     */
    ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag getEntitlementFlag();
}
