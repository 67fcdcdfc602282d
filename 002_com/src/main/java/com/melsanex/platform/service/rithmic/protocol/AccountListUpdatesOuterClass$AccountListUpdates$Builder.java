/*
 * Builds an account-list update message around one mutable message instance, starting from the
 * shared default instance. Getters and has-checks read that instance directly without copying.
 * Every setter and clearer first calls copyOnWrite, which gives the builder its own copy when the
 * current instance is already in use, such as one returned by build(). It then changes that copy
 * and returns this, so calls can be chained. The message's bit flags track presence for each
 * field, so a field set to its default value still reports as present.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for {@link AccountListUpdatesOuterClass$AccountListUpdates}; every change goes through a copy-on-write of the built instance.
 */
public final class AccountListUpdatesOuterClass$AccountListUpdates$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      AccountListUpdatesOuterClass$AccountListUpdates, AccountListUpdatesOuterClass$AccountListUpdates$Builder> implements
    AccountListUpdatesOuterClass$AccountListUpdatesOrBuilder {
  /**
   * Starts from the default instance, and the first mutating call copies it, so the shared default
   * is not altered.
   */
  AccountListUpdatesOuterClass$AccountListUpdates$Builder() {
    super(AccountListUpdatesOuterClass$AccountListUpdates.DEFAULT_INSTANCE);
  }


  /**
   * Returns true after setTemplateId, even for the value 0, until clearTemplateId runs;
   * getTemplateId alone cannot tell an explicit 0 from an unset field.
   */
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setTemplateId(int value) {
    // Must run before the mutation, or a message already returned by build() would change along
    // with this builder.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * Drops the presence bit and resets the value to 0.
   */
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  public String getFcmId() {
    return instance.getFcmId();
  }
  /**
   * Encodes the current string as UTF-8 into a new ByteString on each call.
   */
  public  com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * A null value throws NullPointerException from the message's setter, after copyOnWrite has
   * already run.
   */
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setFcmId(
      String value) {
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  /**
   * Removes presence and restores the empty-string default.
   */
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder clearFcmId() {
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * Stores the bytes decoded as UTF-8 and marks the field present, just as setFcmId does with the
   * decoded string.
   */
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  public boolean hasIbId() {
    return instance.hasIbId();
  }
  public String getIbId() {
    return instance.getIbId();
  }
  public  com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setIbId(
      String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  public String getAccountId() {
    return instance.getAccountId();
  }
  public  com.google.protobuf.ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setAccountId(
      String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  public boolean hasAutoLiqThresholdCurrentValue() {
    return instance.hasAutoLiqThresholdCurrentValue();
  }
  public String getAutoLiqThresholdCurrentValue() {
    return instance.getAutoLiqThresholdCurrentValue();
  }
  public  com.google.protobuf.ByteString
      getAutoLiqThresholdCurrentValueBytes() {
    return instance.getAutoLiqThresholdCurrentValueBytes();
  }
  /**
   * Keeps the threshold as a string; nothing here parses it or checks that it is numeric.
   */
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setAutoLiqThresholdCurrentValue(
      String value) {
    copyOnWrite();
    instance.setAutoLiqThresholdCurrentValue(value);
    return this;
  }
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder clearAutoLiqThresholdCurrentValue() {
    copyOnWrite();
    instance.clearAutoLiqThresholdCurrentValue();
    return this;
  }
  /**
   * As with the other byte setters, a null ByteString fails when it is decoded.
   */
  public AccountListUpdatesOuterClass$AccountListUpdates$Builder setAutoLiqThresholdCurrentValueBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAutoLiqThresholdCurrentValueBytes(value);
    return this;
  }
}
