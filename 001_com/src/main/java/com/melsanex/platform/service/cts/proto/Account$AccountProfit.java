package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;

public final class Account$AccountProfit extends
    GeneratedMessageLite implements
    Account$AccountProfitOrBuilder {
  private Account$AccountProfit() {
    accountId_ = "";
  }
  private int bitField0_;
  public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
  private String accountId_;
  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   * @return The accountId.
   */
  @java.lang.Override
  public String getAccountId() {
    return accountId_;
  }
  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   * @return The bytes for accountId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   * @param value The accountId to set.
   */
  final void setAccountId(
      String value) {
    value.getClass();
    accountId_ = value;
  }
  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   */
  final void clearAccountId() {

    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   * @param value The bytes for accountId to set.
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();

  }

  public static final int UPDATE_TIME_FIELD_NUMBER = 2;
  private com.google.protobuf.Timestamp updateTime_;
  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  @Override
  public boolean hasUpdateTime() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  @Override
  public com.google.protobuf.Timestamp getUpdateTime() {
    return updateTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : updateTime_;
  }
  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  final void setUpdateTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  updateTime_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  final void mergeUpdateTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (updateTime_ != null &&
        updateTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      updateTime_ =
        com.google.protobuf.Timestamp.newBuilder(updateTime_).mergeFrom(value).buildPartial();
    } else {
      updateTime_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  final void clearUpdateTime() {  updateTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int UPL_FIELD_NUMBER = 3;
  private double upl_;
  /**
   * <pre>
   * Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double upl = 3;</code>
   */
  @Override
  public boolean hasUpl() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double upl = 3;</code>
   * @return The upl.
   */
  @Override
  public double getUpl() {
    return upl_;
  }
  /**
   * <pre>
   * Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double upl = 3;</code>
   * @param value The upl to set.
   */
  final void setUpl(double value) {
    bitField0_ |= 0x00000002;
    upl_ = value;
  }
  /**
   * <pre>
   * Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double upl = 3;</code>
   */
  final void clearUpl() {
    bitField0_ = (bitField0_ & ~0x00000002);
    upl_ = 0D;
  }

  public static final int UPL_TRADE_FIELD_NUMBER = 4;
  private double uplTrade_;
  /**
   * <code>optional double upl_trade = 4;</code>
   */
  @Override
  public boolean hasUplTrade() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional double upl_trade = 4;</code>
   * @return The uplTrade.
   */
  @Override
  public double getUplTrade() {
    return uplTrade_;
  }
  /**
   * <code>optional double upl_trade = 4;</code>
   * @param value The uplTrade to set.
   */
  final void setUplTrade(double value) {
    bitField0_ |= 0x00000004;
    uplTrade_ = value;
  }
  /**
   * <code>optional double upl_trade = 4;</code>
   */
  final void clearUplTrade() {
    bitField0_ = (bitField0_ & ~0x00000004);
    uplTrade_ = 0D;
  }

  public static final int RPL_FIELD_NUMBER = 5;
  private double rpl_;
  /**
   * <pre>
   * Realized P/L
   * </pre>
   *
   * <code>optional double rpl = 5;</code>
   */
  @Override
  public boolean hasRpl() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <pre>
   * Realized P/L
   * </pre>
   *
   * <code>optional double rpl = 5;</code>
   * @return The rpl.
   */
  @Override
  public double getRpl() {
    return rpl_;
  }
  /**
   * <pre>
   * Realized P/L
   * </pre>
   *
   * <code>optional double rpl = 5;</code>
   * @param value The rpl to set.
   */
  final void setRpl(double value) {
    bitField0_ |= 0x00000008;
    rpl_ = value;
  }
  /**
   * <pre>
   * Realized P/L
   * </pre>
   *
   * <code>optional double rpl = 5;</code>
   */
  final void clearRpl() {
    bitField0_ = (bitField0_ & ~0x00000008);
    rpl_ = 0D;
  }

  public static final int DAY_UPL_FIELD_NUMBER = 6;
  private double dayUpl_;
  /**
   * <pre>
   * Day Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double day_upl = 6;</code>
   */
  @Override
  public boolean hasDayUpl() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  /**
   * <pre>
   * Day Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double day_upl = 6;</code>
   * @return The dayUpl.
   */
  @Override
  public double getDayUpl() {
    return dayUpl_;
  }
  /**
   * <pre>
   * Day Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double day_upl = 6;</code>
   * @param value The dayUpl to set.
   */
  final void setDayUpl(double value) {
    bitField0_ |= 0x00000010;
    dayUpl_ = value;
  }
  /**
   * <pre>
   * Day Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double day_upl = 6;</code>
   */
  final void clearDayUpl() {
    bitField0_ = (bitField0_ & ~0x00000010);
    dayUpl_ = 0D;
  }

  public static final int DAY_UPL_TRADE_FIELD_NUMBER = 7;
  private double dayUplTrade_;
  /**
   * <code>optional double day_upl_trade = 7;</code>
   */
  @Override
  public boolean hasDayUplTrade() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  /**
   * <code>optional double day_upl_trade = 7;</code>
   * @return The dayUplTrade.
   */
  @Override
  public double getDayUplTrade() {
    return dayUplTrade_;
  }
  /**
   * <code>optional double day_upl_trade = 7;</code>
   * @param value The dayUplTrade to set.
   */
  final void setDayUplTrade(double value) {
    bitField0_ |= 0x00000020;
    dayUplTrade_ = value;
  }
  /**
   * <code>optional double day_upl_trade = 7;</code>
   */
  final void clearDayUplTrade() {
    bitField0_ = (bitField0_ & ~0x00000020);
    dayUplTrade_ = 0D;
  }

  public static final int DAY_RPL_FIELD_NUMBER = 8;
  private double dayRpl_;
  /**
   * <pre>
   * Day Realized P/L
   * </pre>
   *
   * <code>optional double day_rpl = 8;</code>
   */
  @Override
  public boolean hasDayRpl() {
    return ((bitField0_ & 0x00000040) != 0);
  }
  /**
   * <pre>
   * Day Realized P/L
   * </pre>
   *
   * <code>optional double day_rpl = 8;</code>
   * @return The dayRpl.
   */
  @Override
  public double getDayRpl() {
    return dayRpl_;
  }
  /**
   * <pre>
   * Day Realized P/L
   * </pre>
   *
   * <code>optional double day_rpl = 8;</code>
   * @param value The dayRpl to set.
   */
  final void setDayRpl(double value) {
    bitField0_ |= 0x00000040;
    dayRpl_ = value;
  }
  /**
   * <pre>
   * Day Realized P/L
   * </pre>
   *
   * <code>optional double day_rpl = 8;</code>
   */
  final void clearDayRpl() {
    bitField0_ = (bitField0_ & ~0x00000040);
    dayRpl_ = 0D;
  }

  public static final int WARNING_PL_FIELD_NUMBER = 9;
  private int warningPl_;
  /**
   * <pre>
   * Warning P/L
   * </pre>
   *
   * <code>optional int32 warning_pl = 9;</code>
   */
  @Override
  public boolean hasWarningPl() {
    return ((bitField0_ & 0x00000080) != 0);
  }
  /**
   * <pre>
   * Warning P/L
   * </pre>
   *
   * <code>optional int32 warning_pl = 9;</code>
   * @return The warningPl.
   */
  @Override
  public int getWarningPl() {
    return warningPl_;
  }
  /**
   * <pre>
   * Warning P/L
   * </pre>
   *
   * <code>optional int32 warning_pl = 9;</code>
   * @param value The warningPl to set.
   */
  final void setWarningPl(int value) {
    bitField0_ |= 0x00000080;
    warningPl_ = value;
  }
  /**
   * <pre>
   * Warning P/L
   * </pre>
   *
   * <code>optional int32 warning_pl = 9;</code>
   */
  final void clearWarningPl() {
    bitField0_ = (bitField0_ & ~0x00000080);
    warningPl_ = 0;
  }

  public static final int WARNING_LOSS_LIMIT_FIELD_NUMBER = 10;
  private int warningLossLimit_;
  /**
   * <pre>
   * Warning loss limit
   * </pre>
   *
   * <code>optional int32 warning_loss_limit = 10;</code>
   */
  @Override
  public boolean hasWarningLossLimit() {
    return ((bitField0_ & 0x00000100) != 0);
  }
  /**
   * <pre>
   * Warning loss limit
   * </pre>
   *
   * <code>optional int32 warning_loss_limit = 10;</code>
   * @return The warningLossLimit.
   */
  @Override
  public int getWarningLossLimit() {
    return warningLossLimit_;
  }
  /**
   * <pre>
   * Warning loss limit
   * </pre>
   *
   * <code>optional int32 warning_loss_limit = 10;</code>
   * @param value The warningLossLimit to set.
   */
  final void setWarningLossLimit(int value) {
    bitField0_ |= 0x00000100;
    warningLossLimit_ = value;
  }
  /**
   * <pre>
   * Warning loss limit
   * </pre>
   *
   * <code>optional int32 warning_loss_limit = 10;</code>
   */
  final void clearWarningLossLimit() {
    bitField0_ = (bitField0_ & ~0x00000100);
    warningLossLimit_ = 0;
  }

  public static final int WARNING_MARGIN_FIELD_NUMBER = 11;
  private int warningMargin_;
  /**
   * <pre>
   * Warning margin
   * </pre>
   *
   * <code>optional int32 warning_margin = 11;</code>
   */
  @Override
  public boolean hasWarningMargin() {
    return ((bitField0_ & 0x00000200) != 0);
  }
  /**
   * <pre>
   * Warning margin
   * </pre>
   *
   * <code>optional int32 warning_margin = 11;</code>
   * @return The warningMargin.
   */
  @Override
  public int getWarningMargin() {
    return warningMargin_;
  }
  /**
   * <pre>
   * Warning margin
   * </pre>
   *
   * <code>optional int32 warning_margin = 11;</code>
   * @param value The warningMargin to set.
   */
  final void setWarningMargin(int value) {
    bitField0_ |= 0x00000200;
    warningMargin_ = value;
  }
  /**
   * <pre>
   * Warning margin
   * </pre>
   *
   * <code>optional int32 warning_margin = 11;</code>
   */
  final void clearWarningMargin() {
    bitField0_ = (bitField0_ & ~0x00000200);
    warningMargin_ = 0;
  }

  public static final int TOTAL_WORKING_ORDERS_FIELD_NUMBER = 12;
  private int totalWorkingOrders_;
  /**
   * <pre>
   * Total number of working orders
   * </pre>
   *
   * <code>optional int32 total_working_orders = 12;</code>
   */
  @Override
  public boolean hasTotalWorkingOrders() {
    return ((bitField0_ & 0x00000400) != 0);
  }
  /**
   * <pre>
   * Total number of working orders
   * </pre>
   *
   * <code>optional int32 total_working_orders = 12;</code>
   * @return The totalWorkingOrders.
   */
  @Override
  public int getTotalWorkingOrders() {
    return totalWorkingOrders_;
  }
  /**
   * <pre>
   * Total number of working orders
   * </pre>
   *
   * <code>optional int32 total_working_orders = 12;</code>
   * @param value The totalWorkingOrders to set.
   */
  final void setTotalWorkingOrders(int value) {
    bitField0_ |= 0x00000400;
    totalWorkingOrders_ = value;
  }
  /**
   * <pre>
   * Total number of working orders
   * </pre>
   *
   * <code>optional int32 total_working_orders = 12;</code>
   */
  final void clearTotalWorkingOrders() {
    bitField0_ = (bitField0_ & ~0x00000400);
    totalWorkingOrders_ = 0;
  }

  public static final int TOTAL_WORKING_VOLUME_FIELD_NUMBER = 13;
  private int totalWorkingVolume_;
  /**
   * <pre>
   * Total working volume
   * </pre>
   *
   * <code>optional int32 total_working_volume = 13;</code>
   */
  @Override
  public boolean hasTotalWorkingVolume() {
    return ((bitField0_ & 0x00000800) != 0);
  }
  /**
   * <pre>
   * Total working volume
   * </pre>
   *
   * <code>optional int32 total_working_volume = 13;</code>
   * @return The totalWorkingVolume.
   */
  @Override
  public int getTotalWorkingVolume() {
    return totalWorkingVolume_;
  }
  /**
   * <pre>
   * Total working volume
   * </pre>
   *
   * <code>optional int32 total_working_volume = 13;</code>
   * @param value The totalWorkingVolume to set.
   */
  final void setTotalWorkingVolume(int value) {
    bitField0_ |= 0x00000800;
    totalWorkingVolume_ = value;
  }
  /**
   * <pre>
   * Total working volume
   * </pre>
   *
   * <code>optional int32 total_working_volume = 13;</code>
   */
  final void clearTotalWorkingVolume() {
    bitField0_ = (bitField0_ & ~0x00000800);
    totalWorkingVolume_ = 0;
  }

  public static final int IS_ALERTING_LIVE_MARGIN_FIELD_NUMBER = 14;
  private boolean isAlertingLiveMargin_;
  /**
   * <pre>
   * Is the live margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_live_margin = 14;</code>
   */
  @Override
  public boolean hasIsAlertingLiveMargin() {
    return ((bitField0_ & 0x00001000) != 0);
  }
  /**
   * <pre>
   * Is the live margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_live_margin = 14;</code>
   * @return The isAlertingLiveMargin.
   */
  @Override
  public boolean getIsAlertingLiveMargin() {
    return isAlertingLiveMargin_;
  }
  /**
   * <pre>
   * Is the live margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_live_margin = 14;</code>
   * @param value The isAlertingLiveMargin to set.
   */
  final void setIsAlertingLiveMargin(boolean value) {
    bitField0_ |= 0x00001000;
    isAlertingLiveMargin_ = value;
  }
  /**
   * <pre>
   * Is the live margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_live_margin = 14;</code>
   */
  final void clearIsAlertingLiveMargin() {
    bitField0_ = (bitField0_ & ~0x00001000);
    isAlertingLiveMargin_ = false;
  }

  public static final int IS_ALERTING_FULL_MARGIN_FIELD_NUMBER = 15;
  private boolean isAlertingFullMargin_;
  /**
   * <pre>
   * Is the full margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_full_margin = 15;</code>
   */
  @Override
  public boolean hasIsAlertingFullMargin() {
    return ((bitField0_ & 0x00002000) != 0);
  }
  /**
   * <pre>
   * Is the full margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_full_margin = 15;</code>
   * @return The isAlertingFullMargin.
   */
  @Override
  public boolean getIsAlertingFullMargin() {
    return isAlertingFullMargin_;
  }
  /**
   * <pre>
   * Is the full margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_full_margin = 15;</code>
   * @param value The isAlertingFullMargin to set.
   */
  final void setIsAlertingFullMargin(boolean value) {
    bitField0_ |= 0x00002000;
    isAlertingFullMargin_ = value;
  }
  /**
   * <pre>
   * Is the full margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_full_margin = 15;</code>
   */
  final void clearIsAlertingFullMargin() {
    bitField0_ = (bitField0_ & ~0x00002000);
    isAlertingFullMargin_ = false;
  }

  public static Account$AccountProfit parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Account$AccountProfit parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountProfit parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Account$AccountProfit parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountProfit parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Account$AccountProfit parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountProfit parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Account$AccountProfit parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Account$AccountProfit parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Account$AccountProfit) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Account$AccountProfit parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Account$AccountProfit) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Account$AccountProfit parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Account$AccountProfit parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Account$AccountProfit) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Account$AccountProfit$Builder newBuilder() {
    return (Account$AccountProfit$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Account$AccountProfit$Builder newBuilder(Account$AccountProfit prototype) {
    return (Account$AccountProfit$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite$MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Account$AccountProfit();
      }
      case NEW_BUILDER: {
        return new Account$AccountProfit$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "accountId_",
            "updateTime_",
            "upl_",
            "uplTrade_",
            "rpl_",
            "dayUpl_",
            "dayUplTrade_",
            "dayRpl_",
            "warningPl_",
            "warningLossLimit_",
            "warningMargin_",
            "totalWorkingOrders_",
            "totalWorkingVolume_",
            "isAlertingLiveMargin_",
            "isAlertingFullMargin_",
          };
          String info =
              "\u0000\u000f\u0000\u0001\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0208\u0002\u1009" +
              "\u0000\u0003\u1000\u0001\u0004\u1000\u0002\u0005\u1000\u0003\u0006\u1000\u0004\u0007" +
              "\u1000\u0005\b\u1000\u0006\t\u1004\u0007\n\u1004\b\u000b\u1004\t\f\u1004\n\r\u1004" +
              "\u000b\u000e\u1007\f\u000f\u1007\r";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Account$AccountProfit> parser = PARSER;
        if (parser == null) {
          synchronized (Account$AccountProfit.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite$DefaultInstanceBasedParser(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    default:
      throw null;
    }
  }


  static final Account$AccountProfit DEFAULT_INSTANCE;
  static {
    Account$AccountProfit defaultInstance = new Account$AccountProfit();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Account$AccountProfit.class, defaultInstance);
  }

  public static Account$AccountProfit getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Account$AccountProfit> PARSER;

  public static com.google.protobuf.Parser<Account$AccountProfit> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
