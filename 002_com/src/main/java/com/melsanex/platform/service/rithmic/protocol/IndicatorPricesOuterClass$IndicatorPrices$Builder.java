/*
 * Builds an IndicatorPrices message one field at a time through chained calls. Each read method
 * forwards to the message held in the inherited instance field and does not copy it. Each set and
 * clear method first calls copyOnWrite, then passes the call to the matching mutator on that
 * message, and returns the builder. The builder starts from the message type's DEFAULT_INSTANCE,
 * which is shared, so the first mutation has to swap in a private copy before anything is written.
 * No state is kept here beyond the inherited instance, so the order of setter calls only matters
 * when the same field is set twice, and then the last call wins.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class IndicatorPricesOuterClass$IndicatorPrices$Builder extends GeneratedMessageLite.Builder<IndicatorPricesOuterClass$IndicatorPrices, IndicatorPricesOuterClass$IndicatorPrices$Builder>
        implements IndicatorPricesOuterClass$IndicatorPricesOrBuilder {

    /**
     * Package-private, so only code in this package can create a builder; the shared default
     * instance it starts from must never be mutated in place.
     */
    IndicatorPricesOuterClass$IndicatorPrices$Builder() {
        super(IndicatorPricesOuterClass$IndicatorPrices.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Reads take no copy, so they reflect every setter and clear call made so far on this
        // builder.
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getTemplateId();
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder setTemplateId(final int value) {
        // copyOnWrite has to run before the mutation: if the current instance is shared, for
        // example the default instance or a message already returned by build(), it is replaced by
        // a private copy first, so earlier built messages stay unchanged.
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setTemplateId(value);
        // Returning this lets calls chain, for example setTemplateId(7).setSymbol(s) writes both
        // fields into the same copied instance.
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearTemplateId() {
        // Clearing also goes through copyOnWrite, because resetting a field on a shared instance
        // would change it for every holder of that instance.
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public boolean hasSymbol() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasSymbol();
    }

    @Override
    public String getSymbol() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getSymbol();
    }

    @Override
    public ByteString getSymbolBytes() {
        // getSymbolBytes is the ByteString counterpart of getSymbol; both read from the current
        // instance.
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getSymbolBytes();
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder setSymbol(final String value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setSymbol(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearSymbol() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearSymbol();
        return this;
    }

    /**
     * Accepts the symbol as a ByteString instead of a String and follows the same
     * copy-then-delegate order as setSymbol.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder setSymbolBytes(final ByteString value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setSymbolBytes(value);
        return this;
    }

    @Override
    public boolean hasExchange() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasExchange();
    }

    @Override
    public String getExchange() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getExchange();
    }

    @Override
    public ByteString getExchangeBytes() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getExchangeBytes();
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder setExchange(final String value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setExchange(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearExchange() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearExchange();
        return this;
    }

    /**
     * Same copy-then-delegate order as setSymbolBytes, applied to the exchange text.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder setExchangeBytes(final ByteString value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setExchangeBytes(value);
        return this;
    }

    @Override
    public boolean hasPresenceBits() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasPresenceBits();
    }

    @Override
    public int getPresenceBits() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getPresenceBits();
    }

    /**
     * The int is passed through unchanged: this builder applies no mask or range check, so any bit
     * pattern, including 0 or negative values, reaches the message.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder setPresenceBits(final int value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setPresenceBits(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearPresenceBits() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearPresenceBits();
        return this;
    }

    @Override
    public boolean hasClearBits() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasClearBits();
    }

    @Override
    public int getClearBits() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getClearBits();
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder setClearBits(final int value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setClearBits(value);
        return this;
    }

    /**
     * The doubled name follows the clear-plus-field-name pattern of every other clear method here,
     * so this resets the field read by getClearBits.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearClearBits() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearClearBits();
        return this;
    }

    @Override
    public boolean hasIsSnapshot() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasIsSnapshot();
    }

    @Override
    public boolean getIsSnapshot() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getIsSnapshot();
    }

    /**
     * The flag is written into the copied instance, and getIsSnapshot above reads it back from
     * that same instance.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder setIsSnapshot(final boolean value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setIsSnapshot(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearIsSnapshot() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearIsSnapshot();
        return this;
    }

    @Override
    public boolean hasOpeningIndicator() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasOpeningIndicator();
    }

    @Override
    public double getOpeningIndicator() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getOpeningIndicator();
    }

    /**
     * Doubles, including NaN and infinities, are forwarded without any check in this builder.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder setOpeningIndicator(final double value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setOpeningIndicator(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearOpeningIndicator() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearOpeningIndicator();
        return this;
    }

    @Override
    public boolean hasClosingIndicator() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasClosingIndicator();
    }

    @Override
    public double getClosingIndicator() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getClosingIndicator();
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder setClosingIndicator(final double value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setClosingIndicator(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearClosingIndicator() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearClosingIndicator();
        return this;
    }

    @Override
    public boolean hasSsboe() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasSsboe();
    }

    @Override
    public int getSsboe() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getSsboe();
    }

    /**
     * ssboe and usecs are set by separate methods, and this builder never combines or normalizes
     * them, so each has to be set on its own.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder setSsboe(final int value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setSsboe(value);
        return this;
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearSsboe() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearSsboe();
        return this;
    }

    @Override
    public boolean hasUsecs() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).hasUsecs();
    }

    @Override
    public int getUsecs() {
        return ((IndicatorPricesOuterClass$IndicatorPrices) instance).getUsecs();
    }

    public IndicatorPricesOuterClass$IndicatorPrices$Builder setUsecs(final int value) {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).setUsecs(value);
        return this;
    }

    /**
     * After any chain of these calls, the accumulated instance is the message that the inherited
     * build() hands back.
     */
    public IndicatorPricesOuterClass$IndicatorPrices$Builder clearUsecs() {
        this.copyOnWrite();
        ((IndicatorPricesOuterClass$IndicatorPrices) this.instance).clearUsecs();
        return this;
    }
}
