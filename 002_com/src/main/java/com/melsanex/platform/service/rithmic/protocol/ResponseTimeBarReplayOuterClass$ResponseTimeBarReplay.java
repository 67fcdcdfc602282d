package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay extends
        GeneratedMessageLite<ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay, ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder> implements ResponseTimeBarReplayOuterClass$ResponseTimeBarReplayOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_ = 0;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList userMsg_ = GeneratedMessageLite.emptyProtobufList();
    public static final int REQUEST_KEY_FIELD_NUMBER = 132758;
    private String requestKey_ = "";
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList rpCode_ = GeneratedMessageLite.emptyProtobufList();
    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_ = "";
    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_ = "";
    public static final int TYPE_FIELD_NUMBER = 119200;
    private int type_ = 1;
    public static final int PERIOD_FIELD_NUMBER = 119112;
    private String period_ = "";
    public static final int MARKER_FIELD_NUMBER = 119100;
    private int marker_ = 0;
    public static final int NUM_TRADES_FIELD_NUMBER = 119109;
    private long numTrades_ = 0L;
    public static final int VOLUME_FIELD_NUMBER = 119110;
    private long volume_ = 0L;
    public static final int BID_VOLUME_FIELD_NUMBER = 119117;
    private long bidVolume_ = 0L;
    public static final int ASK_VOLUME_FIELD_NUMBER = 119118;
    private long askVolume_ = 0L;
    public static final int OPEN_PRICE_FIELD_NUMBER = 100019;
    private double openPrice_ = 0.0;
    public static final int CLOSE_PRICE_FIELD_NUMBER = 100021;
    private double closePrice_ = 0.0;
    public static final int HIGH_PRICE_FIELD_NUMBER = 100012;
    private double highPrice_ = 0.0;
    public static final int LOW_PRICE_FIELD_NUMBER = 100013;
    private double lowPrice_ = 0.0;
    public static final int SETTLEMENT_PRICE_FIELD_NUMBER = 100070;
    private double settlementPrice_ = 0.0;
    public static final int HAS_SETTLEMENT_PRICE_FIELD_NUMBER = 149138;
    private boolean hasSettlementPrice_ = false;
    public static final int MUST_CLEAR_SETTLEMENT_PRICE_FIELD_NUMBER = 154571;
    private boolean mustClearSettlementPrice_ = false;

    private ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay() {
    }

    public boolean hasTemplateId() {
        return (bitField0_ & 0x00000001) != 0;
    }

    public int getTemplateId() {
        return templateId_;
    }

    final void setTemplateId(int value) {
        bitField0_ |= 0x00000001;
        templateId_ = value;
    }

    final void clearTemplateId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        templateId_ = 0;
    }

    public boolean hasRequestKey() {
        return (bitField0_ & 0x00000002) != 0;
    }

    public String getRequestKey() {
        return requestKey_;
    }

    public ByteString getRequestKeyBytes() {
        return ByteString.copyFromUtf8(requestKey_);
    }

    final void setRequestKey(String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        requestKey_ = value;
    }

    final void clearRequestKey() {
        bitField0_ = (bitField0_ & ~0x00000002);
        requestKey_ = getDefaultInstance().getRequestKey();
    }

    final void setRequestKeyBytes(ByteString value) {
        requestKey_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public List getUserMsgList() {
        return userMsg_;
    }

    public int getUserMsgCount() {
        return userMsg_.size();
    }

    public String getUserMsg(int index) {
        return (String) userMsg_.get(index);
    }

    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8(
                (String) userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList tmp =
                userMsg_;
        if (!tmp.isModifiable()) {
            userMsg_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setUserMsg(
            int index, String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.set(index, value);
    }

    final void addUserMsg(
            String value) {
        value.getClass();
        ensureUserMsgIsMutable();
        userMsg_.add(value);
    }

    final void addAllUserMsg(
            Iterable values) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(
                values, userMsg_);
    }

    final void clearUserMsg() {
        userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(
            ByteString value) {
        ensureUserMsgIsMutable();
        userMsg_.add(value.toStringUtf8());
    }

    public List getRqHandlerRpCodeList() {
        return rqHandlerRpCode_;
    }

    public int getRqHandlerRpCodeCount() {
        return rqHandlerRpCode_.size();
    }

    public String getRqHandlerRpCode(int index) {
        return (String) rqHandlerRpCode_.get(index);
    }

    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(
                (String) rqHandlerRpCode_.get(index));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList tmp =
                rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            rqHandlerRpCode_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRqHandlerRpCode(
            int index, String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.set(index, value);
    }

    final void addRqHandlerRpCode(
            String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.add(value);
    }

    final void addAllRqHandlerRpCode(
            Iterable values) {
        ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(
                values, rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(
            ByteString value) {
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.add(value.toStringUtf8());
    }

    public List getRpCodeList() {
        return rpCode_;
    }

    public int getRpCodeCount() {
        return rpCode_.size();
    }

    public String getRpCode(int index) {
        return (String) rpCode_.get(index);
    }

    public ByteString getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8(
                (String) rpCode_.get(index));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList tmp =
                rpCode_;
        if (!tmp.isModifiable()) {
            rpCode_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRpCode(
            int index, String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.set(index, value);
    }

    final void addRpCode(
            String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.add(value);
    }

    final void addAllRpCode(
            Iterable values) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(
                values, rpCode_);
    }

    final void clearRpCode() {
        rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(
            ByteString value) {
        ensureRpCodeIsMutable();
        rpCode_.add(value.toStringUtf8());
    }

    public boolean hasSymbol() {
        return (bitField0_ & 0x00000004) != 0;
    }

    public String getSymbol() {
        return symbol_;
    }

    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(symbol_);
    }

    final void setSymbol(String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        symbol_ = value;
    }

    final void clearSymbol() {
        bitField0_ = (bitField0_ & ~0x00000004);
        symbol_ = getDefaultInstance().getSymbol();
    }

    final void setSymbolBytes(ByteString value) {
        symbol_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public boolean hasExchange() {
        return (bitField0_ & 0x00000008) != 0;
    }

    public String getExchange() {
        return exchange_;
    }

    public ByteString getExchangeBytes() {
        return ByteString.copyFromUtf8(exchange_);
    }

    final void setExchange(String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        exchange_ = value;
    }

    final void clearExchange() {
        bitField0_ = (bitField0_ & ~0x00000008);
        exchange_ = getDefaultInstance().getExchange();
    }

    final void setExchangeBytes(ByteString value) {
        exchange_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }

    public boolean hasType() {
        return (bitField0_ & 0x00000010) != 0;
    }

    public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType getType() {
        ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType result = ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType.forNumber(type_);
        return result == null ? ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType.SECOND_BAR : result;
    }

    final void setType(ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType value) {
        type_ = value.getNumber();
        bitField0_ |= 0x00000010;
    }

    final void clearType() {
        bitField0_ = (bitField0_ & ~0x00000010);
        type_ = 1;
    }

    public boolean hasPeriod() {
        return (bitField0_ & 0x00000020) != 0;
    }

    public String getPeriod() {
        return period_;
    }

    public ByteString getPeriodBytes() {
        return ByteString.copyFromUtf8(period_);
    }

    final void setPeriod(String value) {
        value.getClass();
        bitField0_ |= 0x00000020;
        period_ = value;
    }

    final void clearPeriod() {
        bitField0_ = (bitField0_ & ~0x00000020);
        period_ = getDefaultInstance().getPeriod();
    }

    final void setPeriodBytes(ByteString value) {
        period_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }

    public boolean hasMarker() {
        return (bitField0_ & 0x00000040) != 0;
    }

    public int getMarker() {
        return marker_;
    }

    final void setMarker(int value) {
        bitField0_ |= 0x00000040;
        marker_ = value;
    }

    final void clearMarker() {
        bitField0_ = (bitField0_ & ~0x00000040);
        marker_ = 0;
    }

    public boolean hasNumTrades() {
        return (bitField0_ & 0x00000080) != 0;
    }

    public long getNumTrades() {
        return numTrades_;
    }

    final void setNumTrades(long value) {
        bitField0_ |= 0x00000080;
        numTrades_ = value;
    }

    final void clearNumTrades() {
        bitField0_ = (bitField0_ & ~0x00000080);
        numTrades_ = 0L;
    }

    public boolean hasVolume() {
        return (bitField0_ & 0x00000100) != 0;
    }

    public long getVolume() {
        return volume_;
    }

    final void setVolume(long value) {
        bitField0_ |= 0x00000100;
        volume_ = value;
    }

    final void clearVolume() {
        bitField0_ = (bitField0_ & ~0x00000100);
        volume_ = 0L;
    }

    public boolean hasBidVolume() {
        return (bitField0_ & 0x00000200) != 0;
    }

    public long getBidVolume() {
        return bidVolume_;
    }

    final void setBidVolume(long value) {
        bitField0_ |= 0x00000200;
        bidVolume_ = value;
    }

    final void clearBidVolume() {
        bitField0_ = (bitField0_ & ~0x00000200);
        bidVolume_ = 0L;
    }

    public boolean hasAskVolume() {
        return (bitField0_ & 0x00000400) != 0;
    }

    public long getAskVolume() {
        return askVolume_;
    }

    final void setAskVolume(long value) {
        bitField0_ |= 0x00000400;
        askVolume_ = value;
    }

    final void clearAskVolume() {
        bitField0_ = (bitField0_ & ~0x00000400);
        askVolume_ = 0L;
    }

    public boolean hasOpenPrice() {
        return (bitField0_ & 0x00000800) != 0;
    }

    public double getOpenPrice() {
        return openPrice_;
    }

    final void setOpenPrice(double value) {
        bitField0_ |= 0x00000800;
        openPrice_ = value;
    }

    final void clearOpenPrice() {
        bitField0_ = (bitField0_ & ~0x00000800);
        openPrice_ = 0.0D;
    }

    public boolean hasClosePrice() {
        return (bitField0_ & 0x00001000) != 0;
    }

    public double getClosePrice() {
        return closePrice_;
    }

    final void setClosePrice(double value) {
        bitField0_ |= 0x00001000;
        closePrice_ = value;
    }

    final void clearClosePrice() {
        bitField0_ = (bitField0_ & ~0x00001000);
        closePrice_ = 0.0D;
    }

    public boolean hasHighPrice() {
        return (bitField0_ & 0x00002000) != 0;
    }

    public double getHighPrice() {
        return highPrice_;
    }

    final void setHighPrice(double value) {
        bitField0_ |= 0x00002000;
        highPrice_ = value;
    }

    final void clearHighPrice() {
        bitField0_ = (bitField0_ & ~0x00002000);
        highPrice_ = 0.0D;
    }

    public boolean hasLowPrice() {
        return (bitField0_ & 0x00004000) != 0;
    }

    public double getLowPrice() {
        return lowPrice_;
    }

    final void setLowPrice(double value) {
        bitField0_ |= 0x00004000;
        lowPrice_ = value;
    }

    final void clearLowPrice() {
        bitField0_ = (bitField0_ & ~0x00004000);
        lowPrice_ = 0.0D;
    }

    public boolean hasSettlementPrice() {
        return (bitField0_ & 0x00008000) != 0;
    }

    public double getSettlementPrice() {
        return settlementPrice_;
    }

    final void setSettlementPrice(double value) {
        bitField0_ |= 0x00008000;
        settlementPrice_ = value;
    }

    final void clearSettlementPrice() {
        bitField0_ = (bitField0_ & ~0x00008000);
        settlementPrice_ = 0.0D;
    }

    public boolean hasHasSettlementPrice() {
        return (bitField0_ & 0x00010000) != 0;
    }

    public boolean getHasSettlementPrice() {
        return hasSettlementPrice_;
    }

    final void setHasSettlementPrice(boolean value) {
        bitField0_ |= 0x00010000;
        hasSettlementPrice_ = value;
    }

    final void clearHasSettlementPrice() {
        bitField0_ = (bitField0_ & ~0x00010000);
        hasSettlementPrice_ = false;
    }

    public boolean hasMustClearSettlementPrice() {
        return (bitField0_ & 0x00020000) != 0;
    }

    public boolean getMustClearSettlementPrice() {
        return mustClearSettlementPrice_;
    }

    final void setMustClearSettlementPrice(boolean value) {
        bitField0_ |= 0x00020000;
        mustClearSettlementPrice_ = value;
    }

    final void clearMustClearSettlementPrice() {
        bitField0_ = (bitField0_ & ~0x00020000);
        mustClearSettlementPrice_ = false;
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(InputStream input)
            throws IOException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseDelimitedFrom(InputStream input)
            throws IOException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) parseDelimitedFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            CodedInputStream input)
            throws IOException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder newBuilder() {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder newBuilder(ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay prototype) {
        return (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay();
            }
            case NEW_BUILDER: {
                return new ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "highPrice_",
                        "lowPrice_",
                        "openPrice_",
                        "closePrice_",
                        "settlementPrice_",
                        "symbol_",
                        "exchange_",
                        "marker_",
                        "numTrades_",
                        "volume_",
                        "period_",
                        "bidVolume_",
                        "askVolume_",
                        "type_",
                        ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType.internalGetVerifier(),
                        "requestKey_",
                        "userMsg_",
                        "rqHandlerRpCode_",
                        "rpCode_",
                        "hasSettlementPrice_",
                        "templateId_",
                        "mustClearSettlementPrice_",
                };
                String info =
                        "\u0001\u0015\u0000\u0001\ue6ac\f\ufbcb"
                                + "\u0012\u0015\u0000\u0003\u0001\ue6ac\f\u1000"
                                + "\r\ue6ad\f\u1000\u000e\ue6b3\f\u1000\u000b"
                                + "\ue6b5\f\u1000\f\ue6e6\f\u1000\u000f"
                                + "\uee14\r\u1008\u0002\uee15\r\u1008\u0003"
                                + "\uf13c\u000e\u1004\u0006\uf145\u000e\u1003\u0007"
                                + "\uf146\u000e\u1003\b\uf148\u000e\u1008\u0005"
                                + "\uf14d\u000e\u1003\t\uf14e\u000e\u1003\n"
                                + "\uf1a0\u000e\u180c\u0004\ue696\u0010\u1008\u0001"
                                + "\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a"
                                + "\ue692\u0012\u1007\u0010\ufb63\u0012\u1504\u0000\ufbcb"
                                + "\u0012\u1007\u0011";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }
    private byte memoizedIsInitialized = 2;
    static final ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay DEFAULT_INSTANCE;
    static {
        ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay defaultInstance = new ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay.class, defaultInstance);
    }

    public static ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
