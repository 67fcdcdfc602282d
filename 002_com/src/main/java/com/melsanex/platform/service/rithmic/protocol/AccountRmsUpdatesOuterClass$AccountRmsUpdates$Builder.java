/*
 * Mutable builder for the AccountRmsUpdates protobuf lite message. Every getter and has-check
 * reads straight from the wrapped message held in the inherited instance field. Every setter and
 * clear first calls copyOnWrite and then hands the change to the message's own mutator. The
 * template id and the update bits are plain ints. The six other fields are strings, and each can
 * be read or written either as a Java String or as a ByteString. Setters and clears return the
 * builder itself, so calls can be chained before build.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Implements the OrBuilder read interface, so code that only reads fields can take either a built
 * message or this builder.
 */
public  final class AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder extends
        GeneratedMessageLite.Builder<AccountRmsUpdatesOuterClass$AccountRmsUpdates, AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder> implements
        AccountRmsUpdatesOuterClass$AccountRmsUpdatesOrBuilder {
  AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder() {
    // Seeds the builder from the message type's shared default instance, so every field starts out
    // unset.
    super(AccountRmsUpdatesOuterClass$AccountRmsUpdates.DEFAULT_INSTANCE);
  }


  @java.lang.Override
  public boolean hasTemplateId() {
    // Reads skip copyOnWrite because they never change the wrapped message. Presence here is the
    // message's set or unset state for the field, which clearTemplateId resets.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getTemplateId();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setTemplateId(int value) {
    // copyOnWrite has to run before the mutation. Without it, a message already returned by an
    // earlier build could be changed through this builder.
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setTemplateId(value);
    // Returning this lets calls chain. For example, setTemplateId(5).setUpdateBits(1) runs two
    // copy-on-write mutations on the same builder before build is called.
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearTemplateId() {
    // Clearing also goes through copyOnWrite, because unsetting a field is still a change to the
    // wrapped message.
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearTemplateId();
    return this;
  }

  @java.lang.Override
  public boolean hasUpdateBits() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasUpdateBits();
  }
  @java.lang.Override
  public int getUpdateBits() {
    // The int is returned as stored. The builder does not check it against the UpdateBits enum, so
    // a number with no matching constant passes through unchanged.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getUpdateBits();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setUpdateBits(int value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setUpdateBits(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearUpdateBits() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearUpdateBits();
    return this;
  }

  @java.lang.Override
  public boolean hasFcmId() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasFcmId();
  }
  @java.lang.Override
  public java.lang.String getFcmId() {
    // The String getter and the ByteString getter read the same stored field.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getFcmId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getFcmIdBytes();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setFcmId(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearFcmId() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearFcmId();
    return this;
  }
  /**
   * The bytes form and setFcmId write the same field, so whichever runs last wins. Both go through
   * copyOnWrite first.
   */
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setFcmIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasIbId() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasIbId();
  }
  @java.lang.Override
  public java.lang.String getIbId() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getIbId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getIbIdBytes();
  }
  /**
   * Like every string setter here, the value goes straight to the message's mutator. Any checking
   * of the value happens there, not in the builder.
   */
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setIbId(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearIbId() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearIbId();
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setIbIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAccountId() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasAccountId();
  }
  @java.lang.Override
  public java.lang.String getAccountId() {
    // As with the other string fields, reading gives the current value of the wrapped instance. A
    // later setAccountId or clearAccountId is seen by the next read.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAccountId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAccountIdBytes();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAccountId(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearAccountId() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearAccountId();
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAccountIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAutoLiqThresholdCurrentValue() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasAutoLiqThresholdCurrentValue();
  }
  @java.lang.Override
  public java.lang.String getAutoLiqThresholdCurrentValue() {
    // The value is held as a string, not a number. Any numeric parsing is left to whoever reads
    // it.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAutoLiqThresholdCurrentValue();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAutoLiqThresholdCurrentValueBytes() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAutoLiqThresholdCurrentValueBytes();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAutoLiqThresholdCurrentValue(
      java.lang.String value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAutoLiqThresholdCurrentValue(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearAutoLiqThresholdCurrentValue() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearAutoLiqThresholdCurrentValue();
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAutoLiqThresholdCurrentValueBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAutoLiqThresholdCurrentValueBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAutoLiqPeakAccountBalance() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasAutoLiqPeakAccountBalance();
  }
  @java.lang.Override
  public java.lang.String getAutoLiqPeakAccountBalance() {
    // Also kept as a string. Comparing or doing arithmetic on it needs parsing outside this
    // builder.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAutoLiqPeakAccountBalance();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAutoLiqPeakAccountBalanceBytes() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAutoLiqPeakAccountBalanceBytes();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAutoLiqPeakAccountBalance(
      java.lang.String value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAutoLiqPeakAccountBalance(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearAutoLiqPeakAccountBalance() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearAutoLiqPeakAccountBalance();
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAutoLiqPeakAccountBalanceBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAutoLiqPeakAccountBalanceBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAutoLiqPeakAccountBalanceSsboe() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).hasAutoLiqPeakAccountBalanceSsboe();
  }
  @java.lang.Override
  public java.lang.String getAutoLiqPeakAccountBalanceSsboe() {
    // This field has its own has, get, set and clear methods. It can therefore be set or cleared
    // without touching getAutoLiqPeakAccountBalance, which sits beside it.
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAutoLiqPeakAccountBalanceSsboe();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAutoLiqPeakAccountBalanceSsboeBytes() {
    return ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).getAutoLiqPeakAccountBalanceSsboeBytes();
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAutoLiqPeakAccountBalanceSsboe(
      java.lang.String value) {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAutoLiqPeakAccountBalanceSsboe(value);
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder clearAutoLiqPeakAccountBalanceSsboe() {
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).clearAutoLiqPeakAccountBalanceSsboe();
    return this;
  }
  public AccountRmsUpdatesOuterClass$AccountRmsUpdates$Builder setAutoLiqPeakAccountBalanceSsboeBytes(
      com.google.protobuf.ByteString value) {
    // This is the last mutator. build and the other builder operations are inherited from
    // GeneratedMessageLite.Builder, and the builder adds nothing on top of them.
    copyOnWrite();
    ((AccountRmsUpdatesOuterClass$AccountRmsUpdates) instance).setAutoLiqPeakAccountBalanceSsboeBytes(value);
    return this;
  }
}
