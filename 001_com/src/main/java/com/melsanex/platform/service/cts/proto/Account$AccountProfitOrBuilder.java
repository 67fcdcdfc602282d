package com.melsanex.platform.service.cts.proto;

/**
 * Read-only view shared by the AccountProfit message and its builder, so callers can inspect
 * either one without knowing which they hold. Apart from account_id, each field is tracked for
 * presence: the has method tells a value that was never set apart from one explicitly set to zero
 * or false. This matters because a zero P/L or a false alert flag is a meaningful value. The get
 * methods return 0, false or the default Timestamp when a field is unset, so callers should check
 * presence first whenever "not reported" means something different. account_id has no has method,
 * so an empty string is the only signal that it is missing.
 */
public interface Account$AccountProfitOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   * @return The accountId.
   */
  String getAccountId();
  /**
   * <pre>
   * The account ID
   * </pre>
   *
   * <code>string account_id = 1;</code>
   * @return The bytes for accountId.
   */
  com.google.protobuf.ByteString
      getAccountIdBytes();

  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  boolean hasUpdateTime();
  /**
   * <pre>
   * The update time
   * </pre>
   *
   * <code>.google.protobuf.Timestamp update_time = 2;</code>
   */
  com.google.protobuf.Timestamp getUpdateTime();

  /**
   * <pre>
   * Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double upl = 3;</code>
   */
  boolean hasUpl();
  /**
   * <pre>
   * Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double upl = 3;</code>
   * @return The upl.
   */
  double getUpl();

  /**
   * <code>optional double upl_trade = 4;</code>
   */
  boolean hasUplTrade();
  /**
   * <code>optional double upl_trade = 4;</code>
   * @return The uplTrade.
   */
  double getUplTrade();

  /**
   * <pre>
   * Realized P/L
   * </pre>
   *
   * <code>optional double rpl = 5;</code>
   */
  boolean hasRpl();
  /**
   * <pre>
   * Realized P/L
   * </pre>
   *
   * <code>optional double rpl = 5;</code>
   * @return The rpl.
   */
  double getRpl();

  /**
   * <pre>
   * Day Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double day_upl = 6;</code>
   */
  boolean hasDayUpl();
  /**
   * <pre>
   * Day Unrealized Profit and Loss
   * </pre>
   *
   * <code>optional double day_upl = 6;</code>
   * @return The dayUpl.
   */
  double getDayUpl();

  /**
   * <code>optional double day_upl_trade = 7;</code>
   */
  boolean hasDayUplTrade();
  /**
   * <code>optional double day_upl_trade = 7;</code>
   * @return The dayUplTrade.
   */
  double getDayUplTrade();

  /**
   * <pre>
   * Day Realized P/L
   * </pre>
   *
   * <code>optional double day_rpl = 8;</code>
   */
  boolean hasDayRpl();
  /**
   * <pre>
   * Day Realized P/L
   * </pre>
   *
   * <code>optional double day_rpl = 8;</code>
   * @return The dayRpl.
   */
  double getDayRpl();

  /**
   * <pre>
   * Warning P/L
   * </pre>
   *
   * <code>optional int32 warning_pl = 9;</code>
   */
  boolean hasWarningPl();
  /**
   * <pre>
   * Warning P/L
   * </pre>
   *
   * <code>optional int32 warning_pl = 9;</code>
   * @return The warningPl.
   */
  int getWarningPl();

  /**
   * <pre>
   * Warning loss limit
   * </pre>
   *
   * <code>optional int32 warning_loss_limit = 10;</code>
   */
  boolean hasWarningLossLimit();
  /**
   * <pre>
   * Warning loss limit
   * </pre>
   *
   * <code>optional int32 warning_loss_limit = 10;</code>
   * @return The warningLossLimit.
   */
  int getWarningLossLimit();

  /**
   * <pre>
   * Warning margin
   * </pre>
   *
   * <code>optional int32 warning_margin = 11;</code>
   */
  boolean hasWarningMargin();
  /**
   * <pre>
   * Warning margin
   * </pre>
   *
   * <code>optional int32 warning_margin = 11;</code>
   * @return The warningMargin.
   */
  int getWarningMargin();

  /**
   * <pre>
   * Total number of working orders
   * </pre>
   *
   * <code>optional int32 total_working_orders = 12;</code>
   */
  boolean hasTotalWorkingOrders();
  /**
   * <pre>
   * Total number of working orders
   * </pre>
   *
   * <code>optional int32 total_working_orders = 12;</code>
   * @return The totalWorkingOrders.
   */
  int getTotalWorkingOrders();

  /**
   * <pre>
   * Total working volume
   * </pre>
   *
   * <code>optional int32 total_working_volume = 13;</code>
   */
  boolean hasTotalWorkingVolume();
  /**
   * <pre>
   * Total working volume
   * </pre>
   *
   * <code>optional int32 total_working_volume = 13;</code>
   * @return The totalWorkingVolume.
   */
  int getTotalWorkingVolume();

  /**
   * <pre>
   * Is the live margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_live_margin = 14;</code>
   */
  boolean hasIsAlertingLiveMargin();
  /**
   * <pre>
   * Is the live margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_live_margin = 14;</code>
   * @return The isAlertingLiveMargin.
   */
  boolean getIsAlertingLiveMargin();

  /**
   * <pre>
   * Is the full margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_full_margin = 15;</code>
   */
  boolean hasIsAlertingFullMargin();
  /**
   * <pre>
   * Is the full margin alerting
   * </pre>
   *
   * <code>optional bool is_alerting_full_margin = 15;</code>
   * @return The isAlertingFullMargin.
   */
  boolean getIsAlertingFullMargin();
}
