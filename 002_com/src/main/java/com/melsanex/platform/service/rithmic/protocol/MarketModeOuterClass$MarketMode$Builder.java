/*
 * Builds MarketMode messages field by field: each setter or clear first calls copyOnWrite(), then
 * hands the change to the message's package-private mutator, while each has or get call reads
 * straight from the wrapped instance. Setters and clears return the builder, so calls can be
 * chained, and the message records in its presence bits which fields were set. The five string
 * fields take either a String or a UTF-8 ByteString, while templateId, ssboe and usecs are plain
 * ints.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class MarketModeOuterClass$MarketMode$Builder extends
        GeneratedMessageLite.Builder<MarketModeOuterClass$MarketMode, MarketModeOuterClass$MarketMode$Builder>
        implements MarketModeOuterClass$MarketModeOrBuilder {

    MarketModeOuterClass$MarketMode$Builder() {
        // The message's NEW_BUILDER case calls this constructor, which hands the shared default
        // message to the library builder as the starting prototype.
        super(MarketModeOuterClass$MarketMode.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // True only after the field was set and not cleared since, so setTemplateId(0) makes this
        // true even though getTemplateId() returns 0 in both cases.
        return instance.hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return instance.getTemplateId();
    }

    public MarketModeOuterClass$MarketMode$Builder setTemplateId(int value) {
        // Must run before the mutation: if a message was already built from this builder, the
        // instance is copied first so that built message does not change under whoever holds it.
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearTemplateId() {
        copyOnWrite();
        // Resets both the value to 0 and the presence bit, so hasTemplateId() becomes false again.
        instance.clearTemplateId();
        return this;
    }

    @Override
    public boolean hasSymbol() {
        return instance.hasSymbol();
    }

    @Override
    public String getSymbol() {
        // Returns an empty string when the field was never set, because the message constructor
        // starts every string field empty; use hasSymbol() to tell an unset field from one set to
        // an empty string.
        return instance.getSymbol();
    }

    @Override
    public ByteString getSymbolBytes() {
        return instance.getSymbolBytes();
    }

    public MarketModeOuterClass$MarketMode$Builder setSymbol(String value) {
        copyOnWrite();
        // A null value throws NullPointerException from the message's value.getClass() check,
        // before the presence bit is touched.
        instance.setSymbol(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder setSymbolBytes(ByteString value) {
        copyOnWrite();
        // Decodes the bytes as UTF-8 into the stored String and sets the presence bit, so
        // getSymbol() and getSymbolBytes() then agree.
        instance.setSymbolBytes(value);
        return this;
    }

    @Override
    public boolean hasExchange() {
        return instance.hasExchange();
    }

    @Override
    public String getExchange() {
        return instance.getExchange();
    }

    @Override
    public ByteString getExchangeBytes() {
        return instance.getExchangeBytes();
    }

    public MarketModeOuterClass$MarketMode$Builder setExchange(String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearExchange() {
        copyOnWrite();
        // Restores the default message's empty exchange and drops the presence bit.
        instance.clearExchange();
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder setExchangeBytes(ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
    }

    @Override
    public boolean hasMarketMode() {
        return instance.hasMarketMode();
    }

    @Override
    public String getMarketMode() {
        return instance.getMarketMode();
    }

    @Override
    public ByteString getMarketModeBytes() {
        return instance.getMarketModeBytes();
    }

    public MarketModeOuterClass$MarketMode$Builder setMarketMode(String value) {
        copyOnWrite();
        instance.setMarketMode(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearMarketMode() {
        copyOnWrite();
        instance.clearMarketMode();
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder setMarketModeBytes(ByteString value) {
        copyOnWrite();
        instance.setMarketModeBytes(value);
        return this;
    }

    @Override
    public boolean hasHaltReason() {
        return instance.hasHaltReason();
    }

    @Override
    public String getHaltReason() {
        return instance.getHaltReason();
    }

    @Override
    public ByteString getHaltReasonBytes() {
        // Encodes the stored String to UTF-8 again on every call, with no cached bytes.
        return instance.getHaltReasonBytes();
    }

    public MarketModeOuterClass$MarketMode$Builder setHaltReason(String value) {
        copyOnWrite();
        instance.setHaltReason(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearHaltReason() {
        copyOnWrite();
        instance.clearHaltReason();
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder setHaltReasonBytes(ByteString value) {
        copyOnWrite();
        instance.setHaltReasonBytes(value);
        return this;
    }

    @Override
    public boolean hasTradeDate() {
        return instance.hasTradeDate();
    }

    @Override
    public String getTradeDate() {
        return instance.getTradeDate();
    }

    @Override
    public ByteString getTradeDateBytes() {
        return instance.getTradeDateBytes();
    }

    public MarketModeOuterClass$MarketMode$Builder setTradeDate(String value) {
        copyOnWrite();
        instance.setTradeDate(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearTradeDate() {
        copyOnWrite();
        instance.clearTradeDate();
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder setTradeDateBytes(ByteString value) {
        copyOnWrite();
        instance.setTradeDateBytes(value);
        return this;
    }

    @Override
    public boolean hasSsboe() {
        return instance.hasSsboe();
    }

    @Override
    public int getSsboe() {
        return instance.getSsboe();
    }

    /**
     * ssboe and usecs follow the templateId pattern: plain ints with their own presence bit,
     * cleared back to 0.
     */
    public MarketModeOuterClass$MarketMode$Builder setSsboe(int value) {
        copyOnWrite();
        instance.setSsboe(value);
        return this;
    }

    public MarketModeOuterClass$MarketMode$Builder clearSsboe() {
        copyOnWrite();
        instance.clearSsboe();
        return this;
    }

    @Override
    public boolean hasUsecs() {
        return instance.hasUsecs();
    }

    @Override
    public int getUsecs() {
        return instance.getUsecs();
    }

    public MarketModeOuterClass$MarketMode$Builder setUsecs(int value) {
        copyOnWrite();
        instance.setUsecs(value);
        return this;
    }

    /**
     * Returning the builder lets clears and sets be chained before build().
     */
    public MarketModeOuterClass$MarketMode$Builder clearUsecs() {
        copyOnWrite();
        instance.clearUsecs();
        return this;
    }
}
