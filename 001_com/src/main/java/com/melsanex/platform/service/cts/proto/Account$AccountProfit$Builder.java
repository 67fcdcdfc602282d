package com.melsanex.platform.service.cts.proto;

/**
 * Builder for Account$AccountProfit on the protobuf lite runtime. It holds one message in the
 * inherited field instance, and every getter reads that message directly, so there is no separate
 * builder-side copy to keep in step.
 */
public final class Account$AccountProfit$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Account$AccountProfit, Account$AccountProfit$Builder> implements
    Account$AccountProfitOrBuilder {
  Account$AccountProfit$Builder() {
    // The builder starts from DEFAULT_INSTANCE and relies on copyOnWrite to clone it before the
    // first write, so the default stays unchanged for every other user.
    super(Account$AccountProfit.DEFAULT_INSTANCE);
  }


  /**
   * @return The accountId.
   */
  @Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  /**
   * @return The bytes for accountId.
   */
  @Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setAccountId(
      java.lang.String value) {
    // copyOnWrite must run before each mutation. If it were dropped, a setter could write into a
    // message that build() has already handed out, or into the shared default instance, and a
    // caller holding that message would see it change.
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  /**
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  /**
   * Presence is tracked apart from the value, so an update time that was never set can be told
   * apart from one set to the epoch.
   */
  @java.lang.Override
  public boolean hasUpdateTime() {
    return instance.hasUpdateTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getUpdateTime() {
    return instance.getUpdateTime();
  }
  public Account$AccountProfit$Builder setUpdateTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    instance.setUpdateTime(value);
    return this;
    }
  public Account$AccountProfit$Builder setUpdateTime(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    copyOnWrite();
    // The nested builder is built at once and its result is stored. Later changes to
    // builderForValue do not reach this message unless this setter is called again.
    instance.setUpdateTime(builderForValue.build());
    return this;
  }
  public Account$AccountProfit$Builder mergeUpdateTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    // Merging combines the given Timestamp with any update time already set, instead of replacing
    // the whole value the way setUpdateTime does. With no update time set, the result is the given
    // value.
    instance.mergeUpdateTime(value);
    return this;
  }
  /**
   * After clearing, hasUpdateTime() returns false and getUpdateTime() falls back to the Timestamp
   * default rather than the value that was stored.
   */
  public Account$AccountProfit$Builder clearUpdateTime() {  copyOnWrite();
    instance.clearUpdateTime();
    return this;
  }

  /**
   * @return Whether the upl field is set.
   */
  @java.lang.Override
  public boolean hasUpl() {
    return instance.hasUpl();
  }
  /**
   * @return The upl.
   */
  @java.lang.Override
  public double getUpl() {
    return instance.getUpl();
  }
  /**
   * @param value The upl to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setUpl(double value) {
    copyOnWrite();
    instance.setUpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearUpl() {  copyOnWrite();
    instance.clearUpl();
    return this;
  }

  /**
   * @return Whether the uplTrade field is set.
   */
  @java.lang.Override
  public boolean hasUplTrade() {
    return instance.hasUplTrade();
  }
  /**
   * @return The uplTrade.
   */
  @java.lang.Override
  public double getUplTrade() {
    return instance.getUplTrade();
  }
  /**
   * @param value The uplTrade to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setUplTrade(double value) {
    copyOnWrite();
    instance.setUplTrade(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearUplTrade() {  copyOnWrite();
    instance.clearUplTrade();
    return this;
  }

  /**
   * @return Whether the rpl field is set.
   */
  @java.lang.Override
  public boolean hasRpl() {
    return instance.hasRpl();
  }
  /**
   * @return The rpl.
   */
  @java.lang.Override
  public double getRpl() {
    return instance.getRpl();
  }
  /**
   * @param value The rpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setRpl(double value) {
    copyOnWrite();
    instance.setRpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearRpl() {  copyOnWrite();
    instance.clearRpl();
    return this;
  }

  /**
   * @return Whether the dayUpl field is set.
   */
  @java.lang.Override
  public boolean hasDayUpl() {
    return instance.hasDayUpl();
  }
  /**
   * @return The dayUpl.
   */
  @java.lang.Override
  public double getDayUpl() {
    return instance.getDayUpl();
  }
  /**
   * @param value The dayUpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setDayUpl(double value) {
    copyOnWrite();
    instance.setDayUpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearDayUpl() {  copyOnWrite();
    instance.clearDayUpl();
    return this;
  }

  /**
   * @return Whether the dayUplTrade field is set.
   */
  @java.lang.Override
  public boolean hasDayUplTrade() {
    return instance.hasDayUplTrade();
  }
  /**
   * @return The dayUplTrade.
   */
  @java.lang.Override
  public double getDayUplTrade() {
    return instance.getDayUplTrade();
  }
  /**
   * @param value The dayUplTrade to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setDayUplTrade(double value) {
    copyOnWrite();
    instance.setDayUplTrade(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearDayUplTrade() {  copyOnWrite();
    instance.clearDayUplTrade();
    return this;
  }

  /**
   * @return Whether the dayRpl field is set.
   */
  @java.lang.Override
  public boolean hasDayRpl() {
    return instance.hasDayRpl();
  }
  /**
   * @return The dayRpl.
   */
  @java.lang.Override
  public double getDayRpl() {
    return instance.getDayRpl();
  }
  /**
   * @param value The dayRpl to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setDayRpl(double value) {
    copyOnWrite();
    instance.setDayRpl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearDayRpl() {  copyOnWrite();
    instance.clearDayRpl();
    return this;
  }

  /**
   * @return Whether the warningPl field is set.
   */
  @java.lang.Override
  public boolean hasWarningPl() {
    return instance.hasWarningPl();
  }
  /**
   * @return The warningPl.
   */
  @java.lang.Override
  public int getWarningPl() {
    return instance.getWarningPl();
  }
  /**
   * @param value The warningPl to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setWarningPl(int value) {
    copyOnWrite();
    instance.setWarningPl(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearWarningPl() {  copyOnWrite();
    instance.clearWarningPl();
    return this;
  }

  /**
   * @return Whether the warningLossLimit field is set.
   */
  @java.lang.Override
  public boolean hasWarningLossLimit() {
    return instance.hasWarningLossLimit();
  }
  /**
   * @return The warningLossLimit.
   */
  @java.lang.Override
  public int getWarningLossLimit() {
    return instance.getWarningLossLimit();
  }
  /**
   * @param value The warningLossLimit to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setWarningLossLimit(int value) {
    copyOnWrite();
    instance.setWarningLossLimit(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearWarningLossLimit() {  copyOnWrite();
    instance.clearWarningLossLimit();
    return this;
  }

  /**
   * @return Whether the warningMargin field is set.
   */
  @java.lang.Override
  public boolean hasWarningMargin() {
    return instance.hasWarningMargin();
  }
  /**
   * @return The warningMargin.
   */
  @java.lang.Override
  public int getWarningMargin() {
    return instance.getWarningMargin();
  }
  /**
   * @param value The warningMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setWarningMargin(int value) {
    copyOnWrite();
    instance.setWarningMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearWarningMargin() {  copyOnWrite();
    instance.clearWarningMargin();
    return this;
  }

  /**
   * @return Whether the totalWorkingOrders field is set.
   */
  @java.lang.Override
  public boolean hasTotalWorkingOrders() {
    return instance.hasTotalWorkingOrders();
  }
  /**
   * @return The totalWorkingOrders.
   */
  @java.lang.Override
  public int getTotalWorkingOrders() {
    return instance.getTotalWorkingOrders();
  }
  /**
   * @param value The totalWorkingOrders to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setTotalWorkingOrders(int value) {
    copyOnWrite();
    instance.setTotalWorkingOrders(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearTotalWorkingOrders() {  copyOnWrite();
    instance.clearTotalWorkingOrders();
    return this;
  }

  /**
   * @return Whether the totalWorkingVolume field is set.
   */
  @java.lang.Override
  public boolean hasTotalWorkingVolume() {
    return instance.hasTotalWorkingVolume();
  }
  /**
   * @return The totalWorkingVolume.
   */
  @java.lang.Override
  public int getTotalWorkingVolume() {
    return instance.getTotalWorkingVolume();
  }
  /**
   * @param value The totalWorkingVolume to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setTotalWorkingVolume(int value) {
    copyOnWrite();
    instance.setTotalWorkingVolume(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearTotalWorkingVolume() {  copyOnWrite();
    instance.clearTotalWorkingVolume();
    return this;
  }

  /**
   * @return Whether the isAlertingLiveMargin field is set.
   */
  @java.lang.Override
  public boolean hasIsAlertingLiveMargin() {
    return instance.hasIsAlertingLiveMargin();
  }
  /**
   * @return The isAlertingLiveMargin.
   */
  @java.lang.Override
  public boolean getIsAlertingLiveMargin() {
    return instance.getIsAlertingLiveMargin();
  }
  /**
   * @param value The isAlertingLiveMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setIsAlertingLiveMargin(boolean value) {
    copyOnWrite();
    instance.setIsAlertingLiveMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearIsAlertingLiveMargin() {  copyOnWrite();
    instance.clearIsAlertingLiveMargin();
    return this;
  }

  /**
   * @return Whether the isAlertingFullMargin field is set.
   */
  @java.lang.Override
  public boolean hasIsAlertingFullMargin() {
    return instance.hasIsAlertingFullMargin();
  }
  /**
   * @return The isAlertingFullMargin.
   */
  @java.lang.Override
  public boolean getIsAlertingFullMargin() {
    return instance.getIsAlertingFullMargin();
  }
  /**
   * @param value The isAlertingFullMargin to set.
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder setIsAlertingFullMargin(boolean value) {
    copyOnWrite();
    instance.setIsAlertingFullMargin(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public Account$AccountProfit$Builder clearIsAlertingFullMargin() {  copyOnWrite();
    instance.clearIsAlertingFullMargin();
    return this;
  }
}
