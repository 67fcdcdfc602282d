/*
 * Holds one open-interest record of eight presence-tracked fields: a template id, symbol and
 * exchange strings, two boolean flags, a long open-interest count and two int fields named ssboe
 * and usecs. Presence of each field is one bit in bitField0_, set by its setter and cleared by its
 * clear method, while getters return the stored value whether or not the bit is set. Reading and
 * writing the wire form is left to the protobuf lite runtime, which learns the layout from the
 * table built in dynamicMethod and reaches the private fields by name. The mutators are
 * package-private, so outside code changes values through the Builder, and every static parse
 * method delegates to the runtime with DEFAULT_INSTANCE.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class OpenInterestOuterClass$OpenInterest extends GeneratedMessageLite<OpenInterestOuterClass$OpenInterest, OpenInterestOuterClass$OpenInterest$Builder> implements OpenInterestOuterClass$OpenInterestOrBuilder {
    /**
     * Starts both strings as empty rather than null, so getSymbol and getExchange return a
     * non-null value before any setter runs.
     */
    private OpenInterestOuterClass$OpenInterest() {
        this.symbol_ = "";
        this.exchange_ = "";
    }

    /**
     * One presence bit per field: 1 templateId, 2 symbol, 4 exchange, 8 isSnapshot, 16
     * shouldClear, 32 openInterest, 64 ssboe, 128 usecs; its name is first in the
     * BUILD_MESSAGE_INFO array so the runtime can update it while parsing.
     */
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;

    @Override
    public boolean hasTemplateId() {
        return ((this.bitField0_ & 1) != 0);
    }

    @Override
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
    }

    final void clearTemplateId() {
        // -2 is ~1 in two's complement, so the AND drops only bit 1; for example bitField0_ 0b0101
        // becomes 0b0100 and the exchange bit stays set.
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;

    @Override
    public boolean hasSymbol() {
        return ((this.bitField0_ & 2) != 0);
    }

    @Override
    public String getSymbol() {
        return this.symbol_;
    }

    /**
     * Encodes the String as UTF-8 on each call, so each call builds a new ByteString instead of
     * reusing one.
     */
    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    final void setSymbol(String value) {
        // getClass() throws NullPointerException for null before the bit or the field changes, so
        // a failed call leaves the message as it was.
        value.getClass();
        this.bitField0_ |= 2;
        this.symbol_ = value;
    }

    final void clearSymbol() {
        this.bitField0_ &= -3;
        // Resets to the default instance's value, which its private constructor set, not to null.
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString value) {
        // A null value throws from toStringUtf8 before either field changes; the bit is set only
        // after the decode succeeds.
        this.symbol_ = value.toStringUtf8();
        this.bitField0_ |= 2;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;

    @Override
    public boolean hasExchange() {
        return ((this.bitField0_ & 4) != 0);
    }

    @Override
    public String getExchange() {
        return this.exchange_;
    }

    @Override
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.exchange_ = value;
    }

    final void clearExchange() {
        // -5 is ~4; for example 0b1111 becomes 0b1011, leaving the other three flags in place.
        this.bitField0_ &= -5;
        this.exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString value) {
        this.exchange_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public static final int IS_SNAPSHOT_FIELD_NUMBER = 110121;
    private boolean isSnapshot_;

    @Override
    public boolean hasIsSnapshot() {
        return ((this.bitField0_ & 8) != 0);
    }

    @Override
    public boolean getIsSnapshot() {
        return this.isSnapshot_;
    }

    final void setIsSnapshot(boolean value) {
        this.bitField0_ |= 8;
        this.isSnapshot_ = value;
    }

    final void clearIsSnapshot() {
        this.bitField0_ &= -9;
        this.isSnapshot_ = false;
    }

    public static final int SHOULD_CLEAR_FIELD_NUMBER = 154571;
    private boolean shouldClear_;

    @Override
    public boolean hasShouldClear() {
        return ((this.bitField0_ & 16) != 0);
    }

    @Override
    public boolean getShouldClear() {
        return this.shouldClear_;
    }

    final void setShouldClear(boolean value) {
        this.bitField0_ |= 16;
        this.shouldClear_ = value;
    }

    final void clearShouldClear() {
        this.bitField0_ &= -17;
        this.shouldClear_ = false;
    }

    public static final int OPEN_INTEREST_FIELD_NUMBER = 100064;
    private long openInterest_;

    @Override
    public boolean hasOpenInterest() {
        return ((this.bitField0_ & 32) != 0);
    }

    @Override
    public long getOpenInterest() {
        return this.openInterest_;
    }

    final void setOpenInterest(long value) {
        this.bitField0_ |= 32;
        this.openInterest_ = value;
    }

    final void clearOpenInterest() {
        this.bitField0_ &= -33;
        this.openInterest_ = 0L;
    }

    public static final int SSBOE_FIELD_NUMBER = 150100;
    private int ssboe_;

    @Override
    public boolean hasSsboe() {
        return ((this.bitField0_ & 64) != 0);
    }

    @Override
    public int getSsboe() {
        return this.ssboe_;
    }

    final void setSsboe(int value) {
        this.bitField0_ |= 64;
        this.ssboe_ = value;
    }

    final void clearSsboe() {
        this.bitField0_ &= -65;
        this.ssboe_ = 0;
    }

    public static final int USECS_FIELD_NUMBER = 150101;
    private int usecs_;

    @Override
    public boolean hasUsecs() {
        return ((this.bitField0_ & 128) != 0);
    }

    @Override
    public int getUsecs() {
        return this.usecs_;
    }

    final void setUsecs(int value) {
        this.bitField0_ |= 128;
        this.usecs_ = value;
    }

    final void clearUsecs() {
        this.bitField0_ &= -129;
        this.usecs_ = 0;
    }

    /**
     * Every parse overload passes DEFAULT_INSTANCE so the runtime knows which type and layout to
     * build; malformed input raises InvalidProtocolBufferException, and the stream variants can
     * also raise IOException.
     */
    public static OpenInterestOuterClass$OpenInterest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(InputStream input) throws IOException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a length prefix first and then only that many bytes, so several messages can be read
     * in turn from one stream; it returns null when the stream is already at its end.
     */
    public static OpenInterestOuterClass$OpenInterest parseDelimitedFrom(InputStream input) throws IOException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static OpenInterestOuterClass$OpenInterest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(CodedInputStream input) throws IOException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OpenInterestOuterClass$OpenInterest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (OpenInterestOuterClass$OpenInterest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the default instance, so every field is unset in the new builder.
     */
    public static OpenInterestOuterClass$OpenInterest$Builder newBuilder() {
        return (OpenInterestOuterClass$OpenInterest$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * The builder starts with prototype's field values merged over the defaults; later edits to
     * the builder leave prototype unchanged.
     */
    public static OpenInterestOuterClass$OpenInterest$Builder newBuilder(OpenInterestOuterClass$OpenInterest prototype) {
        return (OpenInterestOuterClass$OpenInterest$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * 2 is neither of the values SET_MEMOIZED_IS_INITIALIZED can store (0 or 1), so it marks that
     * no result has been cached yet.
     */
    private byte memoizedIsInitialized = 2;

    /**
     * Shared template assigned in the static block; parsing, newBuilder and parser() all go
     * through it.
     */
    static final OpenInterestOuterClass$OpenInterest DEFAULT_INSTANCE;

    /**
     * volatile lets the double-checked lock in GET_PARSER publish a fully built parser to other
     * threads.
     */
    private static volatile Parser<OpenInterestOuterClass$OpenInterest> PARSER;

    /**
     * The runtime calls this single hook for each operation; any operation not handled below falls
     * through to UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new OpenInterestOuterClass$OpenInterest();

            case NEW_BUILDER:
                return new OpenInterestOuterClass$OpenInterest$Builder();

            case BUILD_MESSAGE_INFO:
                // These names must match the private fields exactly, since the runtime looks them
                // up by name, and their order is tied to the descriptor string below, so renaming
                // or reordering one side alone breaks parsing and serialization.
                Object[] objects = {
                        "bitField0_",
                        "openInterest_",
                        "symbol_",
                        "exchange_",
                        "isSnapshot_",
                        "ssboe_",
                        "usecs_",
                        "templateId_",
                        "shouldClear_"
                };
                String info = "\001\b\000\001\uE6E0\f\uFBCB\022\b\000\000\001\uE6E0\f\u1003\005\uEE14\r\u1008\001\uEE15\r\u1008\002\uEE29\r\u1007\003\uEA54\022\u1004\006\uEA55\022\u1004\007\uFB63\022\u1504\000\uFBCB\022\u1007\004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);

            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;

            case GET_PARSER:
                Parser<OpenInterestOuterClass$OpenInterest> parser = PARSER;
                // Skips the lock once PARSER is set; the second check inside the lock stops two
                // threads that both saw null from each creating a parser.
                if (parser == null)
                    synchronized (OpenInterestOuterClass$OpenInterest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                return parser;

            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                // Stores 1 for any non-null argument and 0 for null; the content of arg0 is never
                // examined.
                this.memoizedIsInitialized = (byte) ((arg0 == null) ? 0 : 1);
                return null;
        }
        throw new UnsupportedOperationException();
    }

    public static OpenInterestOuterClass$OpenInterest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * getParserForType reaches the GET_PARSER case above, so this returns the same lazily created
     * PARSER.
     */
    public static Parser<OpenInterestOuterClass$OpenInterest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Creates and registers the default instance when the class loads, so the runtime can find
        // it by class before any message is parsed or built.
        OpenInterestOuterClass$OpenInterest defaultInstance = new OpenInterestOuterClass$OpenInterest();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(OpenInterestOuterClass$OpenInterest.class, defaultInstance);
    }
}
