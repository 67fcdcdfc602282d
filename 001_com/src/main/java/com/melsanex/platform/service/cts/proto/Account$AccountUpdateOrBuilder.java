package com.melsanex.platform.service.cts.proto;

/**
 * Read-only view of an account update; proto3 scalars have no presence, so a zero balance, margin
 * or delta reads the same as one never sent, and only the four Timestamp fields have a has-method.
 * getStatus maps any status number unknown to Enums$AccountStatus to UNRECOGNIZED, while
 * getStatusValue keeps the raw number. The Timestamp getters never return null: an unset field
 * yields Timestamp's default instance, so check the has-method first. getAccountIdBytes is the
 * UTF-8 form of getAccountId.
 */
public interface Account$AccountUpdateOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string account_id = 1;</code>
   */
  java.lang.String getAccountId();
  /**
   * <code>string account_id = 1;</code>
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  int getStatusValue();
  /**
   * <code>.cts.Enums.AccountStatus status = 2;</code>
   */
  Enums$AccountStatus getStatus();

  /**
   * <code>double balance = 3;</code>
   */
  double getBalance();

  /**
   * <code>double rpl = 4;</code>
   */
  double getRpl();

  /**
   * <code>double overnight_upl = 5;</code>
   */
  double getOvernightUpl();

  /**
   * <code>double margin = 6;</code>
   */
  double getMargin();

  /**
   * <code>double day_margin = 7;</code>
   */
  double getDayMargin();

  /**
   * <code>double full_margin = 8;</code>
   */
  double getFullMargin();

  /**
   * <code>double base_margin = 9;</code>
   */
  double getBaseMargin();

  /**
   * <code>double alerting_margin = 10;</code>
   */
  double getAlertingMargin();

  /**
   * <code>double pre_trade_margin = 11;</code>
   */
  double getPreTradeMargin();

  /**
   * <code>double mp = 12;</code>
   */
  double getMp();

  /**
   * <code>double premium = 13;</code>
   */
  double getPremium();

  /**
   * <code>double long_mp = 14;</code>
   */
  double getLongMp();

  /**
   * <code>double short_mp = 15;</code>
   */
  double getShortMp();

  /**
   * <code>double fees_and_commissions = 16;</code>
   */
  double getFeesAndCommissions();

  /**
   * <code>double prev_margin = 17;</code>
   */
  double getPrevMargin();

  /**
   * <code>double imported_net_liq = 18;</code>
   */
  double getImportedNetLiq();

  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  boolean hasImportedNetLiqDate();
  /**
   * <code>.google.protobuf.Timestamp imported_net_liq_date = 19;</code>
   */
  com.google.protobuf.Timestamp getImportedNetLiqDate();

  /**
   * <code>double prev_imported_net_liq = 20;</code>
   */
  double getPrevImportedNetLiq();

  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  boolean hasPrevImportedNetLiqDate();
  /**
   * <code>.google.protobuf.Timestamp prev_imported_net_liq_date = 21;</code>
   */
  com.google.protobuf.Timestamp getPrevImportedNetLiqDate();

  /**
   * <code>double filled_delta = 22;</code>
   */
  double getFilledDelta();

  /**
   * <code>double working_delta = 23;</code>
   */
  double getWorkingDelta();

  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  boolean hasMarginTime();
  /**
   * <code>.google.protobuf.Timestamp margin_time = 24;</code>
   */
  com.google.protobuf.Timestamp getMarginTime();

  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  boolean hasAlertingTime();
  /**
   * <code>.google.protobuf.Timestamp alerting_time = 25;</code>
   */
  com.google.protobuf.Timestamp getAlertingTime();
}
