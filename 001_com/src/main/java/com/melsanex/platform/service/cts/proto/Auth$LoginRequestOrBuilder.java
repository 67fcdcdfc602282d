package com.melsanex.platform.service.cts.proto;

/**
 * Read-only view shared by Auth$LoginRequest and its builder, so code can take either one. Every
 * string getter returns "" rather than null when the field is unset, and the Bytes variants return
 * the same text encoded as UTF-8. getPriceFormatValue() gives the raw wire number;
 * getPriceFormat() maps unknown numbers to UNRECOGNIZED.
 */
public  interface Auth$LoginRequestOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string api_key = 1;</code>
   * @return The apiKey.
   */
  java.lang.String getApiKey();
  /**
   * <code>string api_key = 1;</code>
   * @return The bytes for apiKey.
   */
  com.google.protobuf.ByteString
      getApiKeyBytes();

  /**
   * <code>string firm = 2;</code>
   * @return The firm.
   */
  java.lang.String getFirm();
  /**
   * <code>string firm = 2;</code>
   * @return The bytes for firm.
   */
  com.google.protobuf.ByteString
      getFirmBytes();

  /**
   * <code>string username = 3;</code>
   * @return The username.
   */
  java.lang.String getUsername();
  /**
   * <code>string username = 3;</code>
   * @return The bytes for username.
   */
  com.google.protobuf.ByteString
      getUsernameBytes();

  /**
   * <code>string password = 4;</code>
   * @return The password.
   */
  java.lang.String getPassword();
  /**
   * <code>string password = 4;</code>
   * @return The bytes for password.
   */
  com.google.protobuf.ByteString
      getPasswordBytes();

  /**
   * <code>string app_name = 5;</code>
   * @return The appName.
   */
  java.lang.String getAppName();
  /**
   * <code>string app_name = 5;</code>
   * @return The bytes for appName.
   */
  com.google.protobuf.ByteString
      getAppNameBytes();

  /**
   * <code>string app_license = 6;</code>
   * @return The appLicense.
   */
  java.lang.String getAppLicense();
  /**
   * <code>string app_license = 6;</code>
   * @return The bytes for appLicense.
   */
  com.google.protobuf.ByteString
      getAppLicenseBytes();

  /**
   * <code>PriceFormat price_format = 10;</code>
   * @return The enum numeric value on the wire for priceFormat.
   */
  int getPriceFormatValue();
  /**
   * <code>PriceFormat price_format = 10;</code>
   * @return The priceFormat.
   */
  Enums$PriceFormat getPriceFormat();
}
