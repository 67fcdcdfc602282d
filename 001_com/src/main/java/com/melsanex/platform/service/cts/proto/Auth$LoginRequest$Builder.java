package com.melsanex.platform.service.cts.proto;

/**
 * Builder for Auth$LoginRequest. Every setter first calls copyOnWrite() so that a message already
 * returned by build() is never changed by later edits on this builder; getters read the current
 * instance directly and need no copy.
 */
public final class Auth$LoginRequest$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Auth$LoginRequest, Auth$LoginRequest$Builder> implements
          Auth$LoginRequestOrBuilder {
    // Construct using Auth$LoginRequest.newBuilder()
    Auth$LoginRequest$Builder() {
      // Starts from the shared default instance. copyOnWrite() replaces it with a private mutable
      // copy before the first change, so the default itself is never mutated.
      super(Auth$LoginRequest.DEFAULT_INSTANCE);
    }


    /**
     * <code>string api_key = 1;</code>
     * @return The apiKey.
     */
    @java.lang.Override
    public java.lang.String getApiKey() {
      // Never returns null; an unset field reads as the empty string the message constructor
      // assigns.
      return instance.getApiKey();
    }
    /**
     * <code>string api_key = 1;</code>
     * @return The bytes for apiKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getApiKeyBytes() {
      // Builds a new UTF-8 ByteString from the stored String on every call, so repeated calls each
      // pay the encoding cost.
      return instance.getApiKeyBytes();
    }
    /**
     * <code>string api_key = 1;</code>
     * @param value The apiKey to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setApiKey(
        java.lang.String value) {
      // Must come before the instance setter; without it the write would land on a message that
      // build() may already have handed out, or on the shared default instance.
      copyOnWrite();
      // A null value throws NullPointerException from the message's null check; to reset the
      // field, use clearApiKey().
      instance.setApiKey(value);
      return this;
    }
    /**
     * <code>string api_key = 1;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearApiKey() {
      copyOnWrite();
      // Resets to the default instance's value, the empty string, which protobuf3 does not write
      // to the wire.
      instance.clearApiKey();
      return this;
    }
    /**
     * <code>string api_key = 1;</code>
     * @param value The bytes for apiKey to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setApiKeyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Bytes that are not valid UTF-8 are rejected by checkByteStringIsUtf8 before anything is
      // stored, so the field keeps its previous value.
      instance.setApiKeyBytes(value);
      return this;
    }

    /**
     * <code>string firm = 2;</code>
     * @return The firm.
     */
    @java.lang.Override
    public java.lang.String getFirm() {
      return instance.getFirm();
    }
    /**
     * <code>string firm = 2;</code>
     * @return The bytes for firm.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFirmBytes() {
      return instance.getFirmBytes();
    }
    /**
     * <code>string firm = 2;</code>
     * @param value The firm to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setFirm(
        java.lang.String value) {
      copyOnWrite();
      // A null value throws NullPointerException; an empty string is accepted and reads back the
      // same as a cleared field.
      instance.setFirm(value);
      return this;
    }
    /**
     * <code>string firm = 2;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearFirm() {
      copyOnWrite();
      instance.clearFirm();
      return this;
    }
    /**
     * <code>string firm = 2;</code>
     * @param value The bytes for firm to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setFirmBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFirmBytes(value);
      return this;
    }

    /**
     * <code>string username = 3;</code>
     * @return The username.
     */
    @java.lang.Override
    public java.lang.String getUsername() {
      return instance.getUsername();
    }
    /**
     * <code>string username = 3;</code>
     * @return The bytes for username.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUsernameBytes() {
      return instance.getUsernameBytes();
    }
    /**
     * <code>string username = 3;</code>
     * @param value The username to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setUsername(
        java.lang.String value) {
      copyOnWrite();
      // A null value throws NullPointerException; an empty string cannot be told apart from an
      // unset username after serialization.
      instance.setUsername(value);
      return this;
    }
    /**
     * <code>string username = 3;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearUsername() {
      copyOnWrite();
      instance.clearUsername();
      return this;
    }
    /**
     * <code>string username = 3;</code>
     * @param value The bytes for username to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setUsernameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setUsernameBytes(value);
      return this;
    }

    /**
     * <code>string password = 4;</code>
     * @return The password.
     */
    @java.lang.Override
    public java.lang.String getPassword() {
      return instance.getPassword();
    }
    /**
     * <code>string password = 4;</code>
     * @return The bytes for password.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPasswordBytes() {
      return instance.getPasswordBytes();
    }
    /**
     * <code>string password = 4;</code>
     * @param value The password to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setPassword(
        java.lang.String value) {
      copyOnWrite();
      // The value is held as a plain String in the message and comes back unchanged from
      // getPassword() and getPasswordBytes().
      instance.setPassword(value);
      return this;
    }
    /**
     * <code>string password = 4;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearPassword() {
      copyOnWrite();
      instance.clearPassword();
      return this;
    }
    /**
     * <code>string password = 4;</code>
     * @param value The bytes for password to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setPasswordBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Invalid UTF-8 is rejected before storing, as with the other string fields.
      instance.setPasswordBytes(value);
      return this;
    }

    /**
     * <code>string app_name = 5;</code>
     * @return The appName.
     */
    @java.lang.Override
    public java.lang.String getAppName() {
      return instance.getAppName();
    }
    /**
     * <code>string app_name = 5;</code>
     * @return The bytes for appName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppNameBytes() {
      return instance.getAppNameBytes();
    }
    /**
     * <code>string app_name = 5;</code>
     * @param value The appName to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setAppName(
        java.lang.String value) {
      copyOnWrite();
      instance.setAppName(value);
      return this;
    }
    /**
     * <code>string app_name = 5;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearAppName() {
      copyOnWrite();
      instance.clearAppName();
      return this;
    }
    /**
     * <code>string app_name = 5;</code>
     * @param value The bytes for appName to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setAppNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAppNameBytes(value);
      return this;
    }

    /**
     * <code>string app_license = 6;</code>
     * @return The appLicense.
     */
    @java.lang.Override
    public java.lang.String getAppLicense() {
      return instance.getAppLicense();
    }
    /**
     * <code>string app_license = 6;</code>
     * @return The bytes for appLicense.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppLicenseBytes() {
      return instance.getAppLicenseBytes();
    }
    /**
     * <code>string app_license = 6;</code>
     * @param value The appLicense to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setAppLicense(
        java.lang.String value) {
      copyOnWrite();
      // A null value throws NullPointerException from the message's null check.
      instance.setAppLicense(value);
      return this;
    }
    /**
     * <code>string app_license = 6;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearAppLicense() {
      copyOnWrite();
      instance.clearAppLicense();
      return this;
    }
    /**
     * <code>string app_license = 6;</code>
     * @param value The bytes for appLicense to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setAppLicenseBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAppLicenseBytes(value);
      return this;
    }

    /**
     * <code>PriceFormat price_format = 10;</code>
     * @return The enum numeric value on the wire for priceFormat.
     */
    @java.lang.Override
    public int getPriceFormatValue() {
      // Returns the raw wire number, which may be a number this build has no constant for;
      // getPriceFormat() maps such numbers to UNRECOGNIZED.
      return instance.getPriceFormatValue();
    }
    /**
     * <code>PriceFormat price_format = 10;</code>
     * @param value The enum numeric value on the wire for priceFormat to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setPriceFormatValue(int value) {
      copyOnWrite();
      // Stores any int without checking it against Enums$PriceFormat, so unknown numbers are kept
      // and sent as they are.
      instance.setPriceFormatValue(value);
      return this;
    }
    /**
     * <code>PriceFormat price_format = 10;</code>
     * @return The priceFormat.
     */
    @java.lang.Override
    public Enums$PriceFormat getPriceFormat() {
      // Returns UNRECOGNIZED, never null, when the stored number has no matching constant.
      return instance.getPriceFormat();
    }
    /**
     * <code>PriceFormat price_format = 10;</code>
     * @param value The priceFormat to set.
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder setPriceFormat(Enums$PriceFormat value) {
      copyOnWrite();
      // Stores value.getNumber(); null throws NullPointerException.
      instance.setPriceFormat(value);
      return this;
    }
    /**
     * <code>PriceFormat price_format = 10;</code>
     * @return This builder for chaining.
     */
    public Auth$LoginRequest$Builder clearPriceFormat() {
      copyOnWrite();
      // Resets the stored number to 0, the protobuf3 enum default, which is not written to the
      // wire.
      instance.clearPriceFormat();
      return this;
    }
  }
