/*
 * Mutable builder for the ResponseExitPosition message. Every accessor forwards to the message
 * object held in the inherited instance field, so all reads and writes act on that one object. It
 * covers one int field read through getTemplateId, two strings read through getSymbol and
 * getExchange, and three string lists read through getUserMsgList, getRqHandlerRpCodeList and
 * getRpCodeList. Each mutator calls copyOnWrite before it delegates, readers delegate without
 * copying, and mutators return this so calls can be chained.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Protobuf type {@code ResponseExitPosition}
 */
public final class ResponseExitPositionOuterClass$ResponseExitPosition$Builder extends
        GeneratedMessageLite.Builder<
                ResponseExitPositionOuterClass$ResponseExitPosition,
                ResponseExitPositionOuterClass$ResponseExitPosition$Builder>
        implements
        ResponseExitPositionOuterClass$ResponseExitPositionOrBuilder {
    /**
     * The builder starts from the shared DEFAULT_INSTANCE rather than a fresh message. That object
     * must not change, which is why every mutator below calls copyOnWrite before touching
     * instance.
     */
    ResponseExitPositionOuterClass$ResponseExitPosition$Builder() {
        super(ResponseExitPositionOuterClass$ResponseExitPosition.DEFAULT_INSTANCE);
    }


    /**
     * Presence check for the int field. getTemplateId returns an int whether or not the field is
     * set, so it cannot show this.
     */
    @java.lang.Override
    public boolean hasTemplateId() {
        return instance.hasTemplateId();
    }

    @java.lang.Override
    public int getTemplateId() {
        return instance.getTemplateId();
    }

    /**
     * copyOnWrite must come first because it gives the builder its own mutable copy in instance.
     * Without it, this write would alter DEFAULT_INSTANCE or a message already returned by
     * build().
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
    }


    /**
     * The list is wrapped in an unmodifiable view so callers cannot add or remove items directly
     * and skip copyOnWrite. Changes must go through the UserMsg mutators below.
     */
    @java.lang.Override
    public java.util.List<String>
    getUserMsgList() {
        return java.util.Collections.unmodifiableList(
                instance.getUserMsgList());
    }

    @java.lang.Override
    public int getUserMsgCount() {
        return instance.getUserMsgCount();
    }

    @java.lang.Override
    public String getUserMsg(int index) {
        return instance.getUserMsg(index);
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
    }

    /**
     * index is passed unchanged to instance.setUserMsg, and this method does no range check of its
     * own.
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setUserMsg(
            int index, String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addUserMsg(
            String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
    }

    /**
     * The whole Iterable is handed over in one call after a single copyOnWrite, rather than with
     * one copy check per element.
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addAllUserMsg(
            Iterable<String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
    }

    /**
     * This takes the value as a raw ByteString. For this list there is only an append form taking
     * bytes, with no set-by-index form.
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
    }


    /**
     * Same read-only view as getUserMsgList, here for the second list. Edits go through the
     * RqHandlerRpCode mutators that follow.
     */
    @java.lang.Override
    public java.util.List<String>
    getRqHandlerRpCodeList() {
        return java.util.Collections.unmodifiableList(
                instance.getRqHandlerRpCodeList());
    }

    @java.lang.Override
    public int getRqHandlerRpCodeCount() {
        return instance.getRqHandlerRpCodeCount();
    }

    @java.lang.Override
    public String getRqHandlerRpCode(int index) {
        return instance.getRqHandlerRpCode(index);
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getRqHandlerRpCodeBytes(int index) {
        return instance.getRqHandlerRpCodeBytes(index);
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setRqHandlerRpCode(
            int index, String value) {
        copyOnWrite();
        instance.setRqHandlerRpCode(index, value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addRqHandlerRpCode(
            String value) {
        copyOnWrite();
        instance.addRqHandlerRpCode(value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addAllRqHandlerRpCode(
            Iterable<String> values) {
        copyOnWrite();
        instance.addAllRqHandlerRpCode(values);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder clearRqHandlerRpCode() {
        copyOnWrite();
        instance.clearRqHandlerRpCode();
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addRqHandlerRpCodeBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addRqHandlerRpCodeBytes(value);
        return this;
    }


    /**
     * The third list follows the same pattern as the two above: read-only views plus mutators that
     * delegate.
     */
    @java.lang.Override
    public java.util.List<String>
    getRpCodeList() {
        return java.util.Collections.unmodifiableList(
                instance.getRpCodeList());
    }

    @java.lang.Override
    public int getRpCodeCount() {
        return instance.getRpCodeCount();
    }

    @java.lang.Override
    public String getRpCode(int index) {
        return instance.getRpCode(index);
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getRpCodeBytes(int index) {
        return instance.getRpCodeBytes(index);
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setRpCode(
            int index, String value) {
        copyOnWrite();
        instance.setRpCode(index, value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addRpCode(
            String value) {
        copyOnWrite();
        instance.addRpCode(value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addAllRpCode(
            Iterable<String> values) {
        copyOnWrite();
        instance.addAllRpCode(values);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder clearRpCode() {
        copyOnWrite();
        instance.clearRpCode();
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder addRpCodeBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addRpCodeBytes(value);
        return this;
    }


    /**
     * Reports whether symbol is present, which the String returned by getSymbol does not reveal on
     * its own.
     */
    @java.lang.Override
    public boolean hasSymbol() {
        return instance.hasSymbol();
    }

    @java.lang.Override
    public String getSymbol() {
        return instance.getSymbol();
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return instance.getSymbolBytes();
    }

    /**
     * value is passed unchanged to instance.setSymbol, and this builder does no null or content
     * check of its own.
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setSymbol(
            String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
    }

    /**
     * Byte-level counterpart of setSymbol, writing the same field from a ByteString instead of a
     * String.
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setSymbolBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
    }


    /**
     * The exchange accessors mirror the symbol ones: a presence check, String and ByteString
     * readers, and set, clear and setBytes writers.
     */
    @java.lang.Override
    public boolean hasExchange() {
        return instance.hasExchange();
    }

    @java.lang.Override
    public String getExchange() {
        return instance.getExchange();
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getExchangeBytes() {
        return instance.getExchangeBytes();
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setExchange(
            String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
    }

    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
    }

    /**
     * Like setSymbolBytes, this writes the field from a ByteString into the same instance as
     * setExchange.
     */
    public ResponseExitPositionOuterClass$ResponseExitPosition$Builder setExchangeBytes(
            com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
    }
}
