package com.melsanex.platform.service.cts.proto;

/**
 * Builder for Auth$LoginResponse$Account. As with the login request builder, each mutator calls
 * copyOnWrite() first, so that messages already built from this builder stay unchanged.
 */
public final class Auth$LoginResponse$Account$Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Auth$LoginResponse$Account, Auth$LoginResponse$Account$Builder> implements
      Auth$LoginResponse$AccountOrBuilder {
    Auth$LoginResponse$Account$Builder() {
      // Starts from the shared default instance. The first mutation replaces it with a private
      // copy, so the default instance is never modified.
      super(Auth$LoginResponse$Account.DEFAULT_INSTANCE);
    }


    /**
     * @return The accountId.
     */
    @java.lang.Override
    public java.lang.String getAccountId() {
      return instance.getAccountId();
    }
    /**
     * @return The bytes for accountId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountIdBytes() {
      // Encodes the stored String as UTF-8 on each call; no cached ByteString is kept here.
      return instance.getAccountIdBytes();
    }
    /**
     * @param value The accountId to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setAccountId(
        java.lang.String value) {
      // Copy before the write; skipping this step would mutate a message already returned by
      // build() or the shared default.
      copyOnWrite();
      instance.setAccountId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder clearAccountId() {
      copyOnWrite();
      // Puts the field back to the default instance's value.
      instance.clearAccountId();
      return this;
    }
    /**
     * @param value The bytes for accountId to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setAccountIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Passes the bytes on to the message's setter unchanged; this builder does no checking of
      // its own.
      instance.setAccountIdBytes(value);
      return this;
    }

    /**
     * @return The accountNumber.
     */
    @java.lang.Override
    public java.lang.String getAccountNumber() {
      return instance.getAccountNumber();
    }
    /**
     * @return The bytes for accountNumber.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountNumberBytes() {
      return instance.getAccountNumberBytes();
    }
    /**
     * @param value The accountNumber to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setAccountNumber(
        java.lang.String value) {
      copyOnWrite();
      instance.setAccountNumber(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder clearAccountNumber() {
      copyOnWrite();
      instance.clearAccountNumber();
      return this;
    }
    /**
     * @param value The bytes for accountNumber to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setAccountNumberBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAccountNumberBytes(value);
      return this;
    }

    /**
     * @return The accountName.
     */
    @java.lang.Override
    public java.lang.String getAccountName() {
      return instance.getAccountName();
    }
    /**
     * @return The bytes for accountName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAccountNameBytes() {
      return instance.getAccountNameBytes();
    }
    /**
     * @param value The accountName to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setAccountName(
        java.lang.String value) {
      copyOnWrite();
      instance.setAccountName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder clearAccountName() {
      copyOnWrite();
      instance.clearAccountName();
      return this;
    }
    /**
     * @param value The bytes for accountName to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setAccountNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAccountNameBytes(value);
      return this;
    }

    /**
     * @return The displayName.
     */
    @java.lang.Override
    public java.lang.String getDisplayName() {
      return instance.getDisplayName();
    }
    /**
     * @return The bytes for displayName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDisplayNameBytes() {
      return instance.getDisplayNameBytes();
    }
    /**
     * @param value The displayName to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setDisplayName(
        java.lang.String value) {
      copyOnWrite();
      instance.setDisplayName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder clearDisplayName() {
      copyOnWrite();
      instance.clearDisplayName();
      return this;
    }
    /**
     * @param value The bytes for displayName to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setDisplayNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDisplayNameBytes(value);
      return this;
    }

    /**
     * @return The enum numeric value on the wire for mode.
     */
    @java.lang.Override
    public int getModeValue() {
      // Raw wire number for mode; it may hold a number that Enums$AccountMode has no constant for.
      return instance.getModeValue();
    }
    /**
     * @param value The enum numeric value on the wire for mode to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setModeValue(int value) {
      copyOnWrite();
      // The number is passed on unchecked, so an unknown mode number can be stored here and
      // serialized.
      instance.setModeValue(value);
      return this;
    }
    /**
     * @return The mode.
     */
    @java.lang.Override
    public Enums$AccountMode getMode() {
      // Whatever the message returns for a number with no matching Enums$AccountMode constant is
      // returned here unchanged.
      return instance.getMode();
    }
    /**
     * @param value The mode to set.
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder setMode(Enums$AccountMode value) {
      copyOnWrite();
      // The enum is passed on to the message's setter; the stored number is read back through
      // getModeValue().
      instance.setMode(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Auth$LoginResponse$Account$Builder clearMode() {
      copyOnWrite();
      // Resets mode to the message's default, the value an unset field reads as.
      instance.clearMode();
      return this;
    }
  }
