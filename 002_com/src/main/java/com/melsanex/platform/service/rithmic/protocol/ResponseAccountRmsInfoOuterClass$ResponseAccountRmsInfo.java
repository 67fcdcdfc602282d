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

public final class ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo 
extends GeneratedMessageLite<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo, ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder>
implements ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfoOrBuilder {
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int bitField0_;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;
    public static final int PRESENCE_BITS_FIELD_NUMBER = 153622;
    private int presenceBits_;
    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private String fcmId_;
    public static final int IB_ID_FIELD_NUMBER = 154014;
    private String ibId_;
    public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
    private String accountId_;
    public static final int CURRENCY_FIELD_NUMBER = 154383;
    private String currency_;
    public static final int STATUS_FIELD_NUMBER = 154003;
    private String status_;
    public static final int ALGORITHM_FIELD_NUMBER = 150142;
    private String algorithm_;
    public static final int AUTO_LIQUIDATE_CRITERIA_FIELD_NUMBER = 131036;
    private String autoLiquidateCriteria_;
    public static final int AUTO_LIQUIDATE_FIELD_NUMBER = 131035;
    private int autoLiquidate_;
    public static final int DISABLE_ON_AUTO_LIQUIDATE_FIELD_NUMBER = 131038;
    private int disableOnAutoLiquidate_;
    public static final int AUTO_LIQUIDATE_THRESHOLD_FIELD_NUMBER = 131037;
    private double autoLiquidateThreshold_;
    public static final int AUTO_LIQUIDATE_MAX_MIN_ACCOUNT_BALANCE_FIELD_NUMBER = 131039;
    private double autoLiquidateMaxMinAccountBalance_;
    public static final int LOSS_LIMIT_FIELD_NUMBER = 154019;
    private double lossLimit_;
    public static final int MIN_ACCOUNT_BALANCE_FIELD_NUMBER = 156968;
    private double minAccountBalance_;
    public static final int MIN_MARGIN_BALANCE_FIELD_NUMBER = 156976;
    private double minMarginBalance_;
    public static final int DEFAULT_COMMISSION_FIELD_NUMBER = 153368;
    private double defaultCommission_;
    public static final int BUY_LIMIT_FIELD_NUMBER = 154009;
    private int buyLimit_;
    public static final int MAX_ORDER_QUANTITY_FIELD_NUMBER = 110105;
    private int maxOrderQuantity_;
    public static final int SELL_LIMIT_FIELD_NUMBER = 154035;
    private int sellLimit_;
    public static final int CHECK_MIN_ACCOUNT_BALANCE_FIELD_NUMBER = 156972;
    private boolean checkMinAccountBalance_;
    @Override public boolean hasTemplateId() { return (bitField0_ & 0x1) != 0; }
    @Override public int getTemplateId() { return templateId_; }
    final void setTemplateId(int value) { bitField0_ |= 0x1; templateId_ = value; }
    final void clearTemplateId() { bitField0_ &= ~0x1; templateId_ = 0; }
    @Override public List<String> getUserMsgList() { return userMsg_; }
    @Override public int getUserMsgCount() { return userMsg_.size(); }
    @Override public String getUserMsg(int i) { return userMsg_.get(i); }
    @Override public ByteString getUserMsgBytes(int i) { return ByteString.copyFromUtf8(userMsg_.get(i)); }
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = userMsg_;
        if (!tmp.isModifiable()) userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
    }
    final void setUserMsg(int i, String value) { value.getClass(); ensureUserMsgIsMutable(); userMsg_.set(i, value); }
    final void addUserMsg(String value) { value.getClass(); ensureUserMsgIsMutable(); userMsg_.add(value); }
    final void addAllUserMsg(Iterable<String> values) { ensureUserMsgIsMutable(); AbstractMessageLite.addAll(values, userMsg_); }
    final void clearUserMsg() { userMsg_ = GeneratedMessageLite.emptyProtobufList(); }
    final void addUserMsgBytes(ByteString value) { ensureUserMsgIsMutable(); userMsg_.add(value.toStringUtf8()); }
    @Override public List<String> getRqHandlerRpCodeList() { return rqHandlerRpCode_; }
    @Override public int getRqHandlerRpCodeCount() { return rqHandlerRpCode_.size(); }
    @Override public String getRqHandlerRpCode(int i) { return rqHandlerRpCode_.get(i); }
    @Override public ByteString getRqHandlerRpCodeBytes(int i) { return ByteString.copyFromUtf8(rqHandlerRpCode_.get(i)); }
    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = rqHandlerRpCode_;
        if (!tmp.isModifiable()) rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(tmp);
    }
    final void setRqHandlerRpCode(int i, String value) { value.getClass(); ensureRqHandlerRpCodeIsMutable(); rqHandlerRpCode_.set(i, value); }
    final void addRqHandlerRpCode(String value) { value.getClass(); ensureRqHandlerRpCodeIsMutable(); rqHandlerRpCode_.add(value); }
    final void addAllRqHandlerRpCode(Iterable<String> values) { ensureRqHandlerRpCodeIsMutable(); AbstractMessageLite.addAll(values, rqHandlerRpCode_); }
    final void clearRqHandlerRpCode() { rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList(); }
    final void addRqHandlerRpCodeBytes(ByteString value) { ensureRqHandlerRpCodeIsMutable(); rqHandlerRpCode_.add(value.toStringUtf8()); }
    @Override public List<String> getRpCodeList() { return rpCode_; }
    @Override public int getRpCodeCount() { return rpCode_.size(); }
    @Override public String getRpCode(int i) { return rpCode_.get(i); }
    @Override public ByteString getRpCodeBytes(int i) { return ByteString.copyFromUtf8(rpCode_.get(i)); }
    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = rpCode_;
        if (!tmp.isModifiable()) rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
    }
    final void setRpCode(int i, String value) { value.getClass(); ensureRpCodeIsMutable(); rpCode_.set(i, value); }
    final void addRpCode(String value) { value.getClass(); ensureRpCodeIsMutable(); rpCode_.add(value); }
    final void addAllRpCode(Iterable<String> values) { ensureRpCodeIsMutable(); AbstractMessageLite.addAll(values, rpCode_); }
    final void clearRpCode() { rpCode_ = GeneratedMessageLite.emptyProtobufList(); }
    final void addRpCodeBytes(ByteString value) { ensureRpCodeIsMutable(); rpCode_.add(value.toStringUtf8()); }
    @Override public boolean hasPresenceBits() { return (bitField0_ & 0x2) != 0; }
    @Override public int getPresenceBits() { return presenceBits_; }
    final void setPresenceBits(int value) { bitField0_ |= 0x2; presenceBits_ = value; }
    final void clearPresenceBits() { bitField0_ &= ~0x2; presenceBits_ = 0; }
    @Override public boolean hasFcmId() { return (bitField0_ & 0x4) != 0; }
    @Override public String getFcmId() { return fcmId_; }
    @Override public ByteString getFcmIdBytes() { return ByteString.copyFromUtf8(fcmId_); }
    final void setFcmId(String value) { value.getClass(); bitField0_ |= 0x4; fcmId_ = value; }
    final void clearFcmId() { bitField0_ &= ~0x4; fcmId_ = getDefaultInstance().getFcmId(); }
    final void setFcmIdBytes(ByteString value) { fcmId_ = value.toStringUtf8(); bitField0_ |= 0x4; }
    @Override public boolean hasIbId() { return (bitField0_ & 0x8) != 0; }
    @Override public String getIbId() { return ibId_; }
    @Override public ByteString getIbIdBytes() { return ByteString.copyFromUtf8(ibId_); }
    final void setIbId(String value) { value.getClass(); bitField0_ |= 0x8; ibId_ = value; }
    final void clearIbId() { bitField0_ &= ~0x8; ibId_ = getDefaultInstance().getIbId(); }
    final void setIbIdBytes(ByteString value) { ibId_ = value.toStringUtf8(); bitField0_ |= 0x8; }
    @Override public boolean hasAccountId() { return (bitField0_ & 0x10) != 0; }
    @Override public String getAccountId() { return accountId_; }
    @Override public ByteString getAccountIdBytes() { return ByteString.copyFromUtf8(accountId_); }
    final void setAccountId(String value) { value.getClass(); bitField0_ |= 0x10; accountId_ = value; }
    final void clearAccountId() { bitField0_ &= ~0x10; accountId_ = getDefaultInstance().getAccountId(); }
    final void setAccountIdBytes(ByteString value) { accountId_ = value.toStringUtf8(); bitField0_ |= 0x10; }
    @Override public boolean hasCurrency() { return (bitField0_ & 0x20) != 0; }
    @Override public String getCurrency() { return currency_; }
    @Override public ByteString getCurrencyBytes() { return ByteString.copyFromUtf8(currency_); }
    final void setCurrency(String value) { value.getClass(); bitField0_ |= 0x20; currency_ = value; }
    final void clearCurrency() { bitField0_ &= ~0x20; currency_ = getDefaultInstance().getCurrency(); }
    final void setCurrencyBytes(ByteString value) { currency_ = value.toStringUtf8(); bitField0_ |= 0x20; }
    @Override public boolean hasStatus() { return (bitField0_ & 0x40) != 0; }
    @Override public String getStatus() { return status_; }
    @Override public ByteString getStatusBytes() { return ByteString.copyFromUtf8(status_); }
    final void setStatus(String value) { value.getClass(); bitField0_ |= 0x40; status_ = value; }
    final void clearStatus() { bitField0_ &= ~0x40; status_ = getDefaultInstance().getStatus(); }
    final void setStatusBytes(ByteString value) { status_ = value.toStringUtf8(); bitField0_ |= 0x40; }
    @Override public boolean hasAlgorithm() { return (bitField0_ & 0x80) != 0; }
    @Override public String getAlgorithm() { return algorithm_; }
    @Override public ByteString getAlgorithmBytes() { return ByteString.copyFromUtf8(algorithm_); }
    final void setAlgorithm(String value) { value.getClass(); bitField0_ |= 0x80; algorithm_ = value; }
    final void clearAlgorithm() { bitField0_ &= ~0x80; algorithm_ = getDefaultInstance().getAlgorithm(); }
    final void setAlgorithmBytes(ByteString value) { algorithm_ = value.toStringUtf8(); bitField0_ |= 0x80; }
    @Override public boolean hasAutoLiquidateCriteria() { return (bitField0_ & 0x100) != 0; }
    @Override public String getAutoLiquidateCriteria() { return autoLiquidateCriteria_; }
    @Override public ByteString getAutoLiquidateCriteriaBytes() { return ByteString.copyFromUtf8(autoLiquidateCriteria_); }
    final void setAutoLiquidateCriteria(String value) { value.getClass(); bitField0_ |= 0x100; autoLiquidateCriteria_ = value; }
    final void clearAutoLiquidateCriteria() { bitField0_ &= ~0x100; autoLiquidateCriteria_ = getDefaultInstance().getAutoLiquidateCriteria(); }
    final void setAutoLiquidateCriteriaBytes(ByteString value) { autoLiquidateCriteria_ = value.toStringUtf8(); bitField0_ |= 0x100; }
    @Override public boolean hasAutoLiquidate() { return (bitField0_ & 0x200) != 0; }
    @Override public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag getAutoLiquidate() {
        ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag r = ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.forNumber(autoLiquidate_);
        return r == null ? ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.ENABLED : r;
    }
    final void setAutoLiquidate(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag value) { autoLiquidate_ = value.getNumber(); bitField0_ |= 0x200; }
    final void clearAutoLiquidate() { bitField0_ &= ~0x200; autoLiquidate_ = 1; }
    @Override public boolean hasDisableOnAutoLiquidate() { return (bitField0_ & 0x400) != 0; }
    @Override public ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag getDisableOnAutoLiquidate() {
        ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag r = ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.forNumber(disableOnAutoLiquidate_);
        return r == null ? ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.ENABLED : r;
    }
    final void setDisableOnAutoLiquidate(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag value) { disableOnAutoLiquidate_ = value.getNumber(); bitField0_ |= 0x400; }
    final void clearDisableOnAutoLiquidate() { bitField0_ &= ~0x400; disableOnAutoLiquidate_ = 1; }
    @Override public boolean hasAutoLiquidateThreshold() { return (bitField0_ & 0x800) != 0; }
    @Override public double getAutoLiquidateThreshold() { return autoLiquidateThreshold_; }
    final void setAutoLiquidateThreshold(double value) { bitField0_ |= 0x800; autoLiquidateThreshold_ = value; }
    final void clearAutoLiquidateThreshold() { bitField0_ &= ~0x800; autoLiquidateThreshold_ = 0.0D; }
    @Override public boolean hasAutoLiquidateMaxMinAccountBalance() { return (bitField0_ & 0x1000) != 0; }
    @Override public double getAutoLiquidateMaxMinAccountBalance() { return autoLiquidateMaxMinAccountBalance_; }
    final void setAutoLiquidateMaxMinAccountBalance(double value) { bitField0_ |= 0x1000; autoLiquidateMaxMinAccountBalance_ = value; }
    final void clearAutoLiquidateMaxMinAccountBalance() { bitField0_ &= ~0x1000; autoLiquidateMaxMinAccountBalance_ = 0.0D; }
    @Override public boolean hasLossLimit() { return (bitField0_ & 0x2000) != 0; }
    @Override public double getLossLimit() { return lossLimit_; }
    final void setLossLimit(double value) { bitField0_ |= 0x2000; lossLimit_ = value; }
    final void clearLossLimit() { bitField0_ &= ~0x2000; lossLimit_ = 0.0D; }
    @Override public boolean hasMinAccountBalance() { return (bitField0_ & 0x4000) != 0; }
    @Override public double getMinAccountBalance() { return minAccountBalance_; }
    final void setMinAccountBalance(double value) { bitField0_ |= 0x4000; minAccountBalance_ = value; }
    final void clearMinAccountBalance() { bitField0_ &= ~0x4000; minAccountBalance_ = 0.0D; }
    @Override public boolean hasMinMarginBalance() { return (bitField0_ & 0x8000) != 0; }
    @Override public double getMinMarginBalance() { return minMarginBalance_; }
    final void setMinMarginBalance(double value) { bitField0_ |= 0x8000; minMarginBalance_ = value; }
    final void clearMinMarginBalance() { bitField0_ &= ~0x8000; minMarginBalance_ = 0.0D; }
    @Override public boolean hasDefaultCommission() { return (bitField0_ & 0x10000) != 0; }
    @Override public double getDefaultCommission() { return defaultCommission_; }
    final void setDefaultCommission(double value) { bitField0_ |= 0x10000; defaultCommission_ = value; }
    final void clearDefaultCommission() { bitField0_ &= ~0x10000; defaultCommission_ = 0.0D; }
    @Override public boolean hasBuyLimit() { return (bitField0_ & 0x20000) != 0; }
    @Override public int getBuyLimit() { return buyLimit_; }
    final void setBuyLimit(int value) { bitField0_ |= 0x20000; buyLimit_ = value; }
    final void clearBuyLimit() { bitField0_ &= ~0x20000; buyLimit_ = 0; }
    @Override public boolean hasMaxOrderQuantity() { return (bitField0_ & 0x40000) != 0; }
    @Override public int getMaxOrderQuantity() { return maxOrderQuantity_; }
    final void setMaxOrderQuantity(int value) { bitField0_ |= 0x40000; maxOrderQuantity_ = value; }
    final void clearMaxOrderQuantity() { bitField0_ &= ~0x40000; maxOrderQuantity_ = 0; }
    @Override public boolean hasSellLimit() { return (bitField0_ & 0x80000) != 0; }
    @Override public int getSellLimit() { return sellLimit_; }
    final void setSellLimit(int value) { bitField0_ |= 0x80000; sellLimit_ = value; }
    final void clearSellLimit() { bitField0_ &= ~0x80000; sellLimit_ = 0; }
    @Override public boolean hasCheckMinAccountBalance() { return (bitField0_ & 0x100000) != 0; }
    @Override public boolean getCheckMinAccountBalance() { return checkMinAccountBalance_; }
    final void setCheckMinAccountBalance(boolean value) { bitField0_ |= 0x100000; checkMinAccountBalance_ = value; }
    final void clearCheckMinAccountBalance() { bitField0_ &= ~0x100000; checkMinAccountBalance_ = false; }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(InputStream input) throws java.io.IOException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseDelimitedFrom(InputStream input) throws java.io.IOException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)parseDelimitedFrom(DEFAULT_INSTANCE, input); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(CodedInputStream input) throws java.io.IOException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder newBuilder() { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder)DEFAULT_INSTANCE.createBuilder(); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder newBuilder(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo prototype) { return (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder)DEFAULT_INSTANCE.createBuilder(prototype); }
    public static ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo getDefaultInstance() { return DEFAULT_INSTANCE; }
    public static Parser<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo> parser() { return DEFAULT_INSTANCE.getParserForType(); }
    private ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo() { userMsg_ = emptyProtobufList();
	  rqHandlerRpCode_ = emptyProtobufList();
	  rpCode_ = emptyProtobufList();
	  fcmId_ = ""; ibId_ = ""; accountId_ = ""; currency_ = ""; status_ = ""; algorithm_ = ""; autoLiquidateCriteria_ = "";
	  autoLiquidate_ = 1; disableOnAutoLiquidate_ = 1;
	}

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: return new ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo();
            case NEW_BUILDER: return new ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = { "bitField0_", "maxOrderQuantity_", "autoLiquidate_", ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.internalGetVerifier(), "autoLiquidateCriteria_", "autoLiquidateThreshold_", "disableOnAutoLiquidate_", ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo$AutoLiquidateFlag.internalGetVerifier(), "autoLiquidateMaxMinAccountBalance_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "algorithm_", "defaultCommission_", "presenceBits_", "status_", "accountId_", "buyLimit_", "fcmId_", "ibId_", "lossLimit_", "sellLimit_", "currency_", "templateId_", "minAccountBalance_", "checkMinAccountBalance_", "minMarginBalance_" };
                String info = "\u0001\u0018\0\u0001\uee19\r\ue530\u0013\u0018\0\u0003\u0001\uee19\r\u1004\u0012\uffdb\u000f\u180c\t\uffdc\u000f\u1008\b\uffdd\u000f\u1000\u000b\uffde\u000f\u180c\n\uffdf\u000f\u1000\f\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uea7e\u0012\u1008\u0007\uf718\u0012\u1000\u0010\uf816\u0012\u100b\u0001\uf993\u0012\u1008\u0006\uf998\u0012\u1008\u0004\uf999\u0012\u1004\u0011\uf99d\u0012\u1008\u0002\uf99e\u0012\u1008\u0003\uf9a3\u0012\u1000\r\uf9b3\u0012\u1004\u0013\ufb0f\u0012\u1008\u0005\ufb63\u0012\u1504\0\ue528\u0013\u1000\u000e\ue52c\u0013\u1007\u0014\ue530\u0013\u1000\u000f";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo> p = PARSER;
                if (p == null)
                    synchronized (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo.class) {
                        p = PARSER;
                        if (p == null) {
                            p = (PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser((GeneratedMessageLite)DEFAULT_INSTANCE));
				       }
                    }
                return p;
            case GET_MEMOIZED_IS_INITIALIZED: return 
                Byte.valueOf(memoizedIsInitialized);
                case SET_MEMOIZED_IS_INITIALIZED: memoizedIsInitialized = (byte) ((arg0 == null) ? 0 : 1); return null;
            } throw new UnsupportedOperationException();
    }

    static final ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo DEFAULT_INSTANCE;
    static {
        ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo defaultInstance = new ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo(); 
        DEFAULT_INSTANCE = defaultInstance; 
        GeneratedMessageLite.registerDefaultInstance(ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo.class, defaultInstance);
    }
	  private byte memoizedIsInitialized = 2; private static volatile Parser<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo> PARSER;
}
