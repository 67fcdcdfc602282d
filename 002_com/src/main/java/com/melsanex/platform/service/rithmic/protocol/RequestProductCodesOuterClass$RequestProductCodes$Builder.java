/*
 * Builds a product codes request by forwarding every call to the message instance it holds.
 * Getters read that instance directly. Each setter, adder and clearer first calls copyOnWrite, so
 * the instance is separate before it is changed, then applies the change and returns the builder
 * for chaining. The fields are a template id, repeated user messages, an exchange and a flag for
 * giving toi products only.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class RequestProductCodesOuterClass$RequestProductCodes$Builder extends GeneratedMessageLite.Builder<RequestProductCodesOuterClass$RequestProductCodes, RequestProductCodesOuterClass$RequestProductCodes$Builder> implements RequestProductCodesOuterClass$RequestProductCodesOrBuilder
{
    /**
     * Starts from the shared default instance, and copyOnWrite separates it before the first
     * change, so the default is never changed; callers reach this through the message's
     * newBuilder.
     */
    RequestProductCodesOuterClass$RequestProductCodes$Builder() { super(RequestProductCodesOuterClass$RequestProductCodes.DEFAULT_INSTANCE); }
    @Override
    public boolean hasTemplateId() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).hasTemplateId();
    }
    @Override
    public int getTemplateId() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getTemplateId();
    }
    /**
     * Marks the field present even for zero, so after setTemplateId(0) hasTemplateId is true and
     * getTemplateId is 0.
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
    }
    /**
     * Resets the value to 0 and clears the presence bit, so hasTemplateId turns false.
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
    }
    @Override
    public java.util.List<String> getUserMsgList() {
        return java.util.Collections.unmodifiableList(((RequestProductCodesOuterClass$RequestProductCodes)instance).getUserMsgList());
    }
    @Override
    public int getUserMsgCount() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getUserMsgCount();
    }
    @Override
    public String getUserMsg(int index) {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getUserMsg(index);
    }
    @Override
    public com.google.protobuf.ByteString getUserMsgBytes(int index) {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getUserMsgBytes(index);
    }
    /**
     * Replaces the entry at an existing index, so an index outside the list throws; a null value
     * throws NullPointerException because the message setter calls value.getClass().
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder setUserMsg(
        int index, String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
    }
    public RequestProductCodesOuterClass$RequestProductCodes$Builder addUserMsg(
        String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
    }
    public RequestProductCodesOuterClass$RequestProductCodes$Builder addAllUserMsg(
        Iterable<String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
    }
    public RequestProductCodesOuterClass$RequestProductCodes$Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
    }
    /**
     * The bytes are decoded as UTF-8 and stored as a String, and getUserMsgBytes encodes that
     * entry back to UTF-8.
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
    }

    @Override
    public boolean hasExchange() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).hasExchange();
    }
    @Override
    public String getExchange() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getExchange();
    }
    @Override
    public com.google.protobuf.ByteString getExchangeBytes() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getExchangeBytes();
    }
    /**
     * Sets the presence bit; a null value throws NullPointerException because the message setter
     * calls value.getClass() first.
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder setExchange(String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
    }
    public RequestProductCodesOuterClass$RequestProductCodes$Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
    }
    /**
     * Decodes the bytes as UTF-8 before storing and sets the same presence bit as setExchange.
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
    }

    @Override
    public boolean hasGiveToiProductsOnly() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).hasGiveToiProductsOnly();
    }
    @Override
    public boolean getGiveToiProductsOnly() {
        return ((RequestProductCodesOuterClass$RequestProductCodes)instance).getGiveToiProductsOnly();
    }
    /**
     * Marks the flag present even for false, so an explicit false can be told apart from an unset
     * flag through hasGiveToiProductsOnly.
     */
    public RequestProductCodesOuterClass$RequestProductCodes$Builder setGiveToiProductsOnly(boolean value) {
        copyOnWrite();
        instance.setGiveToiProductsOnly(value);
        return this;
    }
    public RequestProductCodesOuterClass$RequestProductCodes$Builder clearGiveToiProductsOnly() {
        copyOnWrite();
        instance.clearGiveToiProductsOnly();
        return this;
    }
}
