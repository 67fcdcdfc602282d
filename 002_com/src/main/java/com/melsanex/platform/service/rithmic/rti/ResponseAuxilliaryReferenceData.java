package com.melsanex.platform.service.rithmic.rti;

import com.google.protobuf.GeneratedMessageLite;

public final class ResponseAuxilliaryReferenceData extends GeneratedMessageLite<
    ResponseAuxilliaryReferenceData, ResponseAuxilliaryReferenceData.Builder>
    implements com.melsanex.platform.service.rithmic.protocol.ResponseAuxilliaryReferenceDataOrBuilder {
  private ResponseAuxilliaryReferenceData() {
    userMsg_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
    symbol_ = "";
    exchange_ = "";
    settlementMethod_ = "";
    firstNoticeDate_ = "";
    lastNoticeDate_ = "";
    firstTradingDate_ = "";
    lastTradingDate_ = "";
    firstDeliveryDate_ = "";
    lastDeliveryDate_ = "";
    firstPositionDate_ = "";
    lastPositionDate_ = "";
    unitOfMeasure_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> rpCode_;
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return A list containing the rpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    return rpCode_;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @return The count of rpCode.
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return rpCode_.get(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        rpCode_.get(index));
  }
  private void ensureRpCodeIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = rpCode_;
    if (!tmp.isModifiable()) {
      rpCode_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   */
  final void setRpCode(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The rpCode to add.
   */
  final void addRpCode(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param values The rpCode to add.
   */
  final void addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  final void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   * @param value The bytes of the rpCode to add.
   */
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static final int PRESENCE_BITS_FIELD_NUMBER = 149138;
  private int presenceBits_;
  /**
   * <code>optional int32 presence_bits = 149138;</code>
   * @return Whether the presenceBits field is set.
   */
  @java.lang.Override
  public boolean hasPresenceBits() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional int32 presence_bits = 149138;</code>
   * @return The presenceBits.
   */
  @java.lang.Override
  public int getPresenceBits() {
    return presenceBits_;
  }
  /**
   * <code>optional int32 presence_bits = 149138;</code>
   * @param value The presenceBits to set.
   */
  final void setPresenceBits(int value) {
    bitField0_ |= 0x00000002;
    presenceBits_ = value;
  }
  /**
   * <code>optional int32 presence_bits = 149138;</code>
   */
  final void clearPresenceBits() {
    bitField0_ = (bitField0_ & ~0x00000002);
    presenceBits_ = 0;
  }

  public static final int CLEAR_BITS_FIELD_NUMBER = 154571;
  private int clearBits_;
  /**
   * <code>optional int32 clear_bits = 154571;</code>
   * @return Whether the clearBits field is set.
   */
  @java.lang.Override
  public boolean hasClearBits() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional int32 clear_bits = 154571;</code>
   * @return The clearBits.
   */
  @java.lang.Override
  public int getClearBits() {
    return clearBits_;
  }
  /**
   * <code>optional int32 clear_bits = 154571;</code>
   * @param value The clearBits to set.
   */
  final void setClearBits(int value) {
    bitField0_ |= 0x00000004;
    clearBits_ = value;
  }
  /**
   * <code>optional int32 clear_bits = 154571;</code>
   */
  final void clearClearBits() {
    bitField0_ = (bitField0_ & ~0x00000004);
    clearBits_ = 0;
  }

  public static final int SYMBOL_FIELD_NUMBER = 110100;
  private java.lang.String symbol_;
  /**
   * <code>optional string symbol = 110100;</code>
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return The symbol.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @param value The symbol to set.
   */
  final void setSymbol(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    symbol_ = value;
  }
  /**
   * <code>optional string symbol = 110100;</code>
   */
  final void clearSymbol() {
    bitField0_ = (bitField0_ & ~0x00000008);
    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * <code>optional string symbol = 110100;</code>
   * @param value The bytes for symbol to set.
   */
  final void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    symbol_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int EXCHANGE_FIELD_NUMBER = 110101;
  private java.lang.String exchange_;
  /**
   * <code>optional string exchange = 110101;</code>
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return exchange_;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The exchange to set.
   */
  final void setExchange(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000010;
    exchange_ = value;
  }
  /**
   * <code>optional string exchange = 110101;</code>
   */
  final void clearExchange() {
    bitField0_ = (bitField0_ & ~0x00000010);
    exchange_ = getDefaultInstance().getExchange();
  }
  /**
   * <code>optional string exchange = 110101;</code>
   * @param value The bytes for exchange to set.
   */
  final void setExchangeBytes(
      com.google.protobuf.ByteString value) {
    exchange_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int SETTLEMENT_METHOD_FIELD_NUMBER = 153294;
  private java.lang.String settlementMethod_;
  /**
   * <code>optional string settlement_method = 153294;</code>
   * @return Whether the settlementMethod field is set.
   */
  @java.lang.Override
  public boolean hasSettlementMethod() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * <code>optional string settlement_method = 153294;</code>
   * @return The settlementMethod.
   */
  @java.lang.Override
  public java.lang.String getSettlementMethod() {
    return settlementMethod_;
  }
  /**
   * <code>optional string settlement_method = 153294;</code>
   * @return The bytes for settlementMethod.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSettlementMethodBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(settlementMethod_);
  }
  /**
   * <code>optional string settlement_method = 153294;</code>
   * @param value The settlementMethod to set.
   */
  final void setSettlementMethod(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000020;
    settlementMethod_ = value;
  }
  /**
   * <code>optional string settlement_method = 153294;</code>
   */
  final void clearSettlementMethod() {
    bitField0_ = (bitField0_ & ~0x00000020);
    settlementMethod_ = getDefaultInstance().getSettlementMethod();
  }
  /**
   * <code>optional string settlement_method = 153294;</code>
   * @param value The bytes for settlementMethod to set.
   */
  final void setSettlementMethodBytes(
      com.google.protobuf.ByteString value) {
    settlementMethod_ = value.toStringUtf8();
    bitField0_ |= 0x00000020;
  }

  public static final int FIRST_NOTICE_DATE_FIELD_NUMBER = 154932;
  private java.lang.String firstNoticeDate_;
  /**
   * <code>optional string first_notice_date = 154932;</code>
   * @return Whether the firstNoticeDate field is set.
   */
  @java.lang.Override
  public boolean hasFirstNoticeDate() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  /**
   * <code>optional string first_notice_date = 154932;</code>
   * @return The firstNoticeDate.
   */
  @java.lang.Override
  public java.lang.String getFirstNoticeDate() {
    return firstNoticeDate_;
  }
  /**
   * <code>optional string first_notice_date = 154932;</code>
   * @return The bytes for firstNoticeDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFirstNoticeDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firstNoticeDate_);
  }
  /**
   * <code>optional string first_notice_date = 154932;</code>
   * @param value The firstNoticeDate to set.
   */
  final void setFirstNoticeDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000040;
    firstNoticeDate_ = value;
  }
  /**
   * <code>optional string first_notice_date = 154932;</code>
   */
  final void clearFirstNoticeDate() {
    bitField0_ = (bitField0_ & ~0x00000040);
    firstNoticeDate_ = getDefaultInstance().getFirstNoticeDate();
  }
  /**
   * <code>optional string first_notice_date = 154932;</code>
   * @param value The bytes for firstNoticeDate to set.
   */
  final void setFirstNoticeDateBytes(
      com.google.protobuf.ByteString value) {
    firstNoticeDate_ = value.toStringUtf8();
    bitField0_ |= 0x00000040;
  }

  public static final int LAST_NOTICE_DATE_FIELD_NUMBER = 154933;
  private java.lang.String lastNoticeDate_;
  /**
   * <code>optional string last_notice_date = 154933;</code>
   * @return Whether the lastNoticeDate field is set.
   */
  @java.lang.Override
  public boolean hasLastNoticeDate() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  /**
   * <code>optional string last_notice_date = 154933;</code>
   * @return The lastNoticeDate.
   */
  @java.lang.Override
  public java.lang.String getLastNoticeDate() {
    return lastNoticeDate_;
  }
  /**
   * <code>optional string last_notice_date = 154933;</code>
   * @return The bytes for lastNoticeDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLastNoticeDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastNoticeDate_);
  }
  /**
   * <code>optional string last_notice_date = 154933;</code>
   * @param value The lastNoticeDate to set.
   */
  final void setLastNoticeDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000080;
    lastNoticeDate_ = value;
  }
  /**
   * <code>optional string last_notice_date = 154933;</code>
   */
  final void clearLastNoticeDate() {
    bitField0_ = (bitField0_ & ~0x00000080);
    lastNoticeDate_ = getDefaultInstance().getLastNoticeDate();
  }
  /**
   * <code>optional string last_notice_date = 154933;</code>
   * @param value The bytes for lastNoticeDate to set.
   */
  final void setLastNoticeDateBytes(
      com.google.protobuf.ByteString value) {
    lastNoticeDate_ = value.toStringUtf8();
    bitField0_ |= 0x00000080;
  }

  public static final int FIRST_TRADING_DATE_FIELD_NUMBER = 154996;
  private java.lang.String firstTradingDate_;
  /**
   * <code>optional string first_trading_date = 154996;</code>
   * @return Whether the firstTradingDate field is set.
   */
  @java.lang.Override
  public boolean hasFirstTradingDate() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  /**
   * <code>optional string first_trading_date = 154996;</code>
   * @return The firstTradingDate.
   */
  @java.lang.Override
  public java.lang.String getFirstTradingDate() {
    return firstTradingDate_;
  }
  /**
   * <code>optional string first_trading_date = 154996;</code>
   * @return The bytes for firstTradingDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFirstTradingDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firstTradingDate_);
  }
  /**
   * <code>optional string first_trading_date = 154996;</code>
   * @param value The firstTradingDate to set.
   */
  final void setFirstTradingDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000100;
    firstTradingDate_ = value;
  }
  /**
   * <code>optional string first_trading_date = 154996;</code>
   */
  final void clearFirstTradingDate() {
    bitField0_ = (bitField0_ & ~0x00000100);
    firstTradingDate_ = getDefaultInstance().getFirstTradingDate();
  }
  /**
   * <code>optional string first_trading_date = 154996;</code>
   * @param value The bytes for firstTradingDate to set.
   */
  final void setFirstTradingDateBytes(
      com.google.protobuf.ByteString value) {
    firstTradingDate_ = value.toStringUtf8();
    bitField0_ |= 0x00000100;
  }

  public static final int LAST_TRADING_DATE_FIELD_NUMBER = 154236;
  private java.lang.String lastTradingDate_;
  /**
   * <code>optional string last_trading_date = 154236;</code>
   * @return Whether the lastTradingDate field is set.
   */
  @java.lang.Override
  public boolean hasLastTradingDate() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  /**
   * <code>optional string last_trading_date = 154236;</code>
   * @return The lastTradingDate.
   */
  @java.lang.Override
  public java.lang.String getLastTradingDate() {
    return lastTradingDate_;
  }
  /**
   * <code>optional string last_trading_date = 154236;</code>
   * @return The bytes for lastTradingDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLastTradingDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastTradingDate_);
  }
  /**
   * <code>optional string last_trading_date = 154236;</code>
   * @param value The lastTradingDate to set.
   */
  final void setLastTradingDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000200;
    lastTradingDate_ = value;
  }
  /**
   * <code>optional string last_trading_date = 154236;</code>
   */
  final void clearLastTradingDate() {
    bitField0_ = (bitField0_ & ~0x00000200);
    lastTradingDate_ = getDefaultInstance().getLastTradingDate();
  }
  /**
   * <code>optional string last_trading_date = 154236;</code>
   * @param value The bytes for lastTradingDate to set.
   */
  final void setLastTradingDateBytes(
      com.google.protobuf.ByteString value) {
    lastTradingDate_ = value.toStringUtf8();
    bitField0_ |= 0x00000200;
  }

  public static final int FIRST_DELIVERY_DATE_FIELD_NUMBER = 154994;
  private java.lang.String firstDeliveryDate_;
  /**
   * <code>optional string first_delivery_date = 154994;</code>
   * @return Whether the firstDeliveryDate field is set.
   */
  @java.lang.Override
  public boolean hasFirstDeliveryDate() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  /**
   * <code>optional string first_delivery_date = 154994;</code>
   * @return The firstDeliveryDate.
   */
  @java.lang.Override
  public java.lang.String getFirstDeliveryDate() {
    return firstDeliveryDate_;
  }
  /**
   * <code>optional string first_delivery_date = 154994;</code>
   * @return The bytes for firstDeliveryDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFirstDeliveryDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firstDeliveryDate_);
  }
  /**
   * <code>optional string first_delivery_date = 154994;</code>
   * @param value The firstDeliveryDate to set.
   */
  final void setFirstDeliveryDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000400;
    firstDeliveryDate_ = value;
  }
  /**
   * <code>optional string first_delivery_date = 154994;</code>
   */
  final void clearFirstDeliveryDate() {
    bitField0_ = (bitField0_ & ~0x00000400);
    firstDeliveryDate_ = getDefaultInstance().getFirstDeliveryDate();
  }
  /**
   * <code>optional string first_delivery_date = 154994;</code>
   * @param value The bytes for firstDeliveryDate to set.
   */
  final void setFirstDeliveryDateBytes(
      com.google.protobuf.ByteString value) {
    firstDeliveryDate_ = value.toStringUtf8();
    bitField0_ |= 0x00000400;
  }

  public static final int LAST_DELIVERY_DATE_FIELD_NUMBER = 154995;
  private java.lang.String lastDeliveryDate_;
  /**
   * <code>optional string last_delivery_date = 154995;</code>
   * @return Whether the lastDeliveryDate field is set.
   */
  @java.lang.Override
  public boolean hasLastDeliveryDate() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  /**
   * <code>optional string last_delivery_date = 154995;</code>
   * @return The lastDeliveryDate.
   */
  @java.lang.Override
  public java.lang.String getLastDeliveryDate() {
    return lastDeliveryDate_;
  }
  /**
   * <code>optional string last_delivery_date = 154995;</code>
   * @return The bytes for lastDeliveryDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLastDeliveryDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastDeliveryDate_);
  }
  /**
   * <code>optional string last_delivery_date = 154995;</code>
   * @param value The lastDeliveryDate to set.
   */
  final void setLastDeliveryDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000800;
    lastDeliveryDate_ = value;
  }
  /**
   * <code>optional string last_delivery_date = 154995;</code>
   */
  final void clearLastDeliveryDate() {
    bitField0_ = (bitField0_ & ~0x00000800);
    lastDeliveryDate_ = getDefaultInstance().getLastDeliveryDate();
  }
  /**
   * <code>optional string last_delivery_date = 154995;</code>
   * @param value The bytes for lastDeliveryDate to set.
   */
  final void setLastDeliveryDateBytes(
      com.google.protobuf.ByteString value) {
    lastDeliveryDate_ = value.toStringUtf8();
    bitField0_ |= 0x00000800;
  }

  public static final int FIRST_POSITION_DATE_FIELD_NUMBER = 154997;
  private java.lang.String firstPositionDate_;
  /**
   * <code>optional string first_position_date = 154997;</code>
   * @return Whether the firstPositionDate field is set.
   */
  @java.lang.Override
  public boolean hasFirstPositionDate() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  /**
   * <code>optional string first_position_date = 154997;</code>
   * @return The firstPositionDate.
   */
  @java.lang.Override
  public java.lang.String getFirstPositionDate() {
    return firstPositionDate_;
  }
  /**
   * <code>optional string first_position_date = 154997;</code>
   * @return The bytes for firstPositionDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFirstPositionDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firstPositionDate_);
  }
  /**
   * <code>optional string first_position_date = 154997;</code>
   * @param value The firstPositionDate to set.
   */
  final void setFirstPositionDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00001000;
    firstPositionDate_ = value;
  }
  /**
   * <code>optional string first_position_date = 154997;</code>
   */
  final void clearFirstPositionDate() {
    bitField0_ = (bitField0_ & ~0x00001000);
    firstPositionDate_ = getDefaultInstance().getFirstPositionDate();
  }
  /**
   * <code>optional string first_position_date = 154997;</code>
   * @param value The bytes for firstPositionDate to set.
   */
  final void setFirstPositionDateBytes(
      com.google.protobuf.ByteString value) {
    firstPositionDate_ = value.toStringUtf8();
    bitField0_ |= 0x00001000;
  }

  public static final int LAST_POSITION_DATE_FIELD_NUMBER = 154998;
  private java.lang.String lastPositionDate_;
  /**
   * <code>optional string last_position_date = 154998;</code>
   * @return Whether the lastPositionDate field is set.
   */
  @java.lang.Override
  public boolean hasLastPositionDate() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  /**
   * <code>optional string last_position_date = 154998;</code>
   * @return The lastPositionDate.
   */
  @java.lang.Override
  public java.lang.String getLastPositionDate() {
    return lastPositionDate_;
  }
  /**
   * <code>optional string last_position_date = 154998;</code>
   * @return The bytes for lastPositionDate.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLastPositionDateBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastPositionDate_);
  }
  /**
   * <code>optional string last_position_date = 154998;</code>
   * @param value The lastPositionDate to set.
   */
  final void setLastPositionDate(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00002000;
    lastPositionDate_ = value;
  }
  /**
   * <code>optional string last_position_date = 154998;</code>
   */
  final void clearLastPositionDate() {
    bitField0_ = (bitField0_ & ~0x00002000);
    lastPositionDate_ = getDefaultInstance().getLastPositionDate();
  }
  /**
   * <code>optional string last_position_date = 154998;</code>
   * @param value The bytes for lastPositionDate to set.
   */
  final void setLastPositionDateBytes(
      com.google.protobuf.ByteString value) {
    lastPositionDate_ = value.toStringUtf8();
    bitField0_ |= 0x00002000;
  }

  public static final int UNIT_OF_MEASURE_FIELD_NUMBER = 157023;
  private java.lang.String unitOfMeasure_;
  /**
   * <code>optional string unit_of_measure = 157023;</code>
   * @return Whether the unitOfMeasure field is set.
   */
  @java.lang.Override
  public boolean hasUnitOfMeasure() {
    return ((bitField0_ & 0x00004000) != 0);
  }
  /**
   * <code>optional string unit_of_measure = 157023;</code>
   * @return The unitOfMeasure.
   */
  @java.lang.Override
  public java.lang.String getUnitOfMeasure() {
    return unitOfMeasure_;
  }
  /**
   * <code>optional string unit_of_measure = 157023;</code>
   * @return The bytes for unitOfMeasure.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUnitOfMeasureBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(unitOfMeasure_);
  }
  /**
   * <code>optional string unit_of_measure = 157023;</code>
   * @param value The unitOfMeasure to set.
   */
  final void setUnitOfMeasure(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00004000;
    unitOfMeasure_ = value;
  }
  /**
   * <code>optional string unit_of_measure = 157023;</code>
   */
  final void clearUnitOfMeasure() {
    bitField0_ = (bitField0_ & ~0x00004000);
    unitOfMeasure_ = getDefaultInstance().getUnitOfMeasure();
  }
  /**
   * <code>optional string unit_of_measure = 157023;</code>
   * @param value The bytes for unitOfMeasure to set.
   */
  final void setUnitOfMeasureBytes(
      com.google.protobuf.ByteString value) {
    unitOfMeasure_ = value.toStringUtf8();
    bitField0_ |= 0x00004000;
  }

  public static final int UNIT_OF_MEASURE_QTY_FIELD_NUMBER = 157024;
  private double unitOfMeasureQty_;
  /**
   * <code>optional double unit_of_measure_qty = 157024;</code>
   * @return Whether the unitOfMeasureQty field is set.
   */
  @java.lang.Override
  public boolean hasUnitOfMeasureQty() {
    return ((bitField0_ & 0x00008000) != 0);
  }
  /**
   * <code>optional double unit_of_measure_qty = 157024;</code>
   * @return The unitOfMeasureQty.
   */
  @java.lang.Override
  public double getUnitOfMeasureQty() {
    return unitOfMeasureQty_;
  }
  /**
   * <code>optional double unit_of_measure_qty = 157024;</code>
   * @param value The unitOfMeasureQty to set.
   */
  final void setUnitOfMeasureQty(double value) {
    bitField0_ |= 0x00008000;
    unitOfMeasureQty_ = value;
  }
  /**
   * <code>optional double unit_of_measure_qty = 157024;</code>
   */
  final void clearUnitOfMeasureQty() {
    bitField0_ = (bitField0_ & ~0x00008000);
    unitOfMeasureQty_ = 0D;
  }

  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  public  static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData, Builder> implements
      com.melsanex.platform.service.rithmic.protocol.ResponseAuxilliaryReferenceDataOrBuilder {
    // Construct using com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @java.lang.Override
    public boolean hasTemplateId() {
      return instance.hasTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @java.lang.Override
    public int getTemplateId() {
      return instance.getTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @param value The templateId to set.
     * @return This builder for chaining.
     */
    public Builder setTemplateId(int value) {
      copyOnWrite();
      instance.setTemplateId(value);
      return this;
     }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return This builder for chaining.
     */
    public Builder clearTemplateId() {
      copyOnWrite();
      instance.clearTemplateId();
      return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      return java.util.Collections.unmodifiableList(
          instance.getUserMsgList());
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    @java.lang.Override
    public int getUserMsgCount() {
      return instance.getUserMsgCount();
    }/**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
      return instance.getUserMsg(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return instance.getUserMsgBytes(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     * @return This builder for chaining.
     */
    public Builder setUserMsg(
        int index, java.lang.String value) {
      copyOnWrite();
      instance.setUserMsg(index, value);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     * @return This builder for chaining.
     */
    public Builder addUserMsg(
        java.lang.String value) {
      copyOnWrite();
      instance.addUserMsg(value);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     * @return This builder for chaining.
     */
    public Builder addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      instance.addAllUserMsg(values);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return This builder for chaining.
     */
    public Builder clearUserMsg() {
      copyOnWrite();
      instance.clearUserMsg();
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The bytes of the userMsg to add.
     * @return This builder for chaining.
     */
    public Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addUserMsgBytes(value);
      return this;
    }

    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return A list containing the rpCode.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getRpCodeList() {
      return java.util.Collections.unmodifiableList(
          instance.getRpCodeList());
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return The count of rpCode.
     */
    @java.lang.Override
    public int getRpCodeCount() {
      return instance.getRpCodeCount();
    }/**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    @java.lang.Override
    public java.lang.String getRpCode(int index) {
      return instance.getRpCode(index);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRpCodeBytes(int index) {
      return instance.getRpCodeBytes(index);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index to set the value at.
     * @param value The rpCode to set.
     * @return This builder for chaining.
     */
    public Builder setRpCode(
        int index, java.lang.String value) {
      copyOnWrite();
      instance.setRpCode(index, value);
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param value The rpCode to add.
     * @return This builder for chaining.
     */
    public Builder addRpCode(
        java.lang.String value) {
      copyOnWrite();
      instance.addRpCode(value);
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param values The rpCode to add.
     * @return This builder for chaining.
     */
    public Builder addAllRpCode(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      instance.addAllRpCode(values);
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return This builder for chaining.
     */
    public Builder clearRpCode() {
      copyOnWrite();
      instance.clearRpCode();
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param value The bytes of the rpCode to add.
     * @return This builder for chaining.
     */
    public Builder addRpCodeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addRpCodeBytes(value);
      return this;
    }

    /**
     * <code>optional int32 presence_bits = 149138;</code>
     * @return Whether the presenceBits field is set.
     */
    @java.lang.Override
    public boolean hasPresenceBits() {
      return instance.hasPresenceBits();
    }
    /**
     * <code>optional int32 presence_bits = 149138;</code>
     * @return The presenceBits.
     */
    @java.lang.Override
    public int getPresenceBits() {
      return instance.getPresenceBits();
    }
    /**
     * <code>optional int32 presence_bits = 149138;</code>
     * @param value The presenceBits to set.
     * @return This builder for chaining.
     */
    public Builder setPresenceBits(int value) {
      copyOnWrite();
      instance.setPresenceBits(value);
      return this;
     }
    /**
     * <code>optional int32 presence_bits = 149138;</code>
     * @return This builder for chaining.
     */
    public Builder clearPresenceBits() {
      copyOnWrite();
      instance.clearPresenceBits();
      return this;
    }

    /**
     * <code>optional int32 clear_bits = 154571;</code>
     * @return Whether the clearBits field is set.
     */
    @java.lang.Override
    public boolean hasClearBits() {
      return instance.hasClearBits();
    }
    /**
     * <code>optional int32 clear_bits = 154571;</code>
     * @return The clearBits.
     */
    @java.lang.Override
    public int getClearBits() {
      return instance.getClearBits();
    }
    /**
     * <code>optional int32 clear_bits = 154571;</code>
     * @param value The clearBits to set.
     * @return This builder for chaining.
     */
    public Builder setClearBits(int value) {
      copyOnWrite();
      instance.setClearBits(value);
      return this;
     }
    /**
     * <code>optional int32 clear_bits = 154571;</code>
     * @return This builder for chaining.
     */
    public Builder clearClearBits() {
      copyOnWrite();
      instance.clearClearBits();
      return this;
    }

    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    @java.lang.Override
    public boolean hasSymbol() {
      return instance.hasSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
      return instance.getSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
     * @return This builder for chaining.
     */
    public Builder setSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return This builder for chaining.
     */
    public Builder clearSymbol() {
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The bytes for symbol to set.
     * @return This builder for chaining.
     */
    public Builder setSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSymbolBytes(value);
      return this;
    }

    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    @java.lang.Override
    public boolean hasExchange() {
      return instance.hasExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    @java.lang.Override
    public java.lang.String getExchange() {
      return instance.getExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return instance.getExchangeBytes();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
     * @return This builder for chaining.
     */
    public Builder setExchange(
        java.lang.String value) {
      copyOnWrite();
      instance.setExchange(value);
      return this;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return This builder for chaining.
     */
    public Builder clearExchange() {
      copyOnWrite();
      instance.clearExchange();
      return this;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The bytes for exchange to set.
     * @return This builder for chaining.
     */
    public Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExchangeBytes(value);
      return this;
    }

    /**
     * <code>optional string settlement_method = 153294;</code>
     * @return Whether the settlementMethod field is set.
     */
    @java.lang.Override
    public boolean hasSettlementMethod() {
      return instance.hasSettlementMethod();
    }
    /**
     * <code>optional string settlement_method = 153294;</code>
     * @return The settlementMethod.
     */
    @java.lang.Override
    public java.lang.String getSettlementMethod() {
      return instance.getSettlementMethod();
    }
    /**
     * <code>optional string settlement_method = 153294;</code>
     * @return The bytes for settlementMethod.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSettlementMethodBytes() {
      return instance.getSettlementMethodBytes();
    }
    /**
     * <code>optional string settlement_method = 153294;</code>
     * @param value The settlementMethod to set.
     * @return This builder for chaining.
     */
    public Builder setSettlementMethod(
        java.lang.String value) {
      copyOnWrite();
      instance.setSettlementMethod(value);
      return this;
    }
    /**
     * <code>optional string settlement_method = 153294;</code>
     * @return This builder for chaining.
     */
    public Builder clearSettlementMethod() {
      copyOnWrite();
      instance.clearSettlementMethod();
      return this;
    }
    /**
     * <code>optional string settlement_method = 153294;</code>
     * @param value The bytes for settlementMethod to set.
     * @return This builder for chaining.
     */
    public Builder setSettlementMethodBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSettlementMethodBytes(value);
      return this;
    }

    /**
     * <code>optional string first_notice_date = 154932;</code>
     * @return Whether the firstNoticeDate field is set.
     */
    @java.lang.Override
    public boolean hasFirstNoticeDate() {
      return instance.hasFirstNoticeDate();
    }
    /**
     * <code>optional string first_notice_date = 154932;</code>
     * @return The firstNoticeDate.
     */
    @java.lang.Override
    public java.lang.String getFirstNoticeDate() {
      return instance.getFirstNoticeDate();
    }
    /**
     * <code>optional string first_notice_date = 154932;</code>
     * @return The bytes for firstNoticeDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstNoticeDateBytes() {
      return instance.getFirstNoticeDateBytes();
    }
    /**
     * <code>optional string first_notice_date = 154932;</code>
     * @param value The firstNoticeDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstNoticeDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setFirstNoticeDate(value);
      return this;
    }
    /**
     * <code>optional string first_notice_date = 154932;</code>
     * @return This builder for chaining.
     */
    public Builder clearFirstNoticeDate() {
      copyOnWrite();
      instance.clearFirstNoticeDate();
      return this;
    }
    /**
     * <code>optional string first_notice_date = 154932;</code>
     * @param value The bytes for firstNoticeDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstNoticeDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFirstNoticeDateBytes(value);
      return this;
    }

    /**
     * <code>optional string last_notice_date = 154933;</code>
     * @return Whether the lastNoticeDate field is set.
     */
    @java.lang.Override
    public boolean hasLastNoticeDate() {
      return instance.hasLastNoticeDate();
    }
    /**
     * <code>optional string last_notice_date = 154933;</code>
     * @return The lastNoticeDate.
     */
    @java.lang.Override
    public java.lang.String getLastNoticeDate() {
      return instance.getLastNoticeDate();
    }
    /**
     * <code>optional string last_notice_date = 154933;</code>
     * @return The bytes for lastNoticeDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastNoticeDateBytes() {
      return instance.getLastNoticeDateBytes();
    }
    /**
     * <code>optional string last_notice_date = 154933;</code>
     * @param value The lastNoticeDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastNoticeDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setLastNoticeDate(value);
      return this;
    }
    /**
     * <code>optional string last_notice_date = 154933;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastNoticeDate() {
      copyOnWrite();
      instance.clearLastNoticeDate();
      return this;
    }
    /**
     * <code>optional string last_notice_date = 154933;</code>
     * @param value The bytes for lastNoticeDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastNoticeDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLastNoticeDateBytes(value);
      return this;
    }

    /**
     * <code>optional string first_trading_date = 154996;</code>
     * @return Whether the firstTradingDate field is set.
     */
    @java.lang.Override
    public boolean hasFirstTradingDate() {
      return instance.hasFirstTradingDate();
    }
    /**
     * <code>optional string first_trading_date = 154996;</code>
     * @return The firstTradingDate.
     */
    @java.lang.Override
    public java.lang.String getFirstTradingDate() {
      return instance.getFirstTradingDate();
    }
    /**
     * <code>optional string first_trading_date = 154996;</code>
     * @return The bytes for firstTradingDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstTradingDateBytes() {
      return instance.getFirstTradingDateBytes();
    }
    /**
     * <code>optional string first_trading_date = 154996;</code>
     * @param value The firstTradingDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstTradingDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setFirstTradingDate(value);
      return this;
    }
    /**
     * <code>optional string first_trading_date = 154996;</code>
     * @return This builder for chaining.
     */
    public Builder clearFirstTradingDate() {
      copyOnWrite();
      instance.clearFirstTradingDate();
      return this;
    }
    /**
     * <code>optional string first_trading_date = 154996;</code>
     * @param value The bytes for firstTradingDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstTradingDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFirstTradingDateBytes(value);
      return this;
    }

    /**
     * <code>optional string last_trading_date = 154236;</code>
     * @return Whether the lastTradingDate field is set.
     */
    @java.lang.Override
    public boolean hasLastTradingDate() {
      return instance.hasLastTradingDate();
    }
    /**
     * <code>optional string last_trading_date = 154236;</code>
     * @return The lastTradingDate.
     */
    @java.lang.Override
    public java.lang.String getLastTradingDate() {
      return instance.getLastTradingDate();
    }
    /**
     * <code>optional string last_trading_date = 154236;</code>
     * @return The bytes for lastTradingDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastTradingDateBytes() {
      return instance.getLastTradingDateBytes();
    }
    /**
     * <code>optional string last_trading_date = 154236;</code>
     * @param value The lastTradingDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastTradingDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setLastTradingDate(value);
      return this;
    }
    /**
     * <code>optional string last_trading_date = 154236;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastTradingDate() {
      copyOnWrite();
      instance.clearLastTradingDate();
      return this;
    }
    /**
     * <code>optional string last_trading_date = 154236;</code>
     * @param value The bytes for lastTradingDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastTradingDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLastTradingDateBytes(value);
      return this;
    }

    /**
     * <code>optional string first_delivery_date = 154994;</code>
     * @return Whether the firstDeliveryDate field is set.
     */
    @java.lang.Override
    public boolean hasFirstDeliveryDate() {
      return instance.hasFirstDeliveryDate();
    }
    /**
     * <code>optional string first_delivery_date = 154994;</code>
     * @return The firstDeliveryDate.
     */
    @java.lang.Override
    public java.lang.String getFirstDeliveryDate() {
      return instance.getFirstDeliveryDate();
    }
    /**
     * <code>optional string first_delivery_date = 154994;</code>
     * @return The bytes for firstDeliveryDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstDeliveryDateBytes() {
      return instance.getFirstDeliveryDateBytes();
    }
    /**
     * <code>optional string first_delivery_date = 154994;</code>
     * @param value The firstDeliveryDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstDeliveryDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setFirstDeliveryDate(value);
      return this;
    }
    /**
     * <code>optional string first_delivery_date = 154994;</code>
     * @return This builder for chaining.
     */
    public Builder clearFirstDeliveryDate() {
      copyOnWrite();
      instance.clearFirstDeliveryDate();
      return this;
    }
    /**
     * <code>optional string first_delivery_date = 154994;</code>
     * @param value The bytes for firstDeliveryDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstDeliveryDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFirstDeliveryDateBytes(value);
      return this;
    }

    /**
     * <code>optional string last_delivery_date = 154995;</code>
     * @return Whether the lastDeliveryDate field is set.
     */
    @java.lang.Override
    public boolean hasLastDeliveryDate() {
      return instance.hasLastDeliveryDate();
    }
    /**
     * <code>optional string last_delivery_date = 154995;</code>
     * @return The lastDeliveryDate.
     */
    @java.lang.Override
    public java.lang.String getLastDeliveryDate() {
      return instance.getLastDeliveryDate();
    }
    /**
     * <code>optional string last_delivery_date = 154995;</code>
     * @return The bytes for lastDeliveryDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastDeliveryDateBytes() {
      return instance.getLastDeliveryDateBytes();
    }
    /**
     * <code>optional string last_delivery_date = 154995;</code>
     * @param value The lastDeliveryDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastDeliveryDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setLastDeliveryDate(value);
      return this;
    }
    /**
     * <code>optional string last_delivery_date = 154995;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastDeliveryDate() {
      copyOnWrite();
      instance.clearLastDeliveryDate();
      return this;
    }
    /**
     * <code>optional string last_delivery_date = 154995;</code>
     * @param value The bytes for lastDeliveryDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastDeliveryDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLastDeliveryDateBytes(value);
      return this;
    }

    /**
     * <code>optional string first_position_date = 154997;</code>
     * @return Whether the firstPositionDate field is set.
     */
    @java.lang.Override
    public boolean hasFirstPositionDate() {
      return instance.hasFirstPositionDate();
    }
    /**
     * <code>optional string first_position_date = 154997;</code>
     * @return The firstPositionDate.
     */
    @java.lang.Override
    public java.lang.String getFirstPositionDate() {
      return instance.getFirstPositionDate();
    }
    /**
     * <code>optional string first_position_date = 154997;</code>
     * @return The bytes for firstPositionDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirstPositionDateBytes() {
      return instance.getFirstPositionDateBytes();
    }
    /**
     * <code>optional string first_position_date = 154997;</code>
     * @param value The firstPositionDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstPositionDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setFirstPositionDate(value);
      return this;
    }
    /**
     * <code>optional string first_position_date = 154997;</code>
     * @return This builder for chaining.
     */
    public Builder clearFirstPositionDate() {
      copyOnWrite();
      instance.clearFirstPositionDate();
      return this;
    }
    /**
     * <code>optional string first_position_date = 154997;</code>
     * @param value The bytes for firstPositionDate to set.
     * @return This builder for chaining.
     */
    public Builder setFirstPositionDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFirstPositionDateBytes(value);
      return this;
    }

    /**
     * <code>optional string last_position_date = 154998;</code>
     * @return Whether the lastPositionDate field is set.
     */
    @java.lang.Override
    public boolean hasLastPositionDate() {
      return instance.hasLastPositionDate();
    }
    /**
     * <code>optional string last_position_date = 154998;</code>
     * @return The lastPositionDate.
     */
    @java.lang.Override
    public java.lang.String getLastPositionDate() {
      return instance.getLastPositionDate();
    }
    /**
     * <code>optional string last_position_date = 154998;</code>
     * @return The bytes for lastPositionDate.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLastPositionDateBytes() {
      return instance.getLastPositionDateBytes();
    }
    /**
     * <code>optional string last_position_date = 154998;</code>
     * @param value The lastPositionDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastPositionDate(
        java.lang.String value) {
      copyOnWrite();
      instance.setLastPositionDate(value);
      return this;
    }
    /**
     * <code>optional string last_position_date = 154998;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastPositionDate() {
      copyOnWrite();
      instance.clearLastPositionDate();
      return this;
    }
    /**
     * <code>optional string last_position_date = 154998;</code>
     * @param value The bytes for lastPositionDate to set.
     * @return This builder for chaining.
     */
    public Builder setLastPositionDateBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLastPositionDateBytes(value);
      return this;
    }

    /**
     * <code>optional string unit_of_measure = 157023;</code>
     * @return Whether the unitOfMeasure field is set.
     */
    @java.lang.Override
    public boolean hasUnitOfMeasure() {
      return instance.hasUnitOfMeasure();
    }
    /**
     * <code>optional string unit_of_measure = 157023;</code>
     * @return The unitOfMeasure.
     */
    @java.lang.Override
    public java.lang.String getUnitOfMeasure() {
      return instance.getUnitOfMeasure();
    }
    /**
     * <code>optional string unit_of_measure = 157023;</code>
     * @return The bytes for unitOfMeasure.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUnitOfMeasureBytes() {
      return instance.getUnitOfMeasureBytes();
    }
    /**
     * <code>optional string unit_of_measure = 157023;</code>
     * @param value The unitOfMeasure to set.
     * @return This builder for chaining.
     */
    public Builder setUnitOfMeasure(
        java.lang.String value) {
      copyOnWrite();
      instance.setUnitOfMeasure(value);
      return this;
    }
    /**
     * <code>optional string unit_of_measure = 157023;</code>
     * @return This builder for chaining.
     */
    public Builder clearUnitOfMeasure() {
      copyOnWrite();
      instance.clearUnitOfMeasure();
      return this;
    }
    /**
     * <code>optional string unit_of_measure = 157023;</code>
     * @param value The bytes for unitOfMeasure to set.
     * @return This builder for chaining.
     */
    public Builder setUnitOfMeasureBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setUnitOfMeasureBytes(value);
      return this;
    }

    /**
     * <code>optional double unit_of_measure_qty = 157024;</code>
     * @return Whether the unitOfMeasureQty field is set.
     */
    @java.lang.Override
    public boolean hasUnitOfMeasureQty() {
      return instance.hasUnitOfMeasureQty();
    }
    /**
     * <code>optional double unit_of_measure_qty = 157024;</code>
     * @return The unitOfMeasureQty.
     */
    @java.lang.Override
    public double getUnitOfMeasureQty() {
      return instance.getUnitOfMeasureQty();
    }
    /**
     * <code>optional double unit_of_measure_qty = 157024;</code>
     * @param value The unitOfMeasureQty to set.
     * @return This builder for chaining.
     */
    public Builder setUnitOfMeasureQty(double value) {
      copyOnWrite();
      instance.setUnitOfMeasureQty(value);
      return this;
    }
    /**
     * <code>optional double unit_of_measure_qty = 157024;</code>
     * @return This builder for chaining.
     */
    public Builder clearUnitOfMeasureQty() {
      copyOnWrite();
      instance.clearUnitOfMeasureQty();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "symbol_",
            "exchange_",
            "userMsg_",
            "rpCode_",
            "presenceBits_",
            "settlementMethod_",
            "lastTradingDate_",
            "templateId_",
            "clearBits_",
            "firstNoticeDate_",
            "lastNoticeDate_",
            "firstDeliveryDate_",
            "lastDeliveryDate_",
            "firstTradingDate_",
            "firstPositionDate_",
            "lastPositionDate_",
            "unitOfMeasure_",
            "unitOfMeasureQty_",
          };
          java.lang.String info =
              "\u0001\u0012\u0000\u0001\uee14\r\ue560\u0013\u0012\u0000\u0002\u0001\uee14\r\u1008\u0003\uee15\r\u1008\u0004\ue698\u0010\u001a\ue69e\u0010\u001a\ue692\u0012\u100b\u0001\uf6ce\u0012\u1008\u0005\ufa7c\u0012\u1008\t\ufb63\u0012\u1504\u0000\ufbcb\u0012\u100b\u0002\ufd34\u0012\u1008\u0006\ufd35\u0012\u1008\u0007\ufd72\u0012\u1008\n\ufd73\u0012\u1008\u000b\ufd74\u0012\u1008\b\ufd75\u0012\u1008\f\ufd76\u0012\u1008\r\ue55f\u0013\u1008\u000e\ue560\u0013\u1000\u000f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData> parser = PARSER;
        if (parser == null) {
          synchronized (com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData>(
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


  static final com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData DEFAULT_INSTANCE;
  static {
    ResponseAuxilliaryReferenceData defaultInstance = new ResponseAuxilliaryReferenceData();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ResponseAuxilliaryReferenceData.class, defaultInstance);
  }

  public static com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData> PARSER;

  public static com.google.protobuf.Parser<com.melsanex.platform.service.rithmic.rti.ResponseAuxilliaryReferenceData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
