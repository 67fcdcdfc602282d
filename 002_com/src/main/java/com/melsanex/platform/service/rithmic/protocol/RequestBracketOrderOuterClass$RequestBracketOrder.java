package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public final class RequestBracketOrderOuterClass$RequestBracketOrder extends
    GeneratedMessageLite <
    RequestBracketOrderOuterClass$RequestBracketOrder,
    RequestBracketOrderOuterClass$RequestBracketOrder$Builder >
    implements RequestBracketOrderOuterClass$RequestBracketOrderOrBuilder {
  private RequestBracketOrderOuterClass$RequestBracketOrder() {
    userMsg_ = emptyProtobufList();
    userTag_ = "";
    windowName_ = "";
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    symbol_ = "";
    exchange_ = "";
    transactionType_ = 1;
    duration_ = 1;
    priceType_ = 1;
    tradeRoute_ = "";
    manualOrAuto_ = 1;
    bracketType_ = 1;
    ifTouchedSymbol_ = "";
    ifTouchedExchange_ = "";
    ifTouchedCondition_ = 1;
    ifTouchedPriceField_ = 1;
  }
  private int bitField0_;
  private int bitField1_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;

  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  @Override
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

  public static final int USER_MSG_FIELD_NUMBER = 132760;

  private com.google.protobuf.Internal.ProtobufList < String > userMsg_;

  @Override
  public List < String > getUserMsgList() {
    return userMsg_;
  }

  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }

  @Override
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }

  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }

  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList < String > tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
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
      Iterable < String > values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }

  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }

  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int USER_TAG_FIELD_NUMBER = 154119;
  private String userTag_;

  @Override
  public boolean hasUserTag() {
    return ((bitField0_ & 0x00000002) != 0);
  }

  @Override
  public String getUserTag() {
    return userTag_;
  }

  @Override
  public com.google.protobuf.ByteString
      getUserTagBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(userTag_);
  }

  final void setUserTag(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000002;
    userTag_ = value;
  }

  final void clearUserTag() {
    bitField0_ = (bitField0_ & ~0x00000002);
    userTag_ = getDefaultInstance().getUserTag();
  }

  final void setUserTagBytes(
      com.google.protobuf.ByteString value) {
    userTag_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int WINDOW_NAME_FIELD_NUMBER = 154629;
  private String windowName_;

  @Override
  public boolean hasWindowName() {
    return ((bitField0_ & 0x00000004) != 0);
  }

  @Override
  public String getWindowName() {
    return windowName_;
  }

  @Override
  public com.google.protobuf.ByteString
      getWindowNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(windowName_);
  }

  final void setWindowName(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000004;
    windowName_ = value;
  }

  final void clearWindowName() {
    bitField0_ = (bitField0_ & ~0x00000004);
    windowName_ = getDefaultInstance().getWindowName();
  }

  final void setWindowNameBytes(
      com.google.protobuf.ByteString value) {
    windowName_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_;

  @Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000008) != 0);
  }

  @Override
  public String getFcmId() {
    return fcmId_;
  }

  @Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }

  final void setFcmId(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000008;
    fcmId_ = value;
  }

  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    fcmId_ = getDefaultInstance().getFcmId();
  }

  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private String ibId_;

  @Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000010) != 0);
  }

  @Override
  public String getIbId() {
    return ibId_;
  }

  @Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }

  final void setIbId(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000010;
    ibId_ = value;
  }

  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000010);
    ibId_ = getDefaultInstance().getIbId();
  }

  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private String accountId_;

  @Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000020) != 0);
  }

  @Override
  public String getAccountId() {
    return accountId_;
  }

  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }

  final void setAccountId(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000020;
    accountId_ = value;
  }

  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000020);
    accountId_ = getDefaultInstance().getAccountId();
  }

  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private String symbol_;

  @Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000040) != 0);
  }

  @Override
  public String getSymbol() {
    return symbol_;
  }

  @Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }

  final void setSymbol(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000040;
    symbol_ = value;
  }

  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000040);
    symbol_ = getDefaultInstance().getSymbol();
  }

  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000040;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private String exchange_;

  @Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000080) != 0);
  }

  @Override
  public String getExchange() {
    return exchange_;
  }

  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }

  final void setExchange(
      String value) {
    value.getClass();
    bitField0_ |= 0x00000080;
    exchange_ = value;
  }

  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000080);
    exchange_ = getDefaultInstance().getExchange();
  }

  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000080;
  }

  public static final int QUANTITY_FIELD_NUMBER = 112004;
  private int quantity_;

  @Override
  public boolean hasQuantity() {
    return ((bitField0_ & 0x00000100) != 0);
  }

  @Override
  public int getQuantity() {
    return quantity_;
  }

  final void setQuantity(int value) {
    bitField0_ |= 0x00000100;
    quantity_ = value;
  }

  final void clearQuantity() {
    bitField0_ = (bitField0_ & ~0x00000100);
    quantity_ = 0;
  }

  public static final int PRICE_FIELD_NUMBER = 110306;
  private double price_;

  @Override
  public boolean hasPrice() {
    return ((bitField0_ & 0x00000200) != 0);
  }

  @Override
  public double getPrice() {
    return price_;
  }

  final void setPrice(double value) {
    bitField0_ |= 0x00000200;
    price_ = value;
  }

  final void clearPrice() {
    bitField0_ = (bitField0_ & ~0x00000200);
    price_ = 0D;
  }

  public static final int TRIGGER_PRICE_FIELD_NUMBER = 149247;
  private double triggerPrice_;

  @Override
  public boolean hasTriggerPrice() {
    return ((bitField0_ & 0x00000400) != 0);
  }

  @Override
  public double getTriggerPrice() {
    return triggerPrice_;
  }

  final void setTriggerPrice(double value) {
    bitField0_ |= 0x00000400;
    triggerPrice_ = value;
  }

  final void clearTriggerPrice() {
    bitField0_ = (bitField0_ & ~0x00000400);
    triggerPrice_ = 0D;
  }

  public static final int TRANSACTION_TYPE_FIELD_NUMBER = 112003;
  private int transactionType_;

  @Override
  public boolean hasTransactionType() {
    return ((bitField0_ & 0x00000800) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType getTransactionType() {
    RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType result = RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.forNumber(transactionType_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.BUY : result;
  }

  final void setTransactionType(RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType value) {
    transactionType_ = value.getNumber();
    bitField0_ |= 0x00000800;
  }

  final void clearTransactionType() {
    bitField0_ = (bitField0_ & ~0x00000800);
    transactionType_ = 1;
  }

  public static final int DURATION_FIELD_NUMBER = 112005;
  private int duration_;

  @Override
  public boolean hasDuration() {
    return ((bitField0_ & 0x00001000) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$Duration getDuration() {
    RequestBracketOrderOuterClass$RequestBracketOrder$Duration result = RequestBracketOrderOuterClass$RequestBracketOrder$Duration.forNumber(duration_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$Duration.DAY : result;
  }

  final void setDuration(RequestBracketOrderOuterClass$RequestBracketOrder$Duration value) {
    duration_ = value.getNumber();
    bitField0_ |= 0x00001000;
  }

  final void clearDuration() {
    bitField0_ = (bitField0_ & ~0x00001000);
    duration_ = 1;
  }

  public static final int PRICE_TYPE_FIELD_NUMBER = 112008;
  private int priceType_;

  @Override
  public boolean hasPriceType() {
    return ((bitField0_ & 0x00002000) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$PriceType getPriceType() {
    RequestBracketOrderOuterClass$RequestBracketOrder$PriceType result = RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.forNumber(priceType_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.LIMIT : result;
  }

  final void setPriceType(RequestBracketOrderOuterClass$RequestBracketOrder$PriceType value) {
    priceType_ = value.getNumber();
    bitField0_ |= 0x00002000;
  }

  final void clearPriceType() {
    bitField0_ = (bitField0_ & ~0x00002000);
    priceType_ = 1;
  }

  public static final int TRADE_ROUTE_FIELD_NUMBER = 112016;
  private String tradeRoute_;

  @Override
  public boolean hasTradeRoute() {
    return ((bitField0_ & 0x00004000) != 0);
  }

  @Override
  public String getTradeRoute() {
    return tradeRoute_;
  }

  @Override
  public com.google.protobuf.ByteString
      getTradeRouteBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(tradeRoute_);
  }

  final void setTradeRoute(
      String value) {
    value.getClass();
    bitField0_ |= 0x00004000;
    tradeRoute_ = value;
  }

  final void clearTradeRoute() {
    bitField0_ = (bitField0_ & ~0x00004000);
    tradeRoute_ = getDefaultInstance().getTradeRoute();
  }

  final void setTradeRouteBytes(
      com.google.protobuf.ByteString value) {
    tradeRoute_ = value.toStringUtf8();
    bitField0_ |= 0x00004000;
  }

  public static final int MANUAL_OR_AUTO_FIELD_NUMBER = 154710;
  private int manualOrAuto_;

  @Override
  public boolean hasManualOrAuto() {
    return ((bitField0_ & 0x00008000) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement getManualOrAuto() {
    RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement result = RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement.forNumber(manualOrAuto_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement.MANUAL : result;
  }

  final void setManualOrAuto(RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement value) {
    manualOrAuto_ = value.getNumber();
    bitField0_ |= 0x00008000;
  }

  final void clearManualOrAuto() {
    bitField0_ = (bitField0_ & ~0x00008000);
    manualOrAuto_ = 1;
  }

  public static final int USER_TYPE_FIELD_NUMBER = 154036;
  private int userType_;

  @Override
  public boolean hasUserType() {
    return ((bitField0_ & 0x00010000) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$UserType getUserType() {
    RequestBracketOrderOuterClass$RequestBracketOrder$UserType result = RequestBracketOrderOuterClass$RequestBracketOrder$UserType.forNumber(userType_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$UserType.USER_TYPE_ADMIN : result;
  }

  final void setUserType(RequestBracketOrderOuterClass$RequestBracketOrder$UserType value) {
    userType_ = value.getNumber();
    bitField0_ |= 0x00010000;
  }

  final void clearUserType() {
    bitField0_ = (bitField0_ & ~0x00010000);
    userType_ = 0;
  }

  public static final int BRACKET_TYPE_FIELD_NUMBER = 157087;
  private int bracketType_;

  @Override
  public boolean hasBracketType() {
    return ((bitField0_ & 0x00020000) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$BracketType getBracketType() {
    RequestBracketOrderOuterClass$RequestBracketOrder$BracketType result = RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.forNumber(bracketType_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.STOP_ONLY : result;
  }

  final void setBracketType(RequestBracketOrderOuterClass$RequestBracketOrder$BracketType value) {
    bracketType_ = value.getNumber();
    bitField0_ |= 0x00020000;
  }

  final void clearBracketType() {
    bitField0_ = (bitField0_ & ~0x00020000);
    bracketType_ = 1;
  }

  public static final int BREAK_EVEN_TICKS_FIELD_NUMBER = 157170;
  private int breakEvenTicks_;

  @Override
  public boolean hasBreakEvenTicks() {
    return ((bitField0_ & 0x00040000) != 0);
  }

  @Override
  public int getBreakEvenTicks() {
    return breakEvenTicks_;
  }

  final void setBreakEvenTicks(int value) {
    bitField0_ |= 0x00040000;
    breakEvenTicks_ = value;
  }

  final void clearBreakEvenTicks() {
    bitField0_ = (bitField0_ & ~0x00040000);
    breakEvenTicks_ = 0;
  }

  public static final int BREAK_EVEN_TRIGGER_TICKS_FIELD_NUMBER = 157172;
  private int breakEvenTriggerTicks_;

  @Override
  public boolean hasBreakEvenTriggerTicks() {
    return ((bitField0_ & 0x00080000) != 0);
  }

  @Override
  public int getBreakEvenTriggerTicks() {
    return breakEvenTriggerTicks_;
  }

  final void setBreakEvenTriggerTicks(int value) {
    bitField0_ |= 0x00080000;
    breakEvenTriggerTicks_ = value;
  }

  final void clearBreakEvenTriggerTicks() {
    bitField0_ = (bitField0_ & ~0x00080000);
    breakEvenTriggerTicks_ = 0;
  }

  public static final int TARGET_QUANTITY_FIELD_NUMBER = 154457;
  private int targetQuantity_;

  @Override
  public boolean hasTargetQuantity() {
    return ((bitField0_ & 0x00100000) != 0);
  }

  @Override
  public int getTargetQuantity() {
    return targetQuantity_;
  }

  final void setTargetQuantity(int value) {
    bitField0_ |= 0x00100000;
    targetQuantity_ = value;
  }

  final void clearTargetQuantity() {
    bitField0_ = (bitField0_ & ~0x00100000);
    targetQuantity_ = 0;
  }

  public static final int TARGET_TICKS_FIELD_NUMBER = 154456;
  private int targetTicks_;

  @Override
  public boolean hasTargetTicks() {
    return ((bitField0_ & 0x00200000) != 0);
  }

  @Override
  public int getTargetTicks() {
    return targetTicks_;
  }

  final void setTargetTicks(int value) {
    bitField0_ |= 0x00200000;
    targetTicks_ = value;
  }

  final void clearTargetTicks() {
    bitField0_ = (bitField0_ & ~0x00200000);
    targetTicks_ = 0;
  }

  public static final int STOP_QUANTITY_FIELD_NUMBER = 154459;
  private int stopQuantity_;

  @Override
  public boolean hasStopQuantity() {
    return ((bitField0_ & 0x00400000) != 0);
  }

  @Override
  public int getStopQuantity() {
    return stopQuantity_;
  }

  final void setStopQuantity(int value) {
    bitField0_ |= 0x00400000;
    stopQuantity_ = value;
  }

  final void clearStopQuantity() {
    bitField0_ = (bitField0_ & ~0x00400000);
    stopQuantity_ = 0;
  }

  public static final int STOP_TICKS_FIELD_NUMBER = 154458;
  private int stopTicks_;

  @Override
  public boolean hasStopTicks() {
    return ((bitField0_ & 0x00800000) != 0);
  }

  @Override
  public int getStopTicks() {
    return stopTicks_;
  }

  final void setStopTicks(int value) {
    bitField0_ |= 0x00800000;
    stopTicks_ = value;
  }

  final void clearStopTicks() {
    bitField0_ = (bitField0_ & ~0x00800000);
    stopTicks_ = 0;
  }

  public static final int TRAILING_STOP_TRIGGER_TICKS_FIELD_NUMBER = 157124;
  private int trailingStopTriggerTicks_;

  @Override
  public boolean hasTrailingStopTriggerTicks() {
    return ((bitField0_ & 0x01000000) != 0);
  }

  @Override
  public int getTrailingStopTriggerTicks() {
    return trailingStopTriggerTicks_;
  }

  final void setTrailingStopTriggerTicks(int value) {
    bitField0_ |= 0x01000000;
    trailingStopTriggerTicks_ = value;
  }

  final void clearTrailingStopTriggerTicks() {
    bitField0_ = (bitField0_ & ~0x01000000);
    trailingStopTriggerTicks_ = 0;
  }

  public static final int TRAILING_STOP_BY_LAST_TRADE_PRICE_FIELD_NUMBER = 157062;
  private boolean trailingStopByLastTradePrice_;

  @Override
  public boolean hasTrailingStopByLastTradePrice() {
    return ((bitField0_ & 0x02000000) != 0);
  }

  @Override
  public boolean getTrailingStopByLastTradePrice() {
    return trailingStopByLastTradePrice_;
  }

  final void setTrailingStopByLastTradePrice(boolean value) {
    bitField0_ |= 0x02000000;
    trailingStopByLastTradePrice_ = value;
  }

  final void clearTrailingStopByLastTradePrice() {
    bitField0_ = (bitField0_ & ~0x02000000);
    trailingStopByLastTradePrice_ = false;
  }

  public static final int TARGET_MARKET_ORDER_IF_TOUCHED_FIELD_NUMBER = 157151;
  private boolean targetMarketOrderIfTouched_;

  @Override
  public boolean hasTargetMarketOrderIfTouched() {
    return ((bitField0_ & 0x04000000) != 0);
  }

  @Override
  public boolean getTargetMarketOrderIfTouched() {
    return targetMarketOrderIfTouched_;
  }

  final void setTargetMarketOrderIfTouched(boolean value) {
    bitField0_ |= 0x04000000;
    targetMarketOrderIfTouched_ = value;
  }

  final void clearTargetMarketOrderIfTouched() {
    bitField0_ = (bitField0_ & ~0x04000000);
    targetMarketOrderIfTouched_ = false;
  }

  public static final int STOP_MARKET_ON_REJECT_FIELD_NUMBER = 154857;
  private boolean stopMarketOnReject_;

  @Override
  public boolean hasStopMarketOnReject() {
    return ((bitField0_ & 0x08000000) != 0);
  }

  @Override
  public boolean getStopMarketOnReject() {
    return stopMarketOnReject_;
  }

  final void setStopMarketOnReject(boolean value) {
    bitField0_ |= 0x08000000;
    stopMarketOnReject_ = value;
  }

  final void clearStopMarketOnReject() {
    bitField0_ = (bitField0_ & ~0x08000000);
    stopMarketOnReject_ = false;
  }

  public static final int TARGET_MARKET_AT_SSBOE_FIELD_NUMBER = 157145;
  private int targetMarketAtSsboe_;

  @Override
  public boolean hasTargetMarketAtSsboe() {
    return ((bitField0_ & 0x10000000) != 0);
  }

  @Override
  public int getTargetMarketAtSsboe() {
    return targetMarketAtSsboe_;
  }

  final void setTargetMarketAtSsboe(int value) {
    bitField0_ |= 0x10000000;
    targetMarketAtSsboe_ = value;
  }

  final void clearTargetMarketAtSsboe() {
    bitField0_ = (bitField0_ & ~0x10000000);
    targetMarketAtSsboe_ = 0;
  }

  public static final int TARGET_MARKET_AT_USECS_FIELD_NUMBER = 157146;
  private int targetMarketAtUsecs_;

  @Override
  public boolean hasTargetMarketAtUsecs() {
    return ((bitField0_ & 0x20000000) != 0);
  }

  @Override
  public int getTargetMarketAtUsecs() {
    return targetMarketAtUsecs_;
  }

  final void setTargetMarketAtUsecs(int value) {
    bitField0_ |= 0x20000000;
    targetMarketAtUsecs_ = value;
  }

  final void clearTargetMarketAtUsecs() {
    bitField0_ = (bitField0_ & ~0x20000000);
    targetMarketAtUsecs_ = 0;
  }

  public static final int STOP_MARKET_AT_SSBOE_FIELD_NUMBER = 157147;
  private int stopMarketAtSsboe_;

  @Override
  public boolean hasStopMarketAtSsboe() {
    return ((bitField0_ & 0x40000000) != 0);
  }

  @Override
  public int getStopMarketAtSsboe() {
    return stopMarketAtSsboe_;
  }

  final void setStopMarketAtSsboe(int value) {
    bitField0_ |= 0x40000000;
    stopMarketAtSsboe_ = value;
  }

  final void clearStopMarketAtSsboe() {
    bitField0_ = (bitField0_ & ~0x40000000);
    stopMarketAtSsboe_ = 0;
  }

  public static final int STOP_MARKET_AT_USECS_FIELD_NUMBER = 157148;
  private int stopMarketAtUsecs_;

  @Override
  public boolean hasStopMarketAtUsecs() {
    return ((bitField0_ & 0x80000000) != 0);
  }

  @Override
  public int getStopMarketAtUsecs() {
    return stopMarketAtUsecs_;
  }

  final void setStopMarketAtUsecs(int value) {
    bitField0_ |= 0x80000000;
    stopMarketAtUsecs_ = value;
  }

  final void clearStopMarketAtUsecs() {
    bitField0_ = (bitField0_ & ~0x80000000);
    stopMarketAtUsecs_ = 0;
  }

  public static final int TARGET_MARKET_ORDER_AFTER_SECS_FIELD_NUMBER = 157149;
  private int targetMarketOrderAfterSecs_;

  @Override
  public boolean hasTargetMarketOrderAfterSecs() {
    return ((bitField1_ & 0x00000001) != 0);
  }

  @Override
  public int getTargetMarketOrderAfterSecs() {
    return targetMarketOrderAfterSecs_;
  }

  final void setTargetMarketOrderAfterSecs(int value) {
    bitField1_ |= 0x00000001;
    targetMarketOrderAfterSecs_ = value;
  }

  final void clearTargetMarketOrderAfterSecs() {
    bitField1_ = (bitField1_ & ~0x00000001);
    targetMarketOrderAfterSecs_ = 0;
  }

  public static final int RELEASE_AT_SSBOE_FIELD_NUMBER = 154487;
  private int releaseAtSsboe_;

  @Override
  public boolean hasReleaseAtSsboe() {
    return ((bitField1_ & 0x00000002) != 0);
  }

  @Override
  public int getReleaseAtSsboe() {
    return releaseAtSsboe_;
  }

  final void setReleaseAtSsboe(int value) {
    bitField1_ |= 0x00000002;
    releaseAtSsboe_ = value;
  }

  final void clearReleaseAtSsboe() {
    bitField1_ = (bitField1_ & ~0x00000002);
    releaseAtSsboe_ = 0;
  }

  public static final int RELEASE_AT_USECS_FIELD_NUMBER = 154549;
  private int releaseAtUsecs_;

  @Override
  public boolean hasReleaseAtUsecs() {
    return ((bitField1_ & 0x00000004) != 0);
  }

  @Override
  public int getReleaseAtUsecs() {
    return releaseAtUsecs_;
  }

  final void setReleaseAtUsecs(int value) {
    bitField1_ |= 0x00000004;
    releaseAtUsecs_ = value;
  }

  final void clearReleaseAtUsecs() {
    bitField1_ = (bitField1_ & ~0x00000004);
    releaseAtUsecs_ = 0;
  }

  public static final int CANCEL_AT_SSBOE_FIELD_NUMBER = 157085;
  private int cancelAtSsboe_;

  @Override
  public boolean hasCancelAtSsboe() {
    return ((bitField1_ & 0x00000008) != 0);
  }

  @Override
  public int getCancelAtSsboe() {
    return cancelAtSsboe_;
  }

  final void setCancelAtSsboe(int value) {
    bitField1_ |= 0x00000008;
    cancelAtSsboe_ = value;
  }

  final void clearCancelAtSsboe() {
    bitField1_ = (bitField1_ & ~0x00000008);
    cancelAtSsboe_ = 0;
  }

  public static final int CANCEL_AT_USECS_FIELD_NUMBER = 157086;
  private int cancelAtUsecs_;

  @Override
  public boolean hasCancelAtUsecs() {
    return ((bitField1_ & 0x00000010) != 0);
  }

  @Override
  public int getCancelAtUsecs() {
    return cancelAtUsecs_;
  }

  final void setCancelAtUsecs(int value) {
    bitField1_ |= 0x00000010;
    cancelAtUsecs_ = value;
  }

  final void clearCancelAtUsecs() {
    bitField1_ = (bitField1_ & ~0x00000010);
    cancelAtUsecs_ = 0;
  }

  public static final int CANCEL_AFTER_SECS_FIELD_NUMBER = 154488;
  private int cancelAfterSecs_;

  @Override
  public boolean hasCancelAfterSecs() {
    return ((bitField1_ & 0x00000020) != 0);
  }

  @Override
  public int getCancelAfterSecs() {
    return cancelAfterSecs_;
  }

  final void setCancelAfterSecs(int value) {
    bitField1_ |= 0x00000020;
    cancelAfterSecs_ = value;
  }

  final void clearCancelAfterSecs() {
    bitField1_ = (bitField1_ & ~0x00000020);
    cancelAfterSecs_ = 0;
  }

  public static final int IF_TOUCHED_SYMBOL_FIELD_NUMBER = 154451;
  private String ifTouchedSymbol_;

  @Override
  public boolean hasIfTouchedSymbol() {
    return ((bitField1_ & 0x00000040) != 0);
  }

  @Override
  public String getIfTouchedSymbol() {
    return ifTouchedSymbol_;
  }

  @Override
  public com.google.protobuf.ByteString
      getIfTouchedSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ifTouchedSymbol_);
  }

  final void setIfTouchedSymbol(
      String value) {
    value.getClass();
    bitField1_ |= 0x00000040;
    ifTouchedSymbol_ = value;
  }

  final void clearIfTouchedSymbol() {
    bitField1_ = (bitField1_ & ~0x00000040);
    ifTouchedSymbol_ = getDefaultInstance().getIfTouchedSymbol();
  }

  final void setIfTouchedSymbolBytes(
      com.google.protobuf.ByteString value) {
    ifTouchedSymbol_ = value.toStringUtf8();
    bitField1_ |= 0x00000040;
  }

  public static final int IF_TOUCHED_EXCHANGE_FIELD_NUMBER = 154452;
  private String ifTouchedExchange_;

  @Override
  public boolean hasIfTouchedExchange() {
    return ((bitField1_ & 0x00000080) != 0);
  }

  @Override
  public String getIfTouchedExchange() {
    return ifTouchedExchange_;
  }

  @Override
  public com.google.protobuf.ByteString
      getIfTouchedExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ifTouchedExchange_);
  }

  final void setIfTouchedExchange(
      String value) {
    value.getClass();
    bitField1_ |= 0x00000080;
    ifTouchedExchange_ = value;
  }

  final void clearIfTouchedExchange() {
    bitField1_ = (bitField1_ & ~0x00000080);
    ifTouchedExchange_ = getDefaultInstance().getIfTouchedExchange();
  }

  final void setIfTouchedExchangeBytes(
      com.google.protobuf.ByteString value) {
    ifTouchedExchange_ = value.toStringUtf8();
    bitField1_ |= 0x00000080;
  }

  public static final int IF_TOUCHED_CONDITION_FIELD_NUMBER = 154453;
  private int ifTouchedCondition_;

  @Override
  public boolean hasIfTouchedCondition() {
    return ((bitField1_ & 0x00000100) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$Condition getIfTouchedCondition() {
    RequestBracketOrderOuterClass$RequestBracketOrder$Condition result = RequestBracketOrderOuterClass$RequestBracketOrder$Condition.forNumber(ifTouchedCondition_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$Condition.EQUAL_TO : result;
  }

  final void setIfTouchedCondition(RequestBracketOrderOuterClass$RequestBracketOrder$Condition value) {
    ifTouchedCondition_ = value.getNumber();
    bitField1_ |= 0x00000100;
  }

  final void clearIfTouchedCondition() {
    bitField1_ = (bitField1_ & ~0x00000100);
    ifTouchedCondition_ = 1;
  }

  public static final int IF_TOUCHED_PRICE_FIELD_FIELD_NUMBER = 154454;
  private int ifTouchedPriceField_;

  @Override
  public boolean hasIfTouchedPriceField() {
    return ((bitField1_ & 0x00000200) != 0);
  }

  @Override
  public RequestBracketOrderOuterClass$RequestBracketOrder$PriceField getIfTouchedPriceField() {
    RequestBracketOrderOuterClass$RequestBracketOrder$PriceField result = RequestBracketOrderOuterClass$RequestBracketOrder$PriceField.forNumber(ifTouchedPriceField_);
    return result == null ? RequestBracketOrderOuterClass$RequestBracketOrder$PriceField.BID_PRICE : result;
  }

  final void setIfTouchedPriceField(RequestBracketOrderOuterClass$RequestBracketOrder$PriceField value) {
    ifTouchedPriceField_ = value.getNumber();
    bitField1_ |= 0x00000200;
  }

  final void clearIfTouchedPriceField() {
    bitField1_ = (bitField1_ & ~0x00000200);
    ifTouchedPriceField_ = 1;
  }

  public static final int IF_TOUCHED_PRICE_FIELD_NUMBER = 153632;
  private double ifTouchedPrice_;

  @Override
  public boolean hasIfTouchedPrice() {
    return ((bitField1_ & 0x00000400) != 0);
  }

  @Override
  public double getIfTouchedPrice() {
    return ifTouchedPrice_;
  }

  final void setIfTouchedPrice(double value) {
    bitField1_ |= 0x00000400;
    ifTouchedPrice_ = value;
  }

  final void clearIfTouchedPrice() {
    bitField1_ = (bitField1_ & ~0x00000400);
    ifTouchedPrice_ = 0D;
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(java.io.InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder$Builder newBuilder() {
    return (RequestBracketOrderOuterClass$RequestBracketOrder$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestBracketOrderOuterClass$RequestBracketOrder$Builder newBuilder(RequestBracketOrderOuterClass$RequestBracketOrder prototype) {
    return (RequestBracketOrderOuterClass$RequestBracketOrder$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // cached initialization state, read and written through dynamicMethod
  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({ "unchecked", "fallthrough" })
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestBracketOrderOuterClass$RequestBracketOrder();
      }
      case NEW_BUILDER: {
        return new RequestBracketOrderOuterClass$RequestBracketOrder$Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
            "bitField0_",
            "bitField1_",
            "symbol_",
            "exchange_",
            "price_",
            "transactionType_",
            RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.internalGetVerifier(),
            "quantity_",
            "duration_",
            RequestBracketOrderOuterClass$RequestBracketOrder$Duration.internalGetVerifier(),
            "priceType_",
            RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.internalGetVerifier(),
            "tradeRoute_",
            "userMsg_",
            "triggerPrice_",
            "ifTouchedPrice_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "userType_",
            RequestBracketOrderOuterClass$RequestBracketOrder$UserType.internalGetVerifier(),
            "userTag_",
            "ifTouchedSymbol_",
            "ifTouchedExchange_",
            "ifTouchedCondition_",
            RequestBracketOrderOuterClass$RequestBracketOrder$Condition.internalGetVerifier(),
            "ifTouchedPriceField_",
            RequestBracketOrderOuterClass$RequestBracketOrder$PriceField.internalGetVerifier(),
            "targetTicks_",
            "targetQuantity_",
            "stopTicks_",
            "stopQuantity_",
            "templateId_",
            "releaseAtSsboe_",
            "cancelAfterSecs_",
            "releaseAtUsecs_",
            "windowName_",
            "manualOrAuto_",
            RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement.internalGetVerifier(),
            "stopMarketOnReject_",
            "trailingStopByLastTradePrice_",
            "cancelAtSsboe_",
            "cancelAtUsecs_",
            "bracketType_",
            RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.internalGetVerifier(),
            "trailingStopTriggerTicks_",
            "targetMarketAtSsboe_",
            "targetMarketAtUsecs_",
            "stopMarketAtSsboe_",
            "stopMarketAtUsecs_",
            "targetMarketOrderAfterSecs_",
            "targetMarketOrderIfTouched_",
            "breakEvenTicks_",
            "breakEvenTriggerTicks_",
        };
        String info =
            "\u0001,\u0000\u0002\uee14\r\ue5f4\u0013,\u0000\u0001\u0001\uee14\r\u1008" +
                "\u0006\uee15\r\u1008\u0007\ueee2\r\u1000\t\uf583\r\u180c\u000b\uf584\r\u1004" +
                "\b\uf585\r\u180c\f\uf588\r\u180c\r\uf590\r\u1008\u000e\ue698\u0010\u001a\ue6ff\u0012" +
                "\u1000\n\uf820\u0012\u1000*\uf998\u0012\u1008\u0005\uf99d\u0012\u1008\u0003\uf99e" +
                "\u0012\u1008\u0004\uf9b4\u0012\u180c\u0010\ufa07\u0012\u1008\u0001\ufb53\u0012\u1008" +
                "&\ufb54\u0012\u1008'\ufb55\u0012\u180c(\ufb56\u0012\u180c)\ufb58\u0012\u1004\u0015" +
                "\ufb59\u0012\u1004\u0014\ufb5a\u0012\u1004\u0017\ufb5b\u0012\u1004\u0016\ufb63" +
                "\u0012\u1504\u0000\ufb77\u0012\u1004!\ufb78\u0012\u1004%\ufbb5\u0012\u1004\"\ufc05" +
                "\u0012\u1008\u0002\ufc56\u0012\u180c\u000f\ufce9\u0012\u1007\u001b\ue586\u0013" +
                "\u1007\u0019\ue59d\u0013\u1004#\ue59e\u0013\u1004$\ue59f\u0013\u180c\u0011\ue5c4" +
                "\u0013\u1004\u0018\ue5d9\u0013\u1004\u001c\ue5da\u0013\u1004\u001d\ue5db\u0013" +
                "\u1004\u001e\ue5dc\u0013\u1004\u001f\ue5dd\u0013\u1004 \ue5df\u0013\u1007\u001a" +
                "\ue5f2\u0013\u1004\u0012\ue5f4\u0013\u1004\u0013";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser < RequestBracketOrderOuterClass$RequestBracketOrder > parser = PARSER;
        if (parser == null) {
          synchronized (RequestBracketOrderOuterClass$RequestBracketOrder.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser < RequestBracketOrderOuterClass$RequestBracketOrder > (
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

  static final RequestBracketOrderOuterClass$RequestBracketOrder DEFAULT_INSTANCE;
  static {
    RequestBracketOrderOuterClass$RequestBracketOrder defaultInstance = new RequestBracketOrderOuterClass$RequestBracketOrder();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        RequestBracketOrderOuterClass$RequestBracketOrder.class, defaultInstance);
  }

  public static RequestBracketOrderOuterClass$RequestBracketOrder getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser < RequestBracketOrderOuterClass$RequestBracketOrder > PARSER;

  public static Parser < RequestBracketOrderOuterClass$RequestBracketOrder > parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
