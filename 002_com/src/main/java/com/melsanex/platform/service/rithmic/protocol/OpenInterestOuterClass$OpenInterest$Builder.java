/*
 * Builds OpenInterestOuterClass$OpenInterest messages by editing a working message instance that
 * the protobuf lite base class keeps in this.instance. Each getter reads straight from that
 * instance. Each setter or clear first calls copyOnWrite, then hands the value to the message's
 * package-private mutator, and returns this so calls can be chained. The message class owns all
 * field storage and presence bits, and this builder adds no state of its own. Setting a field
 * marks it present, clearing it unmarks it, and reads made before build() show every change made
 * so far.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class OpenInterestOuterClass$OpenInterest$Builder extends GeneratedMessageLite.Builder<OpenInterestOuterClass$OpenInterest, OpenInterestOuterClass$OpenInterest$Builder> implements OpenInterestOuterClass$OpenInterestOrBuilder {
    OpenInterestOuterClass$OpenInterest$Builder() {
        // Passes the shared default instance only as a template; the library base class derives
        // the builder's own working instance from it, so edits made here do not land on
        // DEFAULT_INSTANCE.
        super(OpenInterestOuterClass$OpenInterest.DEFAULT_INSTANCE);
    }


    /**
     * Presence comes from the message's bit flag, so this is the only way to tell an unset
     * template id from one explicitly set to 0, since getTemplateId returns 0 in both cases.
     */
    @Override
    public boolean hasTemplateId() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getTemplateId();
    }

    public OpenInterestOuterClass$OpenInterest$Builder setTemplateId(int value) {
        // copyOnWrite must run before the mutation: once build() has handed out the current
        // instance, it gives the builder a fresh copy so the built message keeps its values.
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setTemplateId(value);
        return this;
    }

    /**
     * Resets both the value and its presence bit, so hasTemplateId is false afterwards.
     */
    public OpenInterestOuterClass$OpenInterest$Builder clearTemplateId() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearTemplateId();
        return this;
    }

    @Override
    public boolean hasSymbol() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasSymbol();
    }

    @Override
    public String getSymbol() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getSymbol();
    }

    @Override
    public ByteString getSymbolBytes() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getSymbolBytes();
    }

    /**
     * A null value throws NullPointerException inside the message's setter, after copyOnWrite but
     * before any field or presence bit changes.
     */
    public OpenInterestOuterClass$OpenInterest$Builder setSymbol(String value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setSymbol(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearSymbol() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearSymbol();
        return this;
    }

    /**
     * Takes the text as UTF-8 bytes; the message decodes them into a String at once, so the stored
     * form matches what setSymbol would store.
     */
    public OpenInterestOuterClass$OpenInterest$Builder setSymbolBytes(ByteString value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setSymbolBytes(value);
        return this;
    }

    @Override
    public boolean hasExchange() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasExchange();
    }

    @Override
    public String getExchange() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getExchange();
    }

    @Override
    public ByteString getExchangeBytes() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getExchangeBytes();
    }

    public OpenInterestOuterClass$OpenInterest$Builder setExchange(String value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setExchange(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearExchange() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearExchange();
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder setExchangeBytes(ByteString value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setExchangeBytes(value);
        return this;
    }

    @Override
    public boolean hasIsSnapshot() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasIsSnapshot();
    }

    @Override
    public boolean getIsSnapshot() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getIsSnapshot();
    }

    /**
     * Also sets the presence bit, so setting false still makes hasIsSnapshot true, which
     * clearIsSnapshot does not.
     */
    public OpenInterestOuterClass$OpenInterest$Builder setIsSnapshot(boolean value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setIsSnapshot(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearIsSnapshot() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearIsSnapshot();
        return this;
    }

    @Override
    public boolean hasShouldClear() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasShouldClear();
    }

    @Override
    public boolean getShouldClear() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getShouldClear();
    }

    public OpenInterestOuterClass$OpenInterest$Builder setShouldClear(boolean value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setShouldClear(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearShouldClear() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearShouldClear();
        return this;
    }

    @Override
    public boolean hasOpenInterest() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasOpenInterest();
    }

    @Override
    public long getOpenInterest() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getOpenInterest();
    }

    /**
     * Accepts any long, negative values included; neither this builder nor the message checks the
     * range.
     */
    public OpenInterestOuterClass$OpenInterest$Builder setOpenInterest(long value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setOpenInterest(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearOpenInterest() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearOpenInterest();
        return this;
    }

    @Override
    public boolean hasSsboe() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasSsboe();
    }

    @Override
    public int getSsboe() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getSsboe();
    }

    /**
     * Stored without a range check; setting it leaves usecs untouched, so a caller wanting both
     * time fields must set each one.
     */
    public OpenInterestOuterClass$OpenInterest$Builder setSsboe(int value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setSsboe(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearSsboe() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearSsboe();
        return this;
    }

    @Override
    public boolean hasUsecs() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).hasUsecs();
    }

    @Override
    public int getUsecs() {
        return ((OpenInterestOuterClass$OpenInterest) this.instance).getUsecs();
    }

    public OpenInterestOuterClass$OpenInterest$Builder setUsecs(int value) {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).setUsecs(value);
        return this;
    }

    public OpenInterestOuterClass$OpenInterest$Builder clearUsecs() {
        copyOnWrite();
        ((OpenInterestOuterClass$OpenInterest) this.instance).clearUsecs();
        return this;
    }
}
