package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class TickBarOuterClass$TickBar extends GeneratedMessageLite<TickBarOuterClass$TickBar, TickBarOuterClass$TickBar$Builder> implements TickBarOuterClass$TickBarOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    public static final int TYPE_FIELD_NUMBER = 119200;
    private int type_;
    public static final int SUB_TYPE_FIELD_NUMBER = 119208;
    private int subType_;
    public static final int TYPE_SPECIFIER_FIELD_NUMBER = 148162;
    private String typeSpecifier_;
    public static final int NUM_TRADES_FIELD_NUMBER = 119204;
    private long numTrades_;
    public static final int VOLUME_FIELD_NUMBER = 119205;
    private long volume_;
    public static final int BID_VOLUME_FIELD_NUMBER = 119213;
    private long bidVolume_;
    public static final int ASK_VOLUME_FIELD_NUMBER = 119214;
    private long askVolume_;
    public static final int OPEN_PRICE_FIELD_NUMBER = 100019;
    private double openPrice_;
    public static final int CLOSE_PRICE_FIELD_NUMBER = 100021;
    private double closePrice_;
    public static final int HIGH_PRICE_FIELD_NUMBER = 100012;
    private double highPrice_;
    public static final int LOW_PRICE_FIELD_NUMBER = 100013;
    private double lowPrice_;
    public static final int CUSTOM_SESSION_OPEN_SSM_FIELD_NUMBER = 119209;
    private int customSessionOpenSsm_;
    public static final int DATA_BAR_SSBOE_FIELD_NUMBER = 119202;
    private Internal.IntList dataBarSsboe_;
    public static final int DATA_BAR_USECS_FIELD_NUMBER = 119203;
    private Internal.IntList dataBarUsecs_;

    private byte memoizedIsInitialized = 2;
    static final TickBarOuterClass$TickBar DEFAULT_INSTANCE;
    private static volatile Parser PARSER;

    static {
        TickBarOuterClass$TickBar defaultInstance = new TickBarOuterClass$TickBar();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(TickBarOuterClass$TickBar.class, defaultInstance);
    }

    private TickBarOuterClass$TickBar() {
        this.symbol_ = "";
        this.exchange_ = "";
        this.type_ = 1;
        this.subType_ = 1;
        this.typeSpecifier_ = "";
        this.dataBarSsboe_ = emptyIntList();
        this.dataBarUsecs_ = emptyIntList();
    }

    @Override
    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int i) {
        this.bitField0_ |= 1;
        this.templateId_ = i;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    @Override
    public boolean hasSymbol() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    public String getSymbol() {
        return this.symbol_;
    }

    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    final void setSymbol(String str) {
        if (str != null) {
            this.bitField0_ |= 2;
            this.symbol_ = str;
            return;
        }
        throw new NullPointerException();
    }

    final void clearSymbol() {
        this.bitField0_ &= -3;
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString byteString) {
        this.symbol_ = byteString.toStringUtf8();
        this.bitField0_ |= 2;
    }

    @Override
    public boolean hasExchange() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override
    public String getExchange() {
        return this.exchange_;
    }

    @Override
    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(this.exchange_);
    }

    final void setExchange(String str) {
        if (str != null) {
            this.bitField0_ |= 4;
            this.exchange_ = str;
            return;
        }
        throw new NullPointerException();
    }

    final void clearExchange() {
        this.bitField0_ &= -5;
        this.exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString byteString) {
        this.exchange_ = byteString.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override
    public boolean hasType() {
        return (this.bitField0_ & 8) != 0;
    }

    @Override
    public TickBarOuterClass$TickBar$BarType getType() {
        TickBarOuterClass$TickBar$BarType forNumber = TickBarOuterClass$TickBar$BarType.forNumber(this.type_);
        return forNumber == null ? TickBarOuterClass$TickBar$BarType.TICK_BAR : forNumber;
    }

    final void setType(TickBarOuterClass$TickBar$BarType barType) {
        this.type_ = barType.getNumber();
        this.bitField0_ |= 8;
    }

    final void clearType() {
        this.bitField0_ &= -9;
        this.type_ = 1;
    }

    @Override
    public boolean hasSubType() {
        return (this.bitField0_ & 16) != 0;
    }

    @Override
    public TickBarOuterClass$TickBar$BarSubType getSubType() {
        TickBarOuterClass$TickBar$BarSubType forNumber = TickBarOuterClass$TickBar$BarSubType.forNumber(this.subType_);
        return forNumber == null ? TickBarOuterClass$TickBar$BarSubType.REGULAR : forNumber;
    }

    final void setSubType(TickBarOuterClass$TickBar$BarSubType barSubType) {
        this.subType_ = barSubType.getNumber();
        this.bitField0_ |= 16;
    }

    final void clearSubType() {
        this.bitField0_ &= -17;
        this.subType_ = 1;
    }

    @Override
    public boolean hasTypeSpecifier() {
        return (this.bitField0_ & 32) != 0;
    }

    @Override
    public String getTypeSpecifier() {
        return this.typeSpecifier_;
    }

    @Override
    public ByteString getTypeSpecifierBytes() {
        return ByteString.copyFromUtf8(this.typeSpecifier_);
    }

    final void setTypeSpecifier(String str) {
        if (str != null) {
            this.bitField0_ |= 32;
            this.typeSpecifier_ = str;
            return;
        }
        throw new NullPointerException();
    }

    final void clearTypeSpecifier() {
        this.bitField0_ &= -33;
        this.typeSpecifier_ = getDefaultInstance().getTypeSpecifier();
    }

    final void setTypeSpecifierBytes(ByteString byteString) {
        this.typeSpecifier_ = byteString.toStringUtf8();
        this.bitField0_ |= 32;
    }

    @Override
    public boolean hasNumTrades() {
        return (this.bitField0_ & 64) != 0;
    }

    @Override
    public long getNumTrades() {
        return this.numTrades_;
    }

    final void setNumTrades(long j) {
        this.bitField0_ |= 64;
        this.numTrades_ = j;
    }

    final void clearNumTrades() {
        this.bitField0_ &= -65;
        this.numTrades_ = 0;
    }

    @Override
    public boolean hasVolume() {
        return (this.bitField0_ & 128) != 0;
    }

    @Override
    public long getVolume() {
        return this.volume_;
    }

    final void setVolume(long j) {
        this.bitField0_ |= 128;
        this.volume_ = j;
    }

    final void clearVolume() {
        this.bitField0_ &= -129;
        this.volume_ = 0;
    }

    @Override
    public boolean hasBidVolume() {
        return (this.bitField0_ & 256) != 0;
    }

    @Override
    public long getBidVolume() {
        return this.bidVolume_;
    }

    final void setBidVolume(long j) {
        this.bitField0_ |= 256;
        this.bidVolume_ = j;
    }

    final void clearBidVolume() {
        this.bitField0_ &= -257;
        this.bidVolume_ = 0;
    }

    @Override
    public boolean hasAskVolume() {
        return (this.bitField0_ & 512) != 0;
    }

    @Override
    public long getAskVolume() {
        return this.askVolume_;
    }

    final void setAskVolume(long j) {
        this.bitField0_ |= 512;
        this.askVolume_ = j;
    }

    final void clearAskVolume() {
        this.bitField0_ &= -513;
        this.askVolume_ = 0;
    }

    @Override
    public boolean hasOpenPrice() {
        return (this.bitField0_ & 1024) != 0;
    }

    @Override
    public double getOpenPrice() {
        return this.openPrice_;
    }

    final void setOpenPrice(double d) {
        this.bitField0_ |= 1024;
        this.openPrice_ = d;
    }

    final void clearOpenPrice() {
        this.bitField0_ &= -1025;
        this.openPrice_ = 0.0d;
    }

    @Override
    public boolean hasClosePrice() {
        return (this.bitField0_ & 2048) != 0;
    }

    @Override
    public double getClosePrice() {
        return this.closePrice_;
    }

    final void setClosePrice(double d) {
        this.bitField0_ |= 2048;
        this.closePrice_ = d;
    }

    final void clearClosePrice() {
        this.bitField0_ &= -2049;
        this.closePrice_ = 0.0d;
    }

    @Override
    public boolean hasHighPrice() {
        return (this.bitField0_ & 4096) != 0;
    }

    @Override
    public double getHighPrice() {
        return this.highPrice_;
    }

    final void setHighPrice(double d) {
        this.bitField0_ |= 4096;
        this.highPrice_ = d;
    }

    final void clearHighPrice() {
        this.bitField0_ &= -4097;
        this.highPrice_ = 0.0d;
    }

    @Override
    public boolean hasLowPrice() {
        return (this.bitField0_ & 8192) != 0;
    }

    @Override
    public double getLowPrice() {
        return this.lowPrice_;
    }

    final void setLowPrice(double d) {
        this.bitField0_ |= 8192;
        this.lowPrice_ = d;
    }

    final void clearLowPrice() {
        this.bitField0_ &= -8193;
        this.lowPrice_ = 0.0d;
    }

    @Override
    public boolean hasCustomSessionOpenSsm() {
        return (this.bitField0_ & 16384) != 0;
    }

    @Override
    public int getCustomSessionOpenSsm() {
        return this.customSessionOpenSsm_;
    }

    final void setCustomSessionOpenSsm(int i) {
        this.bitField0_ |= 16384;
        this.customSessionOpenSsm_ = i;
    }

    final void clearCustomSessionOpenSsm() {
        this.bitField0_ &= -16385;
        this.customSessionOpenSsm_ = 0;
    }

    @Override
    public List getDataBarSsboeList() {
        return this.dataBarSsboe_;
    }

    @Override
    public int getDataBarSsboeCount() {
        return this.dataBarSsboe_.size();
    }

    @Override
    public int getDataBarSsboe(int i) {
        return this.dataBarSsboe_.getInt(i);
    }

    private void ensureDataBarSsboeIsMutable() {
        Internal.IntList list = this.dataBarSsboe_;
        if (!list.isModifiable()) {
            this.dataBarSsboe_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setDataBarSsboe(int i, int i2) {
        ensureDataBarSsboeIsMutable();
        this.dataBarSsboe_.setInt(i, i2);
    }

    final void addDataBarSsboe(int i) {
        ensureDataBarSsboeIsMutable();
        this.dataBarSsboe_.addInt(i);
    }

    final void addAllDataBarSsboe(Iterable iterable) {
        ensureDataBarSsboeIsMutable();
        AbstractMessageLite.addAll(iterable, this.dataBarSsboe_);
    }

    final void clearDataBarSsboe() {
        this.dataBarSsboe_ = emptyIntList();
    }

    @Override
    public List getDataBarUsecsList() {
        return this.dataBarUsecs_;
    }

    @Override
    public int getDataBarUsecsCount() {
        return this.dataBarUsecs_.size();
    }

    @Override
    public int getDataBarUsecs(int i) {
        return this.dataBarUsecs_.getInt(i);
    }

    private void ensureDataBarUsecsIsMutable() {
        Internal.IntList list = this.dataBarUsecs_;
        if (!list.isModifiable()) {
            this.dataBarUsecs_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    final void setDataBarUsecs(int i, int i2) {
        ensureDataBarUsecsIsMutable();
        this.dataBarUsecs_.setInt(i, i2);
    }

    final void addDataBarUsecs(int i) {
        ensureDataBarUsecsIsMutable();
        this.dataBarUsecs_.addInt(i);
    }

    final void addAllDataBarUsecs(Iterable iterable) {
        ensureDataBarUsecsIsMutable();
        AbstractMessageLite.addAll(iterable, this.dataBarUsecs_);
    }

    final void clearDataBarUsecs() {
        this.dataBarUsecs_ = emptyIntList();
    }

    public static TickBarOuterClass$TickBar parseFrom(ByteBuffer byteBuffer) throws com.google.protobuf.InvalidProtocolBufferException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static TickBarOuterClass$TickBar parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static TickBarOuterClass$TickBar parseFrom(ByteString byteString) throws com.google.protobuf.InvalidProtocolBufferException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static TickBarOuterClass$TickBar parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static TickBarOuterClass$TickBar parseFrom(byte[] bArr) throws com.google.protobuf.InvalidProtocolBufferException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static TickBarOuterClass$TickBar parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistry);
    }

    public static TickBarOuterClass$TickBar parseFrom(InputStream inputStream) throws java.io.IOException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static TickBarOuterClass$TickBar parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static TickBarOuterClass$TickBar parseDelimitedFrom(InputStream inputStream) throws java.io.IOException {
        return (TickBarOuterClass$TickBar) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static TickBarOuterClass$TickBar parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (TickBarOuterClass$TickBar) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static TickBarOuterClass$TickBar parseFrom(CodedInputStream codedInputStream) throws java.io.IOException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static TickBarOuterClass$TickBar parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (TickBarOuterClass$TickBar) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TickBarOuterClass$TickBar();
            case NEW_BUILDER:
                return new TickBarOuterClass$TickBar$Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and enum verifiers in the order the encoded message info refers to them
                Object[] objArr = {"bitField0_", "highPrice_", "lowPrice_", "openPrice_", "closePrice_", "symbol_", "exchange_", "type_", TickBarOuterClass$TickBar$BarType.internalGetVerifier(), "dataBarSsboe_", "dataBarUsecs_", "numTrades_", "volume_", "subType_", TickBarOuterClass$TickBar$BarSubType.internalGetVerifier(), "customSessionOpenSsm_", "bidVolume_", "askVolume_", "typeSpecifier_", "templateId_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0011\u0000\u0001\ue6ac\f\ufb63\u0012\u0011\u0000\u0002\u0001\ue6ac\f\u1000\f\ue6ad\f\u1000\r\ue6b3\f\u1000\n\ue6b5\f\u1000\u000b\uee14\r\u1008\u0001\uee15\r\u1008\u0002\uf1a0\u000e\u180c\u0003\uf1a2\u000e\u0016\uf1a3\u000e\u0016\uf1a4\u000e\u1003\u0006\uf1a5\u000e\u1003\u0007\uf1a8\u000e\u180c\u0004\uf1a9\u000e\u1004\u000e\uf1ad\u000e\u1003\b\uf1ae\u000e\u1003\t\ue2c2\u0012\u1008\u0005\ufb63\u0012\u1504\u0000", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (TickBarOuterClass$TickBar.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static TickBarOuterClass$TickBar$Builder newBuilder() {
        return (TickBarOuterClass$TickBar$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static TickBarOuterClass$TickBar$Builder newBuilder(TickBarOuterClass$TickBar prototype) {
        return (TickBarOuterClass$TickBar$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static TickBarOuterClass$TickBar getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
