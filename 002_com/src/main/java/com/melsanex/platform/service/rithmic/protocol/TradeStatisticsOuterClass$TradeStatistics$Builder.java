/*
 * Builds TradeStatistics messages by wrapping one mutable message instance held in the
 * protobuf-lite base builder. Each has and get method reads straight from that instance and does
 * not copy it. Each set and clear method first calls copyOnWrite, then forwards to the message's
 * own method of the same name, then returns this so calls can be chained. Reads therefore see
 * every earlier write made on the same builder right away, and a message already returned by
 * build() is not changed by later writes.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for TradeStatistics messages; every mutation copies the wrapped
 * message on write before delegating to it.
 */
  public final class TradeStatisticsOuterClass$TradeStatistics$Builder extends
      GeneratedMessageLite.Builder<TradeStatisticsOuterClass$TradeStatistics, TradeStatisticsOuterClass$TradeStatistics$Builder> implements
      TradeStatisticsOuterClass$TradeStatisticsOrBuilder {
    /**
     * Package-private, so it cannot be called from outside this package.
     */
    TradeStatisticsOuterClass$TradeStatistics$Builder() {
      // Seeds the base builder with the message's shared default instance; the copyOnWrite in each
      // setter keeps that shared instance from being changed through this builder.
      super(TradeStatisticsOuterClass$TradeStatistics.DEFAULT_INSTANCE);
    }


    @Override
    public boolean hasTemplateId() {
      // Reads never call copyOnWrite, so checking or getting a field does not create a copy, even
      // right after build().
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasTemplateId();
    }
    @Override
    public int getTemplateId() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getTemplateId();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setTemplateId(int value) {
      // copyOnWrite has to run before the delegate call: if build() already handed out the current
      // instance, writing to it directly would also change that returned message.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setTemplateId(value);
      // Returning the same builder allows chaining, for example setTemplateId(n).setSymbol(s),
      // with each call applied in order to one instance.
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearTemplateId() {
      // Clearing counts as a mutation like setting, so it also copies first and cannot reach an
      // already built message.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearTemplateId();
      return this;
    }

    @Override
    public boolean hasSymbol() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasSymbol();
    }
    @Override
    public String getSymbol() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getSymbol();
    }
    /**
     * Returns whatever ByteString the message gives for this field; the builder adds no conversion
     * of its own.
     */
    @Override
    public ByteString
        getSymbolBytes() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getSymbolBytes();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setSymbol(
        String value) {
      // The String and ByteString setters hand off to separate message methods, so any checking of
      // the value happens in the message, not in this builder.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setSymbol(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearSymbol() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearSymbol();
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setSymbolBytes(
        ByteString value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setSymbolBytes(value);
      return this;
    }

    @Override
    public boolean hasExchange() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasExchange();
    }
    @Override
    public String getExchange() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getExchange();
    }
    @Override
    public ByteString
        getExchangeBytes() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getExchangeBytes();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setExchange(
        String value) {
      // Exchange follows the same pattern as symbol: copy, then forward the String unchanged to
      // the message.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setExchange(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearExchange() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearExchange();
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setExchangeBytes(
        ByteString value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setExchangeBytes(value);
      return this;
    }

    @Override
    public boolean hasPresenceBits() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasPresenceBits();
    }
    @Override
    public int getPresenceBits() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getPresenceBits();
    }
    /**
     * The int is forwarded unchanged with no mask or range check here, so a mask built from the
     * PresenceBits values, such as OPEN_VALUE | LOW_VALUE = 1 | 4 = 5, reaches the message as
     * given, and so does any other int.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setPresenceBits(int value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setPresenceBits(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearPresenceBits() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearPresenceBits();
      return this;
    }

    @Override
    public boolean hasClearBits() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasClearBits();
    }
    @Override
    public int getClearBits() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getClearBits();
    }
    /**
     * Like setPresenceBits, this takes a raw int and passes it on without checking which bits are
     * set.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setClearBits(int value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setClearBits(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearClearBits() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearClearBits();
      return this;
    }

    @Override
    public boolean hasIsSnapshot() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasIsSnapshot();
    }
    @Override
    public boolean getIsSnapshot() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getIsSnapshot();
    }
    /**
     * Both true and false go through copyOnWrite and the message's setter, so setting false is a
     * write like any other.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setIsSnapshot(boolean value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setIsSnapshot(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearIsSnapshot() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearIsSnapshot();
      return this;
    }

    @Override
    public boolean hasOpenPrice() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasOpenPrice();
    }
    @Override
    public double getOpenPrice() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getOpenPrice();
    }
    /**
     * Price doubles are forwarded unchanged; this builder does not reject NaN, infinities or
     * negative values.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setOpenPrice(double value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setOpenPrice(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearOpenPrice() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearOpenPrice();
      return this;
    }

    @Override
    public boolean hasHighPrice() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasHighPrice();
    }
    @Override
    public double getHighPrice() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getHighPrice();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setHighPrice(double value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setHighPrice(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearHighPrice() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearHighPrice();
      return this;
    }

    @Override
    public boolean hasLowPrice() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasLowPrice();
    }
    @Override
    public double getLowPrice() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getLowPrice();
    }
    /**
     * Nothing here checks that low is at most high or that open lies between them; each price
     * field is written on its own.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setLowPrice(double value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setLowPrice(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearLowPrice() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearLowPrice();
      return this;
    }

    @Override
    public boolean hasSsboe() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasSsboe();
    }
    @Override
    public int getSsboe() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getSsboe();
    }
    /**
     * Forwarded as given, so zero or negative ints are accepted here.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setSsboe(int value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setSsboe(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearSsboe() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearSsboe();
      return this;
    }

    @Override
    public boolean hasUsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasUsecs();
    }
    @Override
    public int getUsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getUsecs();
    }
    /**
     * Set independently of Ssboe; changing one leaves the other at whatever the message already
     * holds.
     */
    public TradeStatisticsOuterClass$TradeStatistics$Builder setUsecs(int value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setUsecs(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearUsecs() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearUsecs();
      return this;
    }

    @Override
    public boolean hasSourceSsboe() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasSourceSsboe();
    }
    @Override
    public int getSourceSsboe() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getSourceSsboe();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setSourceSsboe(int value) {
      // Each source timing field is written on its own; nothing links SourceSsboe to SourceUsecs
      // or SourceNsecs, so updating one leaves the others unchanged.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setSourceSsboe(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearSourceSsboe() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearSourceSsboe();
      return this;
    }

    @Override
    public boolean hasSourceUsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasSourceUsecs();
    }
    @Override
    public int getSourceUsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getSourceUsecs();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setSourceUsecs(int value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setSourceUsecs(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearSourceUsecs() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearSourceUsecs();
      return this;
    }

    @Override
    public boolean hasSourceNsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasSourceNsecs();
    }
    @Override
    public int getSourceNsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getSourceNsecs();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setSourceNsecs(int value) {
      // Like the other int setters, the value is forwarded with no range check at this level.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setSourceNsecs(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearSourceNsecs() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearSourceNsecs();
      return this;
    }

    @Override
    public boolean hasJopSsboe() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasJopSsboe();
    }
    @Override
    public int getJopSsboe() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getJopSsboe();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setJopSsboe(int value) {
      // JopSsboe and JopNsecs are separate fields, set and cleared one at a time, with no coupling
      // between them in this builder.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setJopSsboe(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearJopSsboe() {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearJopSsboe();
      return this;
    }

    @Override
    public boolean hasJopNsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).hasJopNsecs();
    }
    @Override
    public int getJopNsecs() {
      return ((TradeStatisticsOuterClass$TradeStatistics) instance).getJopNsecs();
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder setJopNsecs(int value) {
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).setJopNsecs(value);
      return this;
    }
    public TradeStatisticsOuterClass$TradeStatistics$Builder clearJopNsecs() {
      // Like every clear method here, it copies first and then lets the message reset the field;
      // the builder can still be used for more calls afterwards.
      copyOnWrite();
      ((TradeStatisticsOuterClass$TradeStatistics) instance).clearJopNsecs();
      return this;
    }
  }
