/*
 * Read-only accessors for the bracket-order response message, which the message class above
 * implements from its own fields: presence checks and values for the single fields, and count,
 * indexed and UTF-8 byte access for the repeated user message and response code lists.
 */
package com.melsanex.platform.service.rithmic.protocol;

public interface ResponseBracketOrderOuterClass$ResponseBracketOrderOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

        /**
         * Presence is a bit flag, so an unset field and an explicit 0 are told apart only here.
         */
        boolean hasTemplateId();
        int getTemplateId();

        java.util.List<java.lang.String>
        getUserMsgList();
        int getUserMsgCount();
        /**
         * The index must lie in 0 to getUserMsgCount() - 1.
         */
        java.lang.String getUserMsg(int index);
        /**
         * The bytes are re-encoded from the stored string as UTF-8 on each call.
         */
        com.google.protobuf.ByteString
        getUserMsgBytes(int index);

        boolean hasUserTag();
        java.lang.String getUserTag();
        com.google.protobuf.ByteString
        getUserTagBytes();

        java.util.List<java.lang.String>
        getRqHandlerRpCodeList();
        int getRqHandlerRpCodeCount();
        java.lang.String getRqHandlerRpCode(int index);
        com.google.protobuf.ByteString
        getRqHandlerRpCodeBytes(int index);

        java.util.List<java.lang.String>
        getRpCodeList();
        int getRpCodeCount();
        java.lang.String getRpCode(int index);
        com.google.protobuf.ByteString
        getRpCodeBytes(int index);

        boolean hasBasketId();
        java.lang.String getBasketId();
        com.google.protobuf.ByteString
        getBasketIdBytes();

        boolean hasSsboe();
        int getSsboe();

        boolean hasUsecs();
        int getUsecs();
    }
