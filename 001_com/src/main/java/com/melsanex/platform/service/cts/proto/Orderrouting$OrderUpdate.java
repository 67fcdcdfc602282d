package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Internal$ProtobufList;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;
import com.google.protobuf.Timestamp$Builder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Orderrouting$OrderUpdate extends GeneratedMessageLite implements Orderrouting$OrderUpdateOrBuilder {
   private int bitField0_;
   public static final int UNIQUE_ID_FIELD_NUMBER = 1;
   private String uniqueId_;
   public static final int ACCOUNT_ID_FIELD_NUMBER = 2;
   private String accountId_;
   public static final int MARKET_ID_FIELD_NUMBER = 3;
   private String marketId_;
   public static final int TIME_FIELD_NUMBER = 4;
   private Timestamp time_;
   public static final int EXCHANGE_TIME_FIELD_NUMBER = 5;
   private Timestamp exchangeTime_;
   public static final int CHANGE_FIELD_NUMBER = 6;
   private int change_;
   public static final int STATUS_FIELD_NUMBER = 7;
   private int status_;
   public static final int STATUS_DETAIL_FIELD_NUMBER = 8;
   private String statusDetail_;
   public static final int RESPONSE_PENDING_FIELD_NUMBER = 9;
   private int responsePending_;
   public static final int EXCHANGE_ORDER_ID_FIELD_NUMBER = 10;
   private String exchangeOrderId_;
   public static final int SUBMIT_TIME_FIELD_NUMBER = 11;
   private Timestamp submitTime_;
   public static final int TRADE_DATE_FIELD_NUMBER = 12;
   private long tradeDate_;
   public static final int EXCHANGE_ID_FIELD_NUMBER = 13;
   private String exchangeId_;
   public static final int EXCHANGE_LOGIN_ID_FIELD_NUMBER = 14;
   private String exchangeLoginId_;
   public static final int EXECUTING_LOGIN_ID_FIELD_NUMBER = 15;
   private String executingLoginId_;
   public static final int EXCHANGE_LOCATION_FIELD_NUMBER = 16;
   private String exchangeLocation_;
   public static final int USER_ID_FIELD_NUMBER = 17;
   private String userId_;
   public static final int USER_NAME_FIELD_NUMBER = 18;
   private String userName_;
   public static final int USER_ADDRESS_FIELD_NUMBER = 19;
   private String userAddress_;
   public static final int SESSION_ID_FIELD_NUMBER = 20;
   private String sessionId_;
   public static final int APP_ID_FIELD_NUMBER = 21;
   private String appId_;
   public static final int APP_NAME_FIELD_NUMBER = 22;
   private String appName_;
   public static final int BUY_SELL_FIELD_NUMBER = 23;
   private int buySell_;
   public static final int PRICE_TYPE_FIELD_NUMBER = 24;
   private int priceType_;
   public static final int TIME_TYPE_FIELD_NUMBER = 25;
   private int timeType_;
   public static final int CURRENT_VOLUME_FIELD_NUMBER = 26;
   private int currentVolume_;
   public static final int CURRENT_LIMIT_PRICE_FIELD_NUMBER = 27;
   private PriceOuterClass$Price currentLimitPrice_;
   public static final int CURRENT_STOP_PRICE_FIELD_NUMBER = 28;
   private PriceOuterClass$Price currentStopPrice_;
   public static final int NEW_VOLUME_FIELD_NUMBER = 29;
   private int newVolume_;
   public static final int NEW_LIMIT_PRICE_FIELD_NUMBER = 30;
   private PriceOuterClass$Price newLimitPrice_;
   public static final int NEW_STOP_PRICE_FIELD_NUMBER = 31;
   private PriceOuterClass$Price newStopPrice_;
   public static final int OPEN_CLOSE_FIELD_NUMBER = 32;
   private int openClose_;
   public static final int ACCOUNT_NUMBER_FIELD_NUMBER = 33;
   private String accountNumber_;
   public static final int CTI_FIELD_NUMBER = 34;
   private int cti_;
   public static final int ORIGIN_FIELD_NUMBER = 35;
   private int origin_;
   public static final int ACCOUNT_CODE_FIELD_NUMBER = 36;
   private int accountCode_;
   public static final int MEMBER_ALLOCATION_FIELD_NUMBER = 37;
   private String memberAllocation_;
   public static final int TRADER_ALLOCATION_FIELD_NUMBER = 38;
   private String traderAllocation_;
   public static final int CUSTOMER_REFERENCE_FIELD_NUMBER = 39;
   private String customerReference_;
   public static final int CUST_ORDER_HANDLING_INST_FIELD_NUMBER = 40;
   private int custOrderHandlingInst_;
   public static final int AVG_PRICE_INDICATOR_FIELD_NUMBER = 41;
   private int avgPriceIndicator_;
   public static final int AVG_PRICE_GROUP_ID_FIELD_NUMBER = 42;
   private String avgPriceGroupId_;
   public static final int CLEARING_TRADE_PRICE_TYPE_FIELD_NUMBER = 43;
   private int clearingTradePriceType_;
   public static final int BILLING_FEE_FIELD_NUMBER = 44;
   private int billingFee_;
   public static final int OMNIBUS_ACCOUNT_FIELD_NUMBER = 45;
   private String omnibusAccount_;
   public static final int EXECUTING_GROUP_ID_FIELD_NUMBER = 46;
   private String executingGroupId_;
   public static final int TAG_FIELD_NUMBER = 47;
   private String tag_;
   public static final int TOTAL_FILL_VOLUME_FIELD_NUMBER = 48;
   private int totalFillVolume_;
   public static final int WORKING_VOLUME_FIELD_NUMBER = 49;
   private int workingVolume_;
   public static final int EXCHANGE_TOTAL_FILL_VOLUME_FIELD_NUMBER = 50;
   private int exchangeTotalFillVolume_;
   public static final int TRAIL_PRICE_FIELD_NUMBER = 51;
   private PriceOuterClass$Price trailPrice_;
   public static final int TRAIL_REVISION_INTERVAL_FIELD_NUMBER = 52;
   private int trailRevisionInterval_;
   public static final int TRAIL_REVISION_CHANGE_FIELD_NUMBER = 53;
   private int trailRevisionChange_;
   public static final int ORDER_LINK_FIELD_NUMBER = 54;
   private int orderLink_;
   public static final int ORDERS_LINKED_FIELD_NUMBER = 55;
   private String ordersLinked_;
   public static final int ACTIVATION_TYPE_FIELD_NUMBER = 56;
   private int activationType_;
   public static final int PRIMARY_USER_FIELD_NUMBER = 57;
   private int primaryUser_;
   public static final int CURRENT_MAX_SHOW_FIELD_NUMBER = 58;
   private int currentMaxShow_;
   public static final int NEW_MAX_SHOW_FIELD_NUMBER = 59;
   private int newMaxShow_;
   public static final int ROUTING_USER_ID_FIELD_NUMBER = 60;
   private String routingUserId_;
   public static final int ROUTING_USER_NAME_FIELD_NUMBER = 61;
   private String routingUserName_;
   public static final int ORDER_SOURCE_FIELD_NUMBER = 62;
   private int orderSource_;
   public static final int ORDER_SOURCE_METHOD_FIELD_NUMBER = 63;
   private int orderSourceMethod_;
   public static final int APP_TYPE_FIELD_NUMBER = 64;
   private int appType_;
   public static final int MASTER_TYPE_FIELD_NUMBER = 65;
   private int masterType_;
   public static final int TAG_CL_ORD_ID_FIELD_NUMBER = 66;
   private String tagClOrdId_;
   public static final int TAG_ORIG_CL_ORD_ID_FIELD_NUMBER = 67;
   private String tagOrigClOrdId_;
   public static final int TAG_RELATION_ID_FIELD_NUMBER = 68;
   private String tagRelationId_;
   public static final int SMP_ID_FIELD_NUMBER = 69;
   private String smpId_;
   public static final int SEQUENCE_ORDER_FIELD_NUMBER = 70;
   private int sequenceOrder_;
   public static final int ATS_REGULATORY_ID_FIELD_NUMBER = 71;
   private String atsRegulatoryId_;
   public static final int MAX_VOLUME_FIELD_NUMBER = 72;
   private int maxVolume_;
   public static final int AUTHORIZED_TRADER_ID_FIELD_NUMBER = 73;
   private String authorizedTraderId_;
   public static final int INSTRUCTION_EXTRA_FIELD_NUMBER = 74;
   private MapFieldLite instructionExtra_;
   public static final int RECEIVE_TIME_FIELD_NUMBER = 75;
   private Timestamp receiveTime_;
   public static final int ACTIVATION_DETAILS_FIELD_NUMBER = 76;
   private String activationDetails_;
   public static final int TRADES_FIELD_NUMBER = 77;
   private Internal$ProtobufList trades_;
   public static final int TRADE_LEGS_FIELD_NUMBER = 78;
   private Internal$ProtobufList tradeLegs_;
   static final Orderrouting$OrderUpdate DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private Orderrouting$OrderUpdate() {
      this.instructionExtra_ = MapFieldLite.emptyMapField();
      this.uniqueId_ = "";
      this.accountId_ = "";
      this.marketId_ = "";
      this.statusDetail_ = "";
      this.exchangeOrderId_ = "";
      this.exchangeId_ = "";
      this.exchangeLoginId_ = "";
      this.executingLoginId_ = "";
      this.exchangeLocation_ = "";
      this.userId_ = "";
      this.userName_ = "";
      this.userAddress_ = "";
      this.sessionId_ = "";
      this.appId_ = "";
      this.appName_ = "";
      this.accountNumber_ = "";
      this.memberAllocation_ = "";
      this.traderAllocation_ = "";
      this.customerReference_ = "";
      this.avgPriceGroupId_ = "";
      this.omnibusAccount_ = "";
      this.executingGroupId_ = "";
      this.tag_ = "";
      this.ordersLinked_ = "";
      this.routingUserId_ = "";
      this.routingUserName_ = "";
      this.tagClOrdId_ = "";
      this.tagOrigClOrdId_ = "";
      this.tagRelationId_ = "";
      this.smpId_ = "";
      this.atsRegulatoryId_ = "";
      this.authorizedTraderId_ = "";
      this.activationDetails_ = "";
      this.trades_ = GeneratedMessageLite.emptyProtobufList();
      this.tradeLegs_ = GeneratedMessageLite.emptyProtobufList();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getUniqueId() {
      return this.uniqueId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getUniqueIdBytes() {
      return ByteString.copyFromUtf8(this.uniqueId_);
   }

   final void setUniqueId(String value) {
      value.getClass();
      this.uniqueId_ = value;
   }

   final void clearUniqueId() {
      this.uniqueId_ = getDefaultInstance().getUniqueId();
   }

   final void setUniqueIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.uniqueId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAccountId() {
      return this.accountId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
   }

   final void setAccountId(String value) {
      value.getClass();
      this.accountId_ = value;
   }

   final void clearAccountId() {
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.accountId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getMarketId() {
      return this.marketId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getMarketIdBytes() {
      return ByteString.copyFromUtf8(this.marketId_);
   }

   final void setMarketId(String value) {
      value.getClass();
      this.marketId_ = value;
   }

   final void clearMarketId() {
      this.marketId_ = getDefaultInstance().getMarketId();
   }

   final void setMarketIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.marketId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasTime() {
      return (this.bitField0_ & 1) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Timestamp getTime() {
      return this.time_ == null ? Timestamp.getDefaultInstance() : this.time_;
   }

   final void setTime(Timestamp value) {
      value.getClass();
      this.time_ = value;
      this.bitField0_ |= 1;
   }

   final void mergeTime(Timestamp value) {
      value.getClass();
      if (this.time_ != null && this.time_ != Timestamp.getDefaultInstance()) {
         this.time_ = (Timestamp)((Timestamp$Builder)Timestamp.newBuilder(this.time_).mergeFrom(value)).buildPartial();
      } else {
         this.time_ = value;
      }

      this.bitField0_ |= 1;
   }

   final void clearTime() {
      this.time_ = null;
      this.bitField0_ &= -2;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasExchangeTime() {
      return (this.bitField0_ & 2) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Timestamp getExchangeTime() {
      return this.exchangeTime_ == null ? Timestamp.getDefaultInstance() : this.exchangeTime_;
   }

   final void setExchangeTime(Timestamp value) {
      value.getClass();
      this.exchangeTime_ = value;
      this.bitField0_ |= 2;
   }

   final void mergeExchangeTime(Timestamp value) {
      value.getClass();
      if (this.exchangeTime_ != null && this.exchangeTime_ != Timestamp.getDefaultInstance()) {
         this.exchangeTime_ = (Timestamp)((Timestamp$Builder)Timestamp.newBuilder(this.exchangeTime_).mergeFrom(value)).buildPartial();
      } else {
         this.exchangeTime_ = value;
      }

      this.bitField0_ |= 2;
   }

   final void clearExchangeTime() {
      this.exchangeTime_ = null;
      this.bitField0_ &= -3;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getChangeValue() {
      return this.change_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$OrderChange getChange() {
      Enums$OrderChange result = Enums$OrderChange.forNumber(this.change_);
      return result == null ? Enums$OrderChange.UNRECOGNIZED : result;
   }

   final void setChangeValue(int value) {
      this.change_ = value;
   }

   final void setChange(Enums$OrderChange value) {
      this.change_ = value.getNumber();
   }

   final void clearChange() {
      this.change_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getStatusValue() {
      return this.status_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$OrderStatus getStatus() {
      Enums$OrderStatus result = Enums$OrderStatus.forNumber(this.status_);
      return result == null ? Enums$OrderStatus.UNRECOGNIZED : result;
   }

   final void setStatusValue(int value) {
      this.status_ = value;
   }

   final void setStatus(Enums$OrderStatus value) {
      this.status_ = value.getNumber();
   }

   final void clearStatus() {
      this.status_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getStatusDetail() {
      return this.statusDetail_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getStatusDetailBytes() {
      return ByteString.copyFromUtf8(this.statusDetail_);
   }

   final void setStatusDetail(String value) {
      value.getClass();
      this.statusDetail_ = value;
   }

   final void clearStatusDetail() {
      this.statusDetail_ = getDefaultInstance().getStatusDetail();
   }

   final void setStatusDetailBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.statusDetail_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getResponsePendingValue() {
      return this.responsePending_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$ResponsePending getResponsePending() {
      Enums$ResponsePending result = Enums$ResponsePending.forNumber(this.responsePending_);
      return result == null ? Enums$ResponsePending.UNRECOGNIZED : result;
   }

   final void setResponsePendingValue(int value) {
      this.responsePending_ = value;
   }

   final void setResponsePending(Enums$ResponsePending value) {
      this.responsePending_ = value.getNumber();
   }

   final void clearResponsePending() {
      this.responsePending_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getExchangeOrderId() {
      return this.exchangeOrderId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getExchangeOrderIdBytes() {
      return ByteString.copyFromUtf8(this.exchangeOrderId_);
   }

   final void setExchangeOrderId(String value) {
      value.getClass();
      this.exchangeOrderId_ = value;
   }

   final void clearExchangeOrderId() {
      this.exchangeOrderId_ = getDefaultInstance().getExchangeOrderId();
   }

   final void setExchangeOrderIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.exchangeOrderId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasSubmitTime() {
      return (this.bitField0_ & 4) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Timestamp getSubmitTime() {
      return this.submitTime_ == null ? Timestamp.getDefaultInstance() : this.submitTime_;
   }

   final void setSubmitTime(Timestamp value) {
      value.getClass();
      this.submitTime_ = value;
      this.bitField0_ |= 4;
   }

   final void mergeSubmitTime(Timestamp value) {
      value.getClass();
      if (this.submitTime_ != null && this.submitTime_ != Timestamp.getDefaultInstance()) {
         this.submitTime_ = (Timestamp)((Timestamp$Builder)Timestamp.newBuilder(this.submitTime_).mergeFrom(value)).buildPartial();
      } else {
         this.submitTime_ = value;
      }

      this.bitField0_ |= 4;
   }

   final void clearSubmitTime() {
      this.submitTime_ = null;
      this.bitField0_ &= -5;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public long getTradeDate() {
      return this.tradeDate_;
   }

   final void setTradeDate(long value) {
      this.tradeDate_ = value;
   }

   final void clearTradeDate() {
      this.tradeDate_ = 0L;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getExchangeId() {
      return this.exchangeId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getExchangeIdBytes() {
      return ByteString.copyFromUtf8(this.exchangeId_);
   }

   final void setExchangeId(String value) {
      value.getClass();
      this.exchangeId_ = value;
   }

   final void clearExchangeId() {
      this.exchangeId_ = getDefaultInstance().getExchangeId();
   }

   final void setExchangeIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.exchangeId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getExchangeLoginId() {
      return this.exchangeLoginId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getExchangeLoginIdBytes() {
      return ByteString.copyFromUtf8(this.exchangeLoginId_);
   }

   final void setExchangeLoginId(String value) {
      value.getClass();
      this.exchangeLoginId_ = value;
   }

   final void clearExchangeLoginId() {
      this.exchangeLoginId_ = getDefaultInstance().getExchangeLoginId();
   }

   final void setExchangeLoginIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.exchangeLoginId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getExecutingLoginId() {
      return this.executingLoginId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getExecutingLoginIdBytes() {
      return ByteString.copyFromUtf8(this.executingLoginId_);
   }

   final void setExecutingLoginId(String value) {
      value.getClass();
      this.executingLoginId_ = value;
   }

   final void clearExecutingLoginId() {
      this.executingLoginId_ = getDefaultInstance().getExecutingLoginId();
   }

   final void setExecutingLoginIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.executingLoginId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getExchangeLocation() {
      return this.exchangeLocation_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getExchangeLocationBytes() {
      return ByteString.copyFromUtf8(this.exchangeLocation_);
   }

   final void setExchangeLocation(String value) {
      value.getClass();
      this.exchangeLocation_ = value;
   }

   final void clearExchangeLocation() {
      this.exchangeLocation_ = getDefaultInstance().getExchangeLocation();
   }

   final void setExchangeLocationBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.exchangeLocation_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getUserId() {
      return this.userId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getUserIdBytes() {
      return ByteString.copyFromUtf8(this.userId_);
   }

   final void setUserId(String value) {
      value.getClass();
      this.userId_ = value;
   }

   final void clearUserId() {
      this.userId_ = getDefaultInstance().getUserId();
   }

   final void setUserIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.userId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getUserName() {
      return this.userName_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getUserNameBytes() {
      return ByteString.copyFromUtf8(this.userName_);
   }

   final void setUserName(String value) {
      value.getClass();
      this.userName_ = value;
   }

   final void clearUserName() {
      this.userName_ = getDefaultInstance().getUserName();
   }

   final void setUserNameBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.userName_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getUserAddress() {
      return this.userAddress_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getUserAddressBytes() {
      return ByteString.copyFromUtf8(this.userAddress_);
   }

   final void setUserAddress(String value) {
      value.getClass();
      this.userAddress_ = value;
   }

   final void clearUserAddress() {
      this.userAddress_ = getDefaultInstance().getUserAddress();
   }

   final void setUserAddressBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.userAddress_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getSessionId() {
      return this.sessionId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getSessionIdBytes() {
      return ByteString.copyFromUtf8(this.sessionId_);
   }

   final void setSessionId(String value) {
      value.getClass();
      this.sessionId_ = value;
   }

   final void clearSessionId() {
      this.sessionId_ = getDefaultInstance().getSessionId();
   }

   final void setSessionIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.sessionId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAppId() {
      return this.appId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAppIdBytes() {
      return ByteString.copyFromUtf8(this.appId_);
   }

   final void setAppId(String value) {
      value.getClass();
      this.appId_ = value;
   }

   final void clearAppId() {
      this.appId_ = getDefaultInstance().getAppId();
   }

   final void setAppIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.appId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAppName() {
      return this.appName_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAppNameBytes() {
      return ByteString.copyFromUtf8(this.appName_);
   }

   final void setAppName(String value) {
      value.getClass();
      this.appName_ = value;
   }

   final void clearAppName() {
      this.appName_ = getDefaultInstance().getAppName();
   }

   final void setAppNameBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.appName_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getBuySellValue() {
      return this.buySell_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$BuySell getBuySell() {
      Enums$BuySell result = Enums$BuySell.forNumber(this.buySell_);
      return result == null ? Enums$BuySell.UNRECOGNIZED : result;
   }

   final void setBuySellValue(int value) {
      this.buySell_ = value;
   }

   final void setBuySell(Enums$BuySell value) {
      this.buySell_ = value.getNumber();
   }

   final void clearBuySell() {
      this.buySell_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getPriceTypeValue() {
      return this.priceType_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$PriceType getPriceType() {
      Enums$PriceType result = Enums$PriceType.forNumber(this.priceType_);
      return result == null ? Enums$PriceType.UNRECOGNIZED : result;
   }

   final void setPriceTypeValue(int value) {
      this.priceType_ = value;
   }

   final void setPriceType(Enums$PriceType value) {
      this.priceType_ = value.getNumber();
   }

   final void clearPriceType() {
      this.priceType_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getTimeTypeValue() {
      return this.timeType_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$TimeType getTimeType() {
      Enums$TimeType result = Enums$TimeType.forNumber(this.timeType_);
      return result == null ? Enums$TimeType.UNRECOGNIZED : result;
   }

   final void setTimeTypeValue(int value) {
      this.timeType_ = value;
   }

   final void setTimeType(Enums$TimeType value) {
      this.timeType_ = value.getNumber();
   }

   final void clearTimeType() {
      this.timeType_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getCurrentVolume() {
      return this.currentVolume_;
   }

   final void setCurrentVolume(int value) {
      this.currentVolume_ = value;
   }

   final void clearCurrentVolume() {
      this.currentVolume_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasCurrentLimitPrice() {
      return (this.bitField0_ & 8) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public PriceOuterClass$Price getCurrentLimitPrice() {
      return this.currentLimitPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.currentLimitPrice_;
   }

   final void setCurrentLimitPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.currentLimitPrice_ = value;
      this.bitField0_ |= 8;
   }

   final void mergeCurrentLimitPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.currentLimitPrice_ != null && this.currentLimitPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.currentLimitPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.currentLimitPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.currentLimitPrice_ = value;
      }

      this.bitField0_ |= 8;
   }

   final void clearCurrentLimitPrice() {
      this.currentLimitPrice_ = null;
      this.bitField0_ &= -9;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasCurrentStopPrice() {
      return (this.bitField0_ & 16) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public PriceOuterClass$Price getCurrentStopPrice() {
      return this.currentStopPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.currentStopPrice_;
   }

   final void setCurrentStopPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.currentStopPrice_ = value;
      this.bitField0_ |= 16;
   }

   final void mergeCurrentStopPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.currentStopPrice_ != null && this.currentStopPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.currentStopPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.currentStopPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.currentStopPrice_ = value;
      }

      this.bitField0_ |= 16;
   }

   final void clearCurrentStopPrice() {
      this.currentStopPrice_ = null;
      this.bitField0_ &= -17;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getNewVolume() {
      return this.newVolume_;
   }

   final void setNewVolume(int value) {
      this.newVolume_ = value;
   }

   final void clearNewVolume() {
      this.newVolume_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasNewLimitPrice() {
      return (this.bitField0_ & 32) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public PriceOuterClass$Price getNewLimitPrice() {
      return this.newLimitPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.newLimitPrice_;
   }

   final void setNewLimitPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.newLimitPrice_ = value;
      this.bitField0_ |= 32;
   }

   final void mergeNewLimitPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.newLimitPrice_ != null && this.newLimitPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.newLimitPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.newLimitPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.newLimitPrice_ = value;
      }

      this.bitField0_ |= 32;
   }

   final void clearNewLimitPrice() {
      this.newLimitPrice_ = null;
      this.bitField0_ &= -33;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasNewStopPrice() {
      return (this.bitField0_ & 64) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public PriceOuterClass$Price getNewStopPrice() {
      return this.newStopPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.newStopPrice_;
   }

   final void setNewStopPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.newStopPrice_ = value;
      this.bitField0_ |= 64;
   }

   final void mergeNewStopPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.newStopPrice_ != null && this.newStopPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.newStopPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.newStopPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.newStopPrice_ = value;
      }

      this.bitField0_ |= 64;
   }

   final void clearNewStopPrice() {
      this.newStopPrice_ = null;
      this.bitField0_ &= -65;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getOpenCloseValue() {
      return this.openClose_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$OpenClose getOpenClose() {
      Enums$OpenClose result = Enums$OpenClose.forNumber(this.openClose_);
      return result == null ? Enums$OpenClose.UNRECOGNIZED : result;
   }

   final void setOpenCloseValue(int value) {
      this.openClose_ = value;
   }

   final void setOpenClose(Enums$OpenClose value) {
      this.openClose_ = value.getNumber();
   }

   final void clearOpenClose() {
      this.openClose_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAccountNumber() {
      return this.accountNumber_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAccountNumberBytes() {
      return ByteString.copyFromUtf8(this.accountNumber_);
   }

   final void setAccountNumber(String value) {
      value.getClass();
      this.accountNumber_ = value;
   }

   final void clearAccountNumber() {
      this.accountNumber_ = getDefaultInstance().getAccountNumber();
   }

   final void setAccountNumberBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.accountNumber_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getCtiValue() {
      return this.cti_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$CTI getCti() {
      Enums$CTI result = Enums$CTI.forNumber(this.cti_);
      return result == null ? Enums$CTI.UNRECOGNIZED : result;
   }

   final void setCtiValue(int value) {
      this.cti_ = value;
   }

   final void setCti(Enums$CTI value) {
      this.cti_ = value.getNumber();
   }

   final void clearCti() {
      this.cti_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getOriginValue() {
      return this.origin_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$Origin getOrigin() {
      Enums$Origin result = Enums$Origin.forNumber(this.origin_);
      return result == null ? Enums$Origin.UNRECOGNIZED : result;
   }

   final void setOriginValue(int value) {
      this.origin_ = value;
   }

   final void setOrigin(Enums$Origin value) {
      this.origin_ = value.getNumber();
   }

   final void clearOrigin() {
      this.origin_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getAccountCodeValue() {
      return this.accountCode_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$AccountCode getAccountCode() {
      Enums$AccountCode result = Enums$AccountCode.forNumber(this.accountCode_);
      return result == null ? Enums$AccountCode.UNRECOGNIZED : result;
   }

   final void setAccountCodeValue(int value) {
      this.accountCode_ = value;
   }

   final void setAccountCode(Enums$AccountCode value) {
      this.accountCode_ = value.getNumber();
   }

   final void clearAccountCode() {
      this.accountCode_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getMemberAllocation() {
      return this.memberAllocation_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getMemberAllocationBytes() {
      return ByteString.copyFromUtf8(this.memberAllocation_);
   }

   final void setMemberAllocation(String value) {
      value.getClass();
      this.memberAllocation_ = value;
   }

   final void clearMemberAllocation() {
      this.memberAllocation_ = getDefaultInstance().getMemberAllocation();
   }

   final void setMemberAllocationBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.memberAllocation_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getTraderAllocation() {
      return this.traderAllocation_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getTraderAllocationBytes() {
      return ByteString.copyFromUtf8(this.traderAllocation_);
   }

   final void setTraderAllocation(String value) {
      value.getClass();
      this.traderAllocation_ = value;
   }

   final void clearTraderAllocation() {
      this.traderAllocation_ = getDefaultInstance().getTraderAllocation();
   }

   final void setTraderAllocationBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.traderAllocation_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getCustomerReference() {
      return this.customerReference_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getCustomerReferenceBytes() {
      return ByteString.copyFromUtf8(this.customerReference_);
   }

   final void setCustomerReference(String value) {
      value.getClass();
      this.customerReference_ = value;
   }

   final void clearCustomerReference() {
      this.customerReference_ = getDefaultInstance().getCustomerReference();
   }

   final void setCustomerReferenceBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.customerReference_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getCustOrderHandlingInstValue() {
      return this.custOrderHandlingInst_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$CustOrderHandlingInstType getCustOrderHandlingInst() {
      Enums$CustOrderHandlingInstType result = Enums$CustOrderHandlingInstType.forNumber(this.custOrderHandlingInst_);
      return result == null ? Enums$CustOrderHandlingInstType.UNRECOGNIZED : result;
   }

   final void setCustOrderHandlingInstValue(int value) {
      this.custOrderHandlingInst_ = value;
   }

   final void setCustOrderHandlingInst(Enums$CustOrderHandlingInstType value) {
      this.custOrderHandlingInst_ = value.getNumber();
   }

   final void clearCustOrderHandlingInst() {
      this.custOrderHandlingInst_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getAvgPriceIndicatorValue() {
      return this.avgPriceIndicator_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$AvgPriceIndicatorType getAvgPriceIndicator() {
      Enums$AvgPriceIndicatorType result = Enums$AvgPriceIndicatorType.forNumber(this.avgPriceIndicator_);
      return result == null ? Enums$AvgPriceIndicatorType.UNRECOGNIZED : result;
   }

   final void setAvgPriceIndicatorValue(int value) {
      this.avgPriceIndicator_ = value;
   }

   final void setAvgPriceIndicator(Enums$AvgPriceIndicatorType value) {
      this.avgPriceIndicator_ = value.getNumber();
   }

   final void clearAvgPriceIndicator() {
      this.avgPriceIndicator_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAvgPriceGroupId() {
      return this.avgPriceGroupId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAvgPriceGroupIdBytes() {
      return ByteString.copyFromUtf8(this.avgPriceGroupId_);
   }

   final void setAvgPriceGroupId(String value) {
      value.getClass();
      this.avgPriceGroupId_ = value;
   }

   final void clearAvgPriceGroupId() {
      this.avgPriceGroupId_ = getDefaultInstance().getAvgPriceGroupId();
   }

   final void setAvgPriceGroupIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.avgPriceGroupId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getClearingTradePriceTypeValue() {
      return this.clearingTradePriceType_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$ClearingTradePriceType getClearingTradePriceType() {
      Enums$ClearingTradePriceType result = Enums$ClearingTradePriceType.forNumber(this.clearingTradePriceType_);
      return result == null ? Enums$ClearingTradePriceType.UNRECOGNIZED : result;
   }

   final void setClearingTradePriceTypeValue(int value) {
      this.clearingTradePriceType_ = value;
   }

   final void setClearingTradePriceType(Enums$ClearingTradePriceType value) {
      this.clearingTradePriceType_ = value.getNumber();
   }

   final void clearClearingTradePriceType() {
      this.clearingTradePriceType_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getBillingFeeValue() {
      return this.billingFee_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$BillingFee getBillingFee() {
      Enums$BillingFee result = Enums$BillingFee.forNumber(this.billingFee_);
      return result == null ? Enums$BillingFee.UNRECOGNIZED : result;
   }

   final void setBillingFeeValue(int value) {
      this.billingFee_ = value;
   }

   final void setBillingFee(Enums$BillingFee value) {
      this.billingFee_ = value.getNumber();
   }

   final void clearBillingFee() {
      this.billingFee_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getOmnibusAccount() {
      return this.omnibusAccount_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getOmnibusAccountBytes() {
      return ByteString.copyFromUtf8(this.omnibusAccount_);
   }

   final void setOmnibusAccount(String value) {
      value.getClass();
      this.omnibusAccount_ = value;
   }

   final void clearOmnibusAccount() {
      this.omnibusAccount_ = getDefaultInstance().getOmnibusAccount();
   }

   final void setOmnibusAccountBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.omnibusAccount_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getExecutingGroupId() {
      return this.executingGroupId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getExecutingGroupIdBytes() {
      return ByteString.copyFromUtf8(this.executingGroupId_);
   }

   final void setExecutingGroupId(String value) {
      value.getClass();
      this.executingGroupId_ = value;
   }

   final void clearExecutingGroupId() {
      this.executingGroupId_ = getDefaultInstance().getExecutingGroupId();
   }

   final void setExecutingGroupIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.executingGroupId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getTag() {
      return this.tag_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getTagBytes() {
      return ByteString.copyFromUtf8(this.tag_);
   }

   final void setTag(String value) {
      value.getClass();
      this.tag_ = value;
   }

   final void clearTag() {
      this.tag_ = getDefaultInstance().getTag();
   }

   final void setTagBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.tag_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getTotalFillVolume() {
      return this.totalFillVolume_;
   }

   final void setTotalFillVolume(int value) {
      this.totalFillVolume_ = value;
   }

   final void clearTotalFillVolume() {
      this.totalFillVolume_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getWorkingVolume() {
      return this.workingVolume_;
   }

   final void setWorkingVolume(int value) {
      this.workingVolume_ = value;
   }

   final void clearWorkingVolume() {
      this.workingVolume_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getExchangeTotalFillVolume() {
      return this.exchangeTotalFillVolume_;
   }

   final void setExchangeTotalFillVolume(int value) {
      this.exchangeTotalFillVolume_ = value;
   }

   final void clearExchangeTotalFillVolume() {
      this.exchangeTotalFillVolume_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasTrailPrice() {
      return (this.bitField0_ & 128) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public PriceOuterClass$Price getTrailPrice() {
      return this.trailPrice_ == null ? PriceOuterClass$Price.getDefaultInstance() : this.trailPrice_;
   }

   final void setTrailPrice(PriceOuterClass$Price value) {
      value.getClass();
      this.trailPrice_ = value;
      this.bitField0_ |= 128;
   }

   final void mergeTrailPrice(PriceOuterClass$Price value) {
      value.getClass();
      if (this.trailPrice_ != null && this.trailPrice_ != PriceOuterClass$Price.getDefaultInstance()) {
         this.trailPrice_ = (PriceOuterClass$Price)((PriceOuterClass$Price$Builder)PriceOuterClass$Price.newBuilder(this.trailPrice_).mergeFrom(value)).buildPartial();
      } else {
         this.trailPrice_ = value;
      }

      this.bitField0_ |= 128;
   }

   final void clearTrailPrice() {
      this.trailPrice_ = null;
      this.bitField0_ &= -129;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getTrailRevisionInterval() {
      return this.trailRevisionInterval_;
   }

   final void setTrailRevisionInterval(int value) {
      this.trailRevisionInterval_ = value;
   }

   final void clearTrailRevisionInterval() {
      this.trailRevisionInterval_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getTrailRevisionChange() {
      return this.trailRevisionChange_;
   }

   final void setTrailRevisionChange(int value) {
      this.trailRevisionChange_ = value;
   }

   final void clearTrailRevisionChange() {
      this.trailRevisionChange_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getOrderLinkValue() {
      return this.orderLink_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$OrderLink getOrderLink() {
      Enums$OrderLink result = Enums$OrderLink.forNumber(this.orderLink_);
      return result == null ? Enums$OrderLink.UNRECOGNIZED : result;
   }

   final void setOrderLinkValue(int value) {
      this.orderLink_ = value;
   }

   final void setOrderLink(Enums$OrderLink value) {
      this.orderLink_ = value.getNumber();
   }

   final void clearOrderLink() {
      this.orderLink_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getOrdersLinked() {
      return this.ordersLinked_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getOrdersLinkedBytes() {
      return ByteString.copyFromUtf8(this.ordersLinked_);
   }

   final void setOrdersLinked(String value) {
      value.getClass();
      this.ordersLinked_ = value;
   }

   final void clearOrdersLinked() {
      this.ordersLinked_ = getDefaultInstance().getOrdersLinked();
   }

   final void setOrdersLinkedBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.ordersLinked_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getActivationTypeValue() {
      return this.activationType_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$ActivationType getActivationType() {
      Enums$ActivationType result = Enums$ActivationType.forNumber(this.activationType_);
      return result == null ? Enums$ActivationType.UNRECOGNIZED : result;
   }

   final void setActivationTypeValue(int value) {
      this.activationType_ = value;
   }

   final void setActivationType(Enums$ActivationType value) {
      this.activationType_ = value.getNumber();
   }

   final void clearActivationType() {
      this.activationType_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getPrimaryUserValue() {
      return this.primaryUser_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$PrimaryUserType getPrimaryUser() {
      Enums$PrimaryUserType result = Enums$PrimaryUserType.forNumber(this.primaryUser_);
      return result == null ? Enums$PrimaryUserType.UNRECOGNIZED : result;
   }

   final void setPrimaryUserValue(int value) {
      this.primaryUser_ = value;
   }

   final void setPrimaryUser(Enums$PrimaryUserType value) {
      this.primaryUser_ = value.getNumber();
   }

   final void clearPrimaryUser() {
      this.primaryUser_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getCurrentMaxShow() {
      return this.currentMaxShow_;
   }

   final void setCurrentMaxShow(int value) {
      this.currentMaxShow_ = value;
   }

   final void clearCurrentMaxShow() {
      this.currentMaxShow_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getNewMaxShow() {
      return this.newMaxShow_;
   }

   final void setNewMaxShow(int value) {
      this.newMaxShow_ = value;
   }

   final void clearNewMaxShow() {
      this.newMaxShow_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getRoutingUserId() {
      return this.routingUserId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getRoutingUserIdBytes() {
      return ByteString.copyFromUtf8(this.routingUserId_);
   }

   final void setRoutingUserId(String value) {
      value.getClass();
      this.routingUserId_ = value;
   }

   final void clearRoutingUserId() {
      this.routingUserId_ = getDefaultInstance().getRoutingUserId();
   }

   final void setRoutingUserIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.routingUserId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getRoutingUserName() {
      return this.routingUserName_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getRoutingUserNameBytes() {
      return ByteString.copyFromUtf8(this.routingUserName_);
   }

   final void setRoutingUserName(String value) {
      value.getClass();
      this.routingUserName_ = value;
   }

   final void clearRoutingUserName() {
      this.routingUserName_ = getDefaultInstance().getRoutingUserName();
   }

   final void setRoutingUserNameBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.routingUserName_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getOrderSourceValue() {
      return this.orderSource_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$OrderSource getOrderSource() {
      Enums$OrderSource result = Enums$OrderSource.forNumber(this.orderSource_);
      return result == null ? Enums$OrderSource.UNRECOGNIZED : result;
   }

   final void setOrderSourceValue(int value) {
      this.orderSource_ = value;
   }

   final void setOrderSource(Enums$OrderSource value) {
      this.orderSource_ = value.getNumber();
   }

   final void clearOrderSource() {
      this.orderSource_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getOrderSourceMethodValue() {
      return this.orderSourceMethod_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$OrderSourceMethod getOrderSourceMethod() {
      Enums$OrderSourceMethod result = Enums$OrderSourceMethod.forNumber(this.orderSourceMethod_);
      return result == null ? Enums$OrderSourceMethod.UNRECOGNIZED : result;
   }

   final void setOrderSourceMethodValue(int value) {
      this.orderSourceMethod_ = value;
   }

   final void setOrderSourceMethod(Enums$OrderSourceMethod value) {
      this.orderSourceMethod_ = value.getNumber();
   }

   final void clearOrderSourceMethod() {
      this.orderSourceMethod_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getAppTypeValue() {
      return this.appType_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$ApplicationType getAppType() {
      Enums$ApplicationType result = Enums$ApplicationType.forNumber(this.appType_);
      return result == null ? Enums$ApplicationType.UNRECOGNIZED : result;
   }

   final void setAppTypeValue(int value) {
      this.appType_ = value;
   }

   final void setAppType(Enums$ApplicationType value) {
      this.appType_ = value.getNumber();
   }

   final void clearAppType() {
      this.appType_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getMasterTypeValue() {
      return this.masterType_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Enums$MasterType getMasterType() {
      Enums$MasterType result = Enums$MasterType.forNumber(this.masterType_);
      return result == null ? Enums$MasterType.UNRECOGNIZED : result;
   }

   final void setMasterTypeValue(int value) {
      this.masterType_ = value;
   }

   final void setMasterType(Enums$MasterType value) {
      this.masterType_ = value.getNumber();
   }

   final void clearMasterType() {
      this.masterType_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getTagClOrdId() {
      return this.tagClOrdId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getTagClOrdIdBytes() {
      return ByteString.copyFromUtf8(this.tagClOrdId_);
   }

   final void setTagClOrdId(String value) {
      value.getClass();
      this.tagClOrdId_ = value;
   }

   final void clearTagClOrdId() {
      this.tagClOrdId_ = getDefaultInstance().getTagClOrdId();
   }

   final void setTagClOrdIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.tagClOrdId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getTagOrigClOrdId() {
      return this.tagOrigClOrdId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getTagOrigClOrdIdBytes() {
      return ByteString.copyFromUtf8(this.tagOrigClOrdId_);
   }

   final void setTagOrigClOrdId(String value) {
      value.getClass();
      this.tagOrigClOrdId_ = value;
   }

   final void clearTagOrigClOrdId() {
      this.tagOrigClOrdId_ = getDefaultInstance().getTagOrigClOrdId();
   }

   final void setTagOrigClOrdIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.tagOrigClOrdId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getTagRelationId() {
      return this.tagRelationId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getTagRelationIdBytes() {
      return ByteString.copyFromUtf8(this.tagRelationId_);
   }

   final void setTagRelationId(String value) {
      value.getClass();
      this.tagRelationId_ = value;
   }

   final void clearTagRelationId() {
      this.tagRelationId_ = getDefaultInstance().getTagRelationId();
   }

   final void setTagRelationIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.tagRelationId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getSmpId() {
      return this.smpId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getSmpIdBytes() {
      return ByteString.copyFromUtf8(this.smpId_);
   }

   final void setSmpId(String value) {
      value.getClass();
      this.smpId_ = value;
   }

   final void clearSmpId() {
      this.smpId_ = getDefaultInstance().getSmpId();
   }

   final void setSmpIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.smpId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getSequenceOrder() {
      return this.sequenceOrder_;
   }

   final void setSequenceOrder(int value) {
      this.sequenceOrder_ = value;
   }

   final void clearSequenceOrder() {
      this.sequenceOrder_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAtsRegulatoryId() {
      return this.atsRegulatoryId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAtsRegulatoryIdBytes() {
      return ByteString.copyFromUtf8(this.atsRegulatoryId_);
   }

   final void setAtsRegulatoryId(String value) {
      value.getClass();
      this.atsRegulatoryId_ = value;
   }

   final void clearAtsRegulatoryId() {
      this.atsRegulatoryId_ = getDefaultInstance().getAtsRegulatoryId();
   }

   final void setAtsRegulatoryIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.atsRegulatoryId_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getMaxVolume() {
      return this.maxVolume_;
   }

   final void setMaxVolume(int value) {
      this.maxVolume_ = value;
   }

   final void clearMaxVolume() {
      this.maxVolume_ = 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getAuthorizedTraderId() {
      return this.authorizedTraderId_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getAuthorizedTraderIdBytes() {
      return ByteString.copyFromUtf8(this.authorizedTraderId_);
   }

   final void setAuthorizedTraderId(String value) {
      value.getClass();
      this.authorizedTraderId_ = value;
   }

   final void clearAuthorizedTraderId() {
      this.authorizedTraderId_ = getDefaultInstance().getAuthorizedTraderId();
   }

   final void setAuthorizedTraderIdBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.authorizedTraderId_ = value.toStringUtf8();
   }

   private MapFieldLite internalGetInstructionExtra() {
      return this.instructionExtra_;
   }

   private MapFieldLite internalGetMutableInstructionExtra() {
      if (!this.instructionExtra_.isMutable()) {
         this.instructionExtra_ = this.instructionExtra_.mutableCopy();
      }

      return this.instructionExtra_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getInstructionExtraCount() {
      return internalGetInstructionExtra().size();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean containsInstructionExtra(String key) {
      key.getClass();
      return internalGetInstructionExtra().containsKey(key);
   }

   @Deprecated
   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Map getInstructionExtra() {
      return this.getInstructionExtraMap();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Map getInstructionExtraMap() {
      return Collections.unmodifiableMap(internalGetInstructionExtra());
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getInstructionExtraOrDefault(String key, String defaultValue) {
      key.getClass();
      MapFieldLite map = internalGetInstructionExtra();
      String value = (String)map.get(key);
      return value != null ? value : defaultValue;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getInstructionExtraOrThrow(String key) {
      key.getClass();
      MapFieldLite map = internalGetInstructionExtra();
      String value = (String)map.get(key);
      if (value == null) {
         throw new IllegalArgumentException();
      }
      return value;
   }

   final Map getMutableInstructionExtraMap() {
      return internalGetMutableInstructionExtra();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public boolean hasReceiveTime() {
      return (this.bitField0_ & 256) != 0;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Timestamp getReceiveTime() {
      return this.receiveTime_ == null ? Timestamp.getDefaultInstance() : this.receiveTime_;
   }

   final void setReceiveTime(Timestamp value) {
      value.getClass();
      this.receiveTime_ = value;
      this.bitField0_ |= 256;
   }

   final void mergeReceiveTime(Timestamp value) {
      value.getClass();
      if (this.receiveTime_ != null && this.receiveTime_ != Timestamp.getDefaultInstance()) {
         this.receiveTime_ = (Timestamp)((Timestamp$Builder)Timestamp.newBuilder(this.receiveTime_).mergeFrom(value)).buildPartial();
      } else {
         this.receiveTime_ = value;
      }

      this.bitField0_ |= 256;
   }

   final void clearReceiveTime() {
      this.receiveTime_ = null;
      this.bitField0_ &= -257;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public String getActivationDetails() {
      return this.activationDetails_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public ByteString getActivationDetailsBytes() {
      return ByteString.copyFromUtf8(this.activationDetails_);
   }

   final void setActivationDetails(String value) {
      value.getClass();
      this.activationDetails_ = value;
   }

   final void clearActivationDetails() {
      this.activationDetails_ = getDefaultInstance().getActivationDetails();
   }

   final void setActivationDetailsBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      this.activationDetails_ = value.toStringUtf8();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public List getTradesList() {
      return this.trades_;
   }

   public List getTradesOrBuilderList() {
      return this.trades_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getTradesCount() {
      return this.trades_.size();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Orderrouting$OrderUpdate$Trade getTrades(int index) {
      return (Orderrouting$OrderUpdate$Trade)this.trades_.get(index);
   }

   public Orderrouting$OrderUpdate$TradeOrBuilder getTradesOrBuilder(int index) {
      return (Orderrouting$OrderUpdate$TradeOrBuilder)this.trades_.get(index);
   }

   private void ensureTradesIsMutable() {
      Internal$ProtobufList tmp = this.trades_;
      if (!tmp.isModifiable()) {
         this.trades_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setTrades(int index, Orderrouting$OrderUpdate$Trade value) {
      value.getClass();
      this.ensureTradesIsMutable();
      this.trades_.set(index, value);
   }

   final void addTrades(Orderrouting$OrderUpdate$Trade value) {
      value.getClass();
      this.ensureTradesIsMutable();
      this.trades_.add(value);
   }

   final void addTrades(int index, Orderrouting$OrderUpdate$Trade value) {
      value.getClass();
      this.ensureTradesIsMutable();
      this.trades_.add(index, value);
   }

   final void addAllTrades(Iterable values) {
      this.ensureTradesIsMutable();
      AbstractMessageLite.addAll(values, this.trades_);
   }

   final void clearTrades() {
      this.trades_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void removeTrades(int index) {
      this.ensureTradesIsMutable();
      this.trades_.remove(index);
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public List getTradeLegsList() {
      return this.tradeLegs_;
   }

   public List getTradeLegsOrBuilderList() {
      return this.tradeLegs_;
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public int getTradeLegsCount() {
      return this.tradeLegs_.size();
   }

   @Override // com.melsanex.platform.service.cts.proto.Orderrouting$OrderUpdateOrBuilder
   public Orderrouting$OrderUpdate$TradeLeg getTradeLegs(int index) {
      return (Orderrouting$OrderUpdate$TradeLeg)this.tradeLegs_.get(index);
   }

   public Orderrouting$OrderUpdate$TradeLegOrBuilder getTradeLegsOrBuilder(int index) {
      return (Orderrouting$OrderUpdate$TradeLegOrBuilder)this.tradeLegs_.get(index);
   }

   private void ensureTradeLegsIsMutable() {
      Internal$ProtobufList tmp = this.tradeLegs_;
      if (!tmp.isModifiable()) {
         this.tradeLegs_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setTradeLegs(int index, Orderrouting$OrderUpdate$TradeLeg value) {
      value.getClass();
      this.ensureTradeLegsIsMutable();
      this.tradeLegs_.set(index, value);
   }

   final void addTradeLegs(Orderrouting$OrderUpdate$TradeLeg value) {
      value.getClass();
      this.ensureTradeLegsIsMutable();
      this.tradeLegs_.add(value);
   }

   final void addTradeLegs(int index, Orderrouting$OrderUpdate$TradeLeg value) {
      value.getClass();
      this.ensureTradeLegsIsMutable();
      this.tradeLegs_.add(index, value);
   }

   final void addAllTradeLegs(Iterable values) {
      this.ensureTradeLegsIsMutable();
      AbstractMessageLite.addAll(values, this.tradeLegs_);
   }

   final void clearTradeLegs() {
      this.tradeLegs_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void removeTradeLegs(int index) {
      this.ensureTradeLegsIsMutable();
      this.tradeLegs_.remove(index);
   }

   public static Orderrouting$OrderUpdate parseFrom(ByteBuffer data) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Orderrouting$OrderUpdate parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Orderrouting$OrderUpdate parseFrom(ByteString data) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Orderrouting$OrderUpdate parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Orderrouting$OrderUpdate parseFrom(byte[] data) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Orderrouting$OrderUpdate parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Orderrouting$OrderUpdate parseFrom(InputStream input) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Orderrouting$OrderUpdate parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Orderrouting$OrderUpdate parseDelimitedFrom(InputStream input) {
      return (Orderrouting$OrderUpdate)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Orderrouting$OrderUpdate parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderUpdate)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Orderrouting$OrderUpdate parseFrom(CodedInputStream input) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Orderrouting$OrderUpdate parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
      return (Orderrouting$OrderUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Orderrouting$OrderUpdate$Builder newBuilder() {
      return (Orderrouting$OrderUpdate$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static Orderrouting$OrderUpdate$Builder newBuilder(Orderrouting$OrderUpdate prototype) {
      return (Orderrouting$OrderUpdate$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new Orderrouting$OrderUpdate();
      case NEW_BUILDER:
         return new Orderrouting$OrderUpdate$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "uniqueId_", "accountId_", "marketId_", "time_", "exchangeTime_", "change_", "status_", "statusDetail_", "responsePending_", "exchangeOrderId_", "submitTime_", "tradeDate_", "exchangeId_", "exchangeLoginId_", "executingLoginId_", "exchangeLocation_", "userId_", "userName_", "userAddress_", "sessionId_", "appId_", "appName_", "buySell_", "priceType_", "timeType_", "currentVolume_", "currentLimitPrice_", "currentStopPrice_", "newVolume_", "newLimitPrice_", "newStopPrice_", "openClose_", "accountNumber_", "cti_", "origin_", "accountCode_", "memberAllocation_", "traderAllocation_", "customerReference_", "custOrderHandlingInst_", "avgPriceIndicator_", "avgPriceGroupId_", "clearingTradePriceType_", "billingFee_", "omnibusAccount_", "executingGroupId_", "tag_", "totalFillVolume_", "workingVolume_", "exchangeTotalFillVolume_", "trailPrice_", "trailRevisionInterval_", "trailRevisionChange_", "orderLink_", "ordersLinked_", "activationType_", "primaryUser_", "currentMaxShow_", "newMaxShow_", "routingUserId_", "routingUserName_", "orderSource_", "orderSourceMethod_", "appType_", "masterType_", "tagClOrdId_", "tagOrigClOrdId_", "tagRelationId_", "smpId_", "sequenceOrder_", "atsRegulatoryId_", "maxVolume_", "authorizedTraderId_", "instructionExtra_", Orderrouting$OrderUpdate$StringEntryHolder.defaultEntry, "receiveTime_", "activationDetails_", "trades_", Orderrouting$OrderUpdate$Trade.class, "tradeLegs_", Orderrouting$OrderUpdate$TradeLeg.class};
         String info = "\0N\0\u0001\u0001NN\u0001\u0002\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u1009\0\u0005\u1009\u0001\u0006\f\u0007\f\b\u0208\t\f\n\u0208\u000b\u1009\u0002\f\u0002\r\u0208\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0208\u0012\u0208\u0013\u0208\u0014\u0208\u0015\u0208\u0016\u0208\u0017\f\u0018\f\u0019\f\u001a\u0004\u001b\u1009\u0003\u001c\u1009\u0004\u001d\u0004\u001e\u1009\u0005\u001f\u1009\u0006 \f!\u0208\"\f#\f$\f%\u0208&\u0208'\u0208(\f)\f*\u0208+\f,\f-\u0208.\u0208/\u02080\u00041\u00042\u00043\u1009\u00074\u00045\u00046\f7\u02088\f9\f:\u0004;\u0004<\u0208=\u0208>\f?\f@\fA\fB\u0208C\u0208D\u0208E\u0208F\u0004G\u0208H\u0004I\u0208J2K\u1009\bL\u0208M\u001bN\u001b";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(Orderrouting$OrderUpdate.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte)1;
      default:
         throw null;
      }
   }

   public static Orderrouting$OrderUpdate getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      Orderrouting$OrderUpdate defaultInstance = new Orderrouting$OrderUpdate();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(Orderrouting$OrderUpdate.class, defaultInstance);
   }
}
