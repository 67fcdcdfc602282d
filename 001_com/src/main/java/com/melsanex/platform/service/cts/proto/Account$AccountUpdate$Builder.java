/*
 * Mutable builder for the account update message: each setter first calls copyOnWrite and then
 * forwards the change to the wrapped message held in the inherited instance field, while each
 * getter reads straight from that message without copying. The wrapped message starts from the
 * message type's default instance, so a fresh builder reports every field at its default until it
 * is set. Mutators return the builder itself so calls can be chained, and the finished message is
 * taken with the inherited build method. Amounts are doubles with no presence check, while the
 * four Timestamp fields add has, merge and builder-taking setter variants.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.GeneratedMessageLite$Builder;

/**
 * Implements the read interface for this message, so code written against that interface can read
 * fields from a builder still in progress.
 */
public final class Account$AccountUpdate$Builder extends
    GeneratedMessageLite$Builder implements
    Account$AccountUpdateOrBuilder {
  /**
   * Package-private, so builders are obtained through code in this package; it seeds from the
   * shared default instance, and the copyOnWrite before each mutation keeps that shared instance
   * from being altered.
   */
  Account$AccountUpdate$Builder() {
    super(Account$AccountUpdate.DEFAULT_INSTANCE);
  }

  @java.lang.Override
  public String getAccountId() {
    // Reads from the current wrapped message, so the value reflects every setter applied so far on
    // this builder.
    return ((Account$AccountUpdate) instance).getAccountId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    // Gives the account id as a ByteString rather than a String; both getters read the one stored
    // field.
    return ((Account$AccountUpdate) instance).getAccountIdBytes();
  }
  public Account$AccountUpdate$Builder setAccountId(
      String value) {
    // copyOnWrite must run before the change: if this builder's message was already returned by
    // build(), mutating it in place would alter that returned message, so a private copy is made
    // first.
    copyOnWrite();
    ((Account$AccountUpdate) instance).setAccountId(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearAccountId() {
    // Clearing puts the account id back to its default, the same value a fresh builder reports.
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearAccountId();
    return this;
  }
  public Account$AccountUpdate$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    // Byte-based counterpart of setAccountId that writes the same field; whichever of the two
    // setters runs last wins.
    copyOnWrite();
    ((Account$AccountUpdate) instance).setAccountIdBytes(value);
    return this;
  }

  @java.lang.Override
  public int getStatusValue() {
    // Returns the stored status as its raw number rather than converting it to an
    // Enums$AccountStatus constant.
    return ((Account$AccountUpdate) instance).getStatusValue();
  }
  /**
   * Takes the raw number directly instead of an enum constant, so a caller can forward a status
   * number it already holds unchanged.
   */
  public Account$AccountUpdate$Builder setStatusValue(int value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setStatusValue(value);
    return this;
  }
  @java.lang.Override
  public Enums$AccountStatus getStatus() {
    // Reads the same field that getStatusValue returns, but as an Enums$AccountStatus constant.
    return ((Account$AccountUpdate) instance).getStatus();
  }
  /**
   * Enum-typed setter for the same field as setStatusValue; either one replaces what the other
   * stored.
   */
  public Account$AccountUpdate$Builder setStatus(Enums$AccountStatus value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setStatus(value);
    return this;
  }
  /**
   * One clear serves both status setters because they share a single field.
   */
  public Account$AccountUpdate$Builder clearStatus() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearStatus();
    return this;
  }

  /**
   * Balance has no has-method, so through this builder a cleared balance cannot be told apart from
   * one explicitly set to 0.0.
   */
  @java.lang.Override
  public double getBalance() {
    return ((Account$AccountUpdate) instance).getBalance();
  }
  /**
   * Amount setters like this one accept any double with no range check here, so negative or
   * non-finite values are forwarded to the message unchanged.
   */
  public Account$AccountUpdate$Builder setBalance(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setBalance(value);
    return this;
  }
  /**
   * Clear methods call copyOnWrite too, since resetting a field is a mutation just like a setter.
   */
  public Account$AccountUpdate$Builder clearBalance() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearBalance();
    return this;
  }

  @java.lang.Override
  public double getRpl() {
    return ((Account$AccountUpdate) instance).getRpl();
  }
  public Account$AccountUpdate$Builder setRpl(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setRpl(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearRpl() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearRpl();
    return this;
  }

  @java.lang.Override
  public double getOvernightUpl() {
    return ((Account$AccountUpdate) instance).getOvernightUpl();
  }
  public Account$AccountUpdate$Builder setOvernightUpl(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setOvernightUpl(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearOvernightUpl() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearOvernightUpl();
    return this;
  }

  /**
   * The margin figures that follow (margin, day, full, base, alerting, pre-trade) are separate
   * fields; none is computed from another in this builder, so a caller must set each one it needs.
   */
  @java.lang.Override
  public double getMargin() {
    return ((Account$AccountUpdate) instance).getMargin();
  }
  public Account$AccountUpdate$Builder setMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearMargin();
    return this;
  }

  @java.lang.Override
  public double getDayMargin() {
    return ((Account$AccountUpdate) instance).getDayMargin();
  }
  public Account$AccountUpdate$Builder setDayMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setDayMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearDayMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearDayMargin();
    return this;
  }

  @java.lang.Override
  public double getFullMargin() {
    return ((Account$AccountUpdate) instance).getFullMargin();
  }
  public Account$AccountUpdate$Builder setFullMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setFullMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearFullMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearFullMargin();
    return this;
  }

  @java.lang.Override
  public double getBaseMargin() {
    return ((Account$AccountUpdate) instance).getBaseMargin();
  }
  public Account$AccountUpdate$Builder setBaseMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setBaseMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearBaseMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearBaseMargin();
    return this;
  }

  @java.lang.Override
  public double getAlertingMargin() {
    return ((Account$AccountUpdate) instance).getAlertingMargin();
  }
  public Account$AccountUpdate$Builder setAlertingMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setAlertingMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearAlertingMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearAlertingMargin();
    return this;
  }

  @java.lang.Override
  public double getPreTradeMargin() {
    return ((Account$AccountUpdate) instance).getPreTradeMargin();
  }
  public Account$AccountUpdate$Builder setPreTradeMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setPreTradeMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearPreTradeMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearPreTradeMargin();
    return this;
  }

  @java.lang.Override
  public double getMp() {
    return ((Account$AccountUpdate) instance).getMp();
  }
  public Account$AccountUpdate$Builder setMp(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setMp(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearMp() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearMp();
    return this;
  }

  @java.lang.Override
  public double getPremium() {
    return ((Account$AccountUpdate) instance).getPremium();
  }
  public Account$AccountUpdate$Builder setPremium(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setPremium(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearPremium() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearPremium();
    return this;
  }

  /**
   * Getters are plain delegates with no caching, so a read right after a set returns the new
   * value.
   */
  @java.lang.Override
  public double getLongMp() {
    return ((Account$AccountUpdate) instance).getLongMp();
  }
  public Account$AccountUpdate$Builder setLongMp(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setLongMp(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearLongMp() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearLongMp();
    return this;
  }

  @java.lang.Override
  public double getShortMp() {
    return ((Account$AccountUpdate) instance).getShortMp();
  }
  public Account$AccountUpdate$Builder setShortMp(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setShortMp(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearShortMp() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearShortMp();
    return this;
  }

  @java.lang.Override
  public double getFeesAndCommissions() {
    return ((Account$AccountUpdate) instance).getFeesAndCommissions();
  }
  public Account$AccountUpdate$Builder setFeesAndCommissions(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setFeesAndCommissions(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearFeesAndCommissions() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearFeesAndCommissions();
    return this;
  }

  /**
   * Previous-value fields are stored independently; nothing in this builder shifts the old margin
   * into prevMargin when setMargin is called.
   */
  @java.lang.Override
  public double getPrevMargin() {
    return ((Account$AccountUpdate) instance).getPrevMargin();
  }
  public Account$AccountUpdate$Builder setPrevMargin(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setPrevMargin(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearPrevMargin() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearPrevMargin();
    return this;
  }

  /**
   * Paired by name with the timestamp below, but the builder does not tie them: setting the amount
   * leaves the date untouched and the reverse.
   */
  @java.lang.Override
  public double getImportedNetLiq() {
    return ((Account$AccountUpdate) instance).getImportedNetLiq();
  }
  public Account$AccountUpdate$Builder setImportedNetLiq(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setImportedNetLiq(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearImportedNetLiq() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearImportedNetLiq();
    return this;
  }

  /**
   * Timestamp fields carry presence, so this tells an unset date apart from one set to the epoch,
   * which the getter alone cannot do.
   */
  @java.lang.Override
  public boolean hasImportedNetLiqDate() {
    return ((Account$AccountUpdate) instance).hasImportedNetLiqDate();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getImportedNetLiqDate() {
    // When unset this returns the Timestamp default rather than null, so check
    // hasImportedNetLiqDate first when absence matters.
    return ((Account$AccountUpdate) instance).getImportedNetLiqDate();
  }
  public Account$AccountUpdate$Builder setImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setImportedNetLiqDate(value);
    return this;
  }
  /**
   * Calls build() on the given builder at this moment, so later changes to that Timestamp builder
   * do not reach this message.
   */
  public Account$AccountUpdate$Builder setImportedNetLiqDate(
      com.google.protobuf.Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setImportedNetLiqDate((com.google.protobuf.Timestamp) builderForValue.build());
    return this;
  }
  /**
   * Defers to the message's merge for this field, which is distinct from the setter; use
   * setImportedNetLiqDate when the old timestamp must be fully replaced.
   */
  public Account$AccountUpdate$Builder mergeImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).mergeImportedNetLiqDate(value);
    return this;
  }
  /**
   * Clearing resets presence as well, so hasImportedNetLiqDate reports false afterwards.
   */
  public Account$AccountUpdate$Builder clearImportedNetLiqDate() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearImportedNetLiqDate();
    return this;
  }

  @java.lang.Override
  public double getPrevImportedNetLiq() {
    return ((Account$AccountUpdate) instance).getPrevImportedNetLiq();
  }
  public Account$AccountUpdate$Builder setPrevImportedNetLiq(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setPrevImportedNetLiq(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearPrevImportedNetLiq() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearPrevImportedNetLiq();
    return this;
  }

  @java.lang.Override
  public boolean hasPrevImportedNetLiqDate() {
    return ((Account$AccountUpdate) instance).hasPrevImportedNetLiqDate();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getPrevImportedNetLiqDate() {
    return ((Account$AccountUpdate) instance).getPrevImportedNetLiqDate();
  }
  public Account$AccountUpdate$Builder setPrevImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setPrevImportedNetLiqDate(value);
    return this;
  }
  public Account$AccountUpdate$Builder setPrevImportedNetLiqDate(
      com.google.protobuf.Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setPrevImportedNetLiqDate((com.google.protobuf.Timestamp) builderForValue.build());
    return this;
  }
  public Account$AccountUpdate$Builder mergePrevImportedNetLiqDate(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).mergePrevImportedNetLiqDate(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearPrevImportedNetLiqDate() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearPrevImportedNetLiqDate();
    return this;
  }

  /**
   * Filled and working delta are kept as two separate fields; this builder does not sum or net
   * them.
   */
  @java.lang.Override
  public double getFilledDelta() {
    return ((Account$AccountUpdate) instance).getFilledDelta();
  }
  public Account$AccountUpdate$Builder setFilledDelta(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setFilledDelta(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearFilledDelta() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearFilledDelta();
    return this;
  }

  @java.lang.Override
  public double getWorkingDelta() {
    return ((Account$AccountUpdate) instance).getWorkingDelta();
  }
  public Account$AccountUpdate$Builder setWorkingDelta(double value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setWorkingDelta(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearWorkingDelta() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearWorkingDelta();
    return this;
  }

  /**
   * The margin timestamp is separate from the margin amounts above; setting a margin value does
   * not set this time, so a caller needing it must set it explicitly.
   */
  @java.lang.Override
  public boolean hasMarginTime() {
    return ((Account$AccountUpdate) instance).hasMarginTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getMarginTime() {
    return ((Account$AccountUpdate) instance).getMarginTime();
  }
  public Account$AccountUpdate$Builder setMarginTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setMarginTime(value);
    return this;
  }
  /**
   * The builder argument must not be null, since build() is called on it to take the snapshot.
   */
  public Account$AccountUpdate$Builder setMarginTime(
      com.google.protobuf.Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setMarginTime((com.google.protobuf.Timestamp) builderForValue.build());
    return this;
  }
  public Account$AccountUpdate$Builder mergeMarginTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).mergeMarginTime(value);
    return this;
  }
  public Account$AccountUpdate$Builder clearMarginTime() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearMarginTime();
    return this;
  }

  @java.lang.Override
  public boolean hasAlertingTime() {
    return ((Account$AccountUpdate) instance).hasAlertingTime();
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getAlertingTime() {
    return ((Account$AccountUpdate) instance).getAlertingTime();
  }
  /**
   * Passing a finished Timestamp rather than its builder avoids the extra build() call made by the
   * overload below.
   */
  public Account$AccountUpdate$Builder setAlertingTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setAlertingTime(value);
    return this;
  }
  public Account$AccountUpdate$Builder setAlertingTime(
      com.google.protobuf.Timestamp$Builder builderForValue) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).setAlertingTime((com.google.protobuf.Timestamp) builderForValue.build());
    return this;
  }
  public Account$AccountUpdate$Builder mergeAlertingTime(com.google.protobuf.Timestamp value) {
    copyOnWrite();
    ((Account$AccountUpdate) instance).mergeAlertingTime(value);
    return this;
  }
  /**
   * After this, getAlertingTime again returns the Timestamp default and hasAlertingTime reports
   * false.
   */
  public Account$AccountUpdate$Builder clearAlertingTime() {
    copyOnWrite();
    ((Account$AccountUpdate) instance).clearAlertingTime();
    return this;
  }
}
