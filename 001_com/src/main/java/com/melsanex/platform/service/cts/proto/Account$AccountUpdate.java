package com.melsanex.platform.service.cts.proto;

public  final class Account$AccountUpdate extends
    com.google.protobuf.GeneratedMessageLite<
        Account$AccountUpdate, Account$AccountUpdate$Builder> implements
    Account$AccountUpdateOrBuilder {
  private Account$AccountUpdate() {
    accountId_ = "";
  }
  private int bitField0_;
  public static final int ACCOUNT_ID_FIELD_NUMBER = 1;
  private java.lang.String accountId_;
  /**
   * <code>string account_id = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return accountId_;
  }
  /**
   * <code>string account_id = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  /**
   * <code>string account_id = 1;</code>
   */
  final void setAccountId(
      java.lang.String value) {
    value.getClass();
  accountId_ = value;
  }
  /**
   * <code>string account_id = 1;</code>
   */
  final void clearAccountId() {

    accountId_ = getDefaultInstance().getAccountId();
  }
  /**
   * <code>string account_id = 1;</code>
   */
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    accountId_ = value.toStringUtf8();

  }

  public static final int STATUS_FIELD_NUMBER = 2;
  private int status_;
  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  @java.lang.Override
  public int getStatusValue() {
    return status_;
  }
  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  @java.lang.Override
  public Enums$AccountStatus getStatus() {
    Enums$AccountStatus result = Enums$AccountStatus.forNumber(status_);
    return result == null ? Enums$AccountStatus.UNRECOGNIZED : result;
  }
  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  final void setStatusValue(int value) {
      status_ = value;
  }
  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  final void setStatus(Enums$AccountStatus value) {
    status_ = value.getNumber();

  }
  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  final void clearStatus() {

    status_ = 0;
  }

  public static final int BALANCE_FIELD_NUMBER = 3;
  private double balance_;
  /**
   * <code>double balance = 3;</code>
   */
  @java.lang.Override
  public double getBalance() {
    return balance_;
  }
  /**
   * <code>double balance = 3;</code>
   */
  final void setBalance(double value) {

    balance_ = value;
  }
  /**
   * <code>double balance = 3;</code>
   */
  final void clearBalance() {

    balance_ = 0D;
  }

  public static final int RPL_FIELD_NUMBER = 4;
  private double rpl_;
  /**
   * <code>double rpl = 4;</code>
   */
  @java.lang.Override
  public double getRpl() {
    return rpl_;
  }
  /**
   * <code>double rpl = 4;</code>
   */
  final void setRpl(double value) {

    rpl_ = value;
  }
  /**
   * <code>double rpl = 4;</code>
   */
  final void clearRpl() {

    rpl_ = 0D;
  }

  public static final int OVERNIGHT_UPL_FIELD_NUMBER = 5;
  private double overnightUpl_;
  /**
   * <code>double overnight_upl = 5;</code>
   */
  @java.lang.Override
  public double getOvernightUpl() {
    return overnightUpl_;
  }
  /**
   * <code>double overnight_upl = 5;</code>
   */
  final void setOvernightUpl(double value) {

    overnightUpl_ = value;
  }
  /**
   * <code>double overnight_upl = 5;</code>
   */
  final void clearOvernightUpl() {

    overnightUpl_ = 0D;
  }

  public static final int MARGIN_FIELD_NUMBER = 6;
  private double margin_;
  /**
   * <code>double margin = 6;</code>
   */
  @java.lang.Override
  public double getMargin() {
    return margin_;
  }
  /**
   * <code>double margin = 6;</code>
   */
  final void setMargin(double value) {

    margin_ = value;
  }
  /**
   * <code>double margin = 6;</code>
   */
  final void clearMargin() {

    margin_ = 0D;
  }

  public static final int DAY_MARGIN_FIELD_NUMBER = 7;
  private double dayMargin_;
  /**
   * <code>double day_margin = 7;</code>
   */
  @java.lang.Override
  public double getDayMargin() {
    return dayMargin_;
  }
  /**
   * <code>double day_margin = 7;</code>
   */
  final void setDayMargin(double value) {

    dayMargin_ = value;
  }
  /**
   * <code>double day_margin = 7;</code>
   */
  final void clearDayMargin() {

    dayMargin_ = 0D;
  }

  public static final int FULL_MARGIN_FIELD_NUMBER = 8;
  private double fullMargin_;
  /**
   * <code>double full_margin = 8;</code>
   */
  @java.lang.Override
  public double getFullMargin() {
    return fullMargin_;
  }
  /**
   * <code>double full_margin = 8;</code>
   */
  final void setFullMargin(double value) {

    fullMargin_ = value;
  }
  /**
   * <code>double full_margin = 8;</code>
   */
  final void clearFullMargin() {

    fullMargin_ = 0D;
  }

  public static final int BASE_MARGIN_FIELD_NUMBER = 9;
  private double baseMargin_;
  /**
   * <code>double base_margin = 9;</code>
   */
  @java.lang.Override
  public double getBaseMargin() {
    return baseMargin_;
  }
  /**
   * <code>double base_margin = 9;</code>
   */
  final void setBaseMargin(double value) {

    baseMargin_ = value;
  }
  /**
   * <code>double base_margin = 9;</code>
   */
  final void clearBaseMargin() {

    baseMargin_ = 0D;
  }

  public static final int ALERTING_MARGIN_FIELD_NUMBER = 10;
  private double alertingMargin_;
  /**
   * <code>double alerting_margin = 10;</code>
   */
  @java.lang.Override
  public double getAlertingMargin() {
    return alertingMargin_;
  }
  /**
   * <code>double alerting_margin = 10;</code>
   */
  final void setAlertingMargin(double value) {

    alertingMargin_ = value;
  }
  /**
   * <code>double alerting_margin = 10;</code>
   */
  final void clearAlertingMargin() {

    alertingMargin_ = 0D;
  }

  public static final int PRE_TRADE_MARGIN_FIELD_NUMBER = 11;
  private double preTradeMargin_;
  /**
   * <code>double pre_trade_margin = 11;</code>
   */
  @java.lang.Override
  public double getPreTradeMargin() {
    return preTradeMargin_;
  }
  /**
   * <code>double pre_trade_margin = 11;</code>
   */
  final void setPreTradeMargin(double value) {

    preTradeMargin_ = value;
  }
  /**
   * <code>double pre_trade_margin = 11;</code>
   */
  final void clearPreTradeMargin() {

    preTradeMargin_ = 0D;
  }

  public static final int MP_FIELD_NUMBER = 12;
  private double mp_;
  /**
   * <code>double mp = 12;</code>
   */
  @java.lang.Override
  public double getMp() {
    return mp_;
  }
  /**
   * <code>double mp = 12;</code>
   */
  final void setMp(double value) {

    mp_ = value;
  }
  /**
   * <code>double mp = 12;</code>
   */
  final void clearMp() {

    mp_ = 0D;
  }

  public static final int PREMIUM_FIELD_NUMBER = 13;
  private double premium_;
  /**
   * <code>double premium = 13;</code>
   */
  @java.lang.Override
  public double getPremium() {
    return premium_;
  }
  /**
   * <code>double premium = 13;</code>
   */
  final void setPremium(double value) {

    premium_ = value;
  }
  /**
   * <code>double premium = 13;</code>
   */
  final void clearPremium() {

    premium_ = 0D;
  }

  public static final int LONG_MP_FIELD_NUMBER = 14;
  private double longMp_;
  /**
   * <code>double long_mp = 14;</code>
   */
  @java.lang.Override
  public double getLongMp() {
    return longMp_;
  }
  /**
   * <code>double long_mp = 14;</code>
   */
  final void setLongMp(double value) {

    longMp_ = value;
  }
  /**
   * <code>double long_mp = 14;</code>
   */
  final void clearLongMp() {

    longMp_ = 0D;
  }

  public static final int SHORT_MP_FIELD_NUMBER = 15;
  private double shortMp_;
  /**
   * <code>double short_mp = 15;</code>
   */
  @java.lang.Override
  public double getShortMp() {
    return shortMp_;
  }
  /**
   * <code>double short_mp = 15;</code>
   */
  final void setShortMp(double value) {

    shortMp_ = value;
  }
  /**
   * <code>double short_mp = 15;</code>
   */
  final void clearShortMp() {

    shortMp_ = 0D;
  }

  public static final int FEES_AND_COMMISSIONS_FIELD_NUMBER = 16;
  private double feesAndCommissions_;
  /**
   * <code>double fees_and_commissions = 16;</code>
   */
  @java.lang.Override
  public double getFeesAndCommissions() {
    return feesAndCommissions_;
  }
  /**
   * <code>double fees_and_commissions = 16;</code>
   */
  final void setFeesAndCommissions(double value) {

    feesAndCommissions_ = value;
  }
  /**
   * <code>double fees_and_commissions = 16;</code>
   */
  final void clearFeesAndCommissions() {

    feesAndCommissions_ = 0D;
  }

  public static final int PREV_MARGIN_FIELD_NUMBER = 17;
  private double prevMargin_;
  /**
   * <code>double prev_margin = 17;</code>
   */
  @java.lang.Override
  public double getPrevMargin() {
    return prevMargin_;
  }
  /**
   * <code>double prev_margin = 17;</code>
   */
  final void setPrevMargin(double value) {

    prevMargin_ = value;
  }
  /**
   * <code>double prev_margin = 17;</code>
   */
  final void clearPrevMargin() {

    prevMargin_ = 0D;
  }

  public static final int IMPORTED_NET_LIQ_FIELD_NUMBER = 18;
  private double importedNetLiq_;
  /**
   * <code>double imported_net_liq = 18;</code>
   */
  @java.lang.Override
  public double getImportedNetLiq() {
    return importedNetLiq_;
  }
  /**
   * <code>double imported_net_liq = 18;</code>
   */
  final void setImportedNetLiq(double value) {

    importedNetLiq_ = value;
  }
  /**
   * <code>double imported_net_liq = 18;</code>
   */
  final void clearImportedNetLiq() {

    importedNetLiq_ = 0D;
  }

  public static final int IMPORTED_NET_LIQ_DATE_FIELD_NUMBER = 19;
  private com.google.protobuf.Timestamp importedNetLiqDate_;
  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  @java.lang.Override
  public boolean hasImportedNetLiqDate() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getImportedNetLiqDate() {
    return importedNetLiqDate_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : importedNetLiqDate_;
  }
  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  final void setImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    value.getClass();
  importedNetLiqDate_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  @SuppressWarnings({"ReferenceEquality"})
  final void mergeImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (importedNetLiqDate_ != null &&
        importedNetLiqDate_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      importedNetLiqDate_ =
        com.google.protobuf.Timestamp.newBuilder(importedNetLiqDate_).mergeFrom(value).buildPartial();
    } else {
      importedNetLiqDate_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  final void clearImportedNetLiqDate() {  importedNetLiqDate_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int PREV_IMPORTED_NET_LIQ_FIELD_NUMBER = 20;
  private double prevImportedNetLiq_;
  /**
   * <code>double prev_imported_net_liq = 20;</code>
   */
  @java.lang.Override
  public double getPrevImportedNetLiq() {
    return prevImportedNetLiq_;
  }
  /**
   * <code>double prev_imported_net_liq = 20;</code>
   */
  final void setPrevImportedNetLiq(double value) {

    prevImportedNetLiq_ = value;
  }
  /**
   * <code>double prev_imported_net_liq = 20;</code>
   */
  final void clearPrevImportedNetLiq() {

    prevImportedNetLiq_ = 0D;
  }

  public static final int PREV_IMPORTED_NET_LIQ_DATE_FIELD_NUMBER = 21;
  private com.google.protobuf.Timestamp prevImportedNetLiqDate_;
  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  @java.lang.Override
  public boolean hasPrevImportedNetLiqDate() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getPrevImportedNetLiqDate() {
    return prevImportedNetLiqDate_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : prevImportedNetLiqDate_;
  }
  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  final void setPrevImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    value.getClass();
  prevImportedNetLiqDate_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  @SuppressWarnings({"ReferenceEquality"})
  final void mergePrevImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (prevImportedNetLiqDate_ != null &&
        prevImportedNetLiqDate_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      prevImportedNetLiqDate_ =
        com.google.protobuf.Timestamp.newBuilder(prevImportedNetLiqDate_).mergeFrom(value).buildPartial();
    } else {
      prevImportedNetLiqDate_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  final void clearPrevImportedNetLiqDate() {  prevImportedNetLiqDate_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int FILLED_DELTA_FIELD_NUMBER = 22;
  private double filledDelta_;
  /**
   * <code>double filled_delta = 22;</code>
   */
  @java.lang.Override
  public double getFilledDelta() {
    return filledDelta_;
  }
  /**
   * <code>double filled_delta = 22;</code>
   */
  final void setFilledDelta(double value) {

    filledDelta_ = value;
  }
  /**
   * <code>double filled_delta = 22;</code>
   */
  final void clearFilledDelta() {

    filledDelta_ = 0D;
  }

  public static final int WORKING_DELTA_FIELD_NUMBER = 23;
  private double workingDelta_;
  /**
   * <code>double working_delta = 23;</code>
   */
  @java.lang.Override
  public double getWorkingDelta() {
    return workingDelta_;
  }
  /**
   * <code>double working_delta = 23;</code>
   */
  final void setWorkingDelta(double value) {

    workingDelta_ = value;
  }
  /**
   * <code>double working_delta = 23;</code>
   */
  final void clearWorkingDelta() {

    workingDelta_ = 0D;
  }

  public static final int MARGIN_TIME_FIELD_NUMBER = 24;
  private com.google.protobuf.Timestamp marginTime_;
  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  @java.lang.Override
  public boolean hasMarginTime() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getMarginTime() {
    return marginTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : marginTime_;
  }
  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  final void setMarginTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  marginTime_ = value;
    bitField0_ |= 0x00000004;
    }
  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  @SuppressWarnings({"ReferenceEquality"})
  final void mergeMarginTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (marginTime_ != null &&
        marginTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      marginTime_ =
        com.google.protobuf.Timestamp.newBuilder(marginTime_).mergeFrom(value).buildPartial();
    } else {
      marginTime_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  final void clearMarginTime() {  marginTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static final int ALERTING_TIME_FIELD_NUMBER = 25;
  private com.google.protobuf.Timestamp alertingTime_;
  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  @java.lang.Override
  public boolean hasAlertingTime() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Timestamp getAlertingTime() {
    return alertingTime_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : alertingTime_;
  }
  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  final void setAlertingTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  alertingTime_ = value;
    bitField0_ |= 0x00000008;
    }
  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  @SuppressWarnings({"ReferenceEquality"})
  final void mergeAlertingTime(com.google.protobuf.Timestamp value) {
    value.getClass();
  if (alertingTime_ != null &&
        alertingTime_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      alertingTime_ =
        com.google.protobuf.Timestamp.newBuilder(alertingTime_).mergeFrom(value).buildPartial();
    } else {
      alertingTime_ = value;
    }
    bitField0_ |= 0x00000008;
  }
  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  final void clearAlertingTime() {  alertingTime_ = null;
    bitField0_ = (bitField0_ & ~0x00000008);
  }

  public static Account$AccountUpdate parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Account$AccountUpdate parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountUpdate parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Account$AccountUpdate parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountUpdate parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Account$AccountUpdate parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Account$AccountUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Account$AccountUpdate parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Account$AccountUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Account$AccountUpdate parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Account$AccountUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Account$AccountUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Account$AccountUpdate$Builder newBuilder() {
    return (Account$AccountUpdate$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Account$AccountUpdate$Builder newBuilder(Account$AccountUpdate prototype) {
    return (Account$AccountUpdate$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Account$AccountUpdate();
      }
      case NEW_BUILDER: {
        return new Account$AccountUpdate$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "accountId_",
            "status_",
            "balance_",
            "rpl_",
            "overnightUpl_",
            "margin_",
            "dayMargin_",
            "fullMargin_",
            "baseMargin_",
            "alertingMargin_",
            "preTradeMargin_",
            "mp_",
            "premium_",
            "longMp_",
            "shortMp_",
            "feesAndCommissions_",
            "prevMargin_",
            "importedNetLiq_",
            "importedNetLiqDate_",
            "prevImportedNetLiq_",
            "prevImportedNetLiqDate_",
            "filledDelta_",
            "workingDelta_",
            "marginTime_",
            "alertingTime_",
          };
          // encoded field layout read by the lite runtime together with the field names above
          java.lang.String info =
              "\u0000\u0019\u0000\u0001\u0001\u0019\u0019\u0000\u0000\u0000\u0001\u0208\u0002\f" +
              "\u0003\u0000\u0004\u0000\u0005\u0000\u0006\u0000\u0007\u0000\b\u0000\t\u0000\n\u0000" +
              "\u000b\u0000\f\u0000\r\u0000\u000e\u0000\u000f\u0000\u0010\u0000\u0011\u0000\u0012" +
              "\u0000\u0013\u1009\u0000\u0014\u0000\u0015\u1009\u0001\u0016\u0000\u0017\u0000" +
              "\u0018\u1009\u0002\u0019\u1009\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Account$AccountUpdate> parser = PARSER;
        if (parser == null) {
          synchronized (Account$AccountUpdate.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Account$AccountUpdate>(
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
    }
    throw null;
  }


  static final Account$AccountUpdate DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Account$AccountUpdate();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Account$AccountUpdate.class, DEFAULT_INSTANCE);
  }

  public static Account$AccountUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Account$AccountUpdate> PARSER;

  public static com.google.protobuf.Parser<Account$AccountUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
