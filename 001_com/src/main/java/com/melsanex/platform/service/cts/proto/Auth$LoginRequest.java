package com.melsanex.platform.service.cts.proto;

public  final class Auth$LoginRequest extends
    com.google.protobuf.GeneratedMessageLite<
        Auth$LoginRequest, Auth$LoginRequest$Builder> implements
    Auth$LoginRequestOrBuilder {
  private Auth$LoginRequest() {
    apiKey_ = "";
    firm_ = "";
    username_ = "";
    password_ = "";
    appName_ = "";
    appLicense_ = "";
  }
  public static final int API_KEY_FIELD_NUMBER = 1;
  private java.lang.String apiKey_;
  /**
   * <code>string api_key = 1;</code>
   * @return The apiKey.
   */
  @java.lang.Override
  public java.lang.String getApiKey() {
    return apiKey_;
  }
  /**
   * <code>string api_key = 1;</code>
   * @return The bytes for apiKey.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getApiKeyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(apiKey_);
  }
  /**
   * <code>string api_key = 1;</code>
   * @param value The apiKey to set.
   */
  final void setApiKey(
      java.lang.String value) {
    value.getClass();
  
    apiKey_ = value;
  }
  /**
   * <code>string api_key = 1;</code>
   */
  final void clearApiKey() {
    
    apiKey_ = getDefaultInstance().getApiKey();
  }
  /**
   * <code>string api_key = 1;</code>
   * @param value The bytes for apiKey to set.
   */
  final void setApiKeyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    apiKey_ = value.toStringUtf8();
    
  }

  public static final int FIRM_FIELD_NUMBER = 2;
  private java.lang.String firm_;
  /**
   * <code>string firm = 2;</code>
   * @return The firm.
   */
  @java.lang.Override
  public java.lang.String getFirm() {
    return firm_;
  }
  /**
   * <code>string firm = 2;</code>
   * @return The bytes for firm.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFirmBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firm_);
  }
  /**
   * <code>string firm = 2;</code>
   * @param value The firm to set.
   */
  final void setFirm(
      java.lang.String value) {
    value.getClass();
  
    firm_ = value;
  }
  /**
   * <code>string firm = 2;</code>
   */
  final void clearFirm() {
    
    firm_ = getDefaultInstance().getFirm();
  }
  /**
   * <code>string firm = 2;</code>
   * @param value The bytes for firm to set.
   */
  final void setFirmBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    firm_ = value.toStringUtf8();
    
  }

  public static final int USERNAME_FIELD_NUMBER = 3;
  private java.lang.String username_;
  /**
   * <code>string username = 3;</code>
   * @return The username.
   */
  @java.lang.Override
  public java.lang.String getUsername() {
    return username_;
  }
  /**
   * <code>string username = 3;</code>
   * @return The bytes for username.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUsernameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(username_);
  }
  /**
   * <code>string username = 3;</code>
   * @param value The username to set.
   */
  final void setUsername(
      java.lang.String value) {
    value.getClass();
  
    username_ = value;
  }
  /**
   * <code>string username = 3;</code>
   */
  final void clearUsername() {
    
    username_ = getDefaultInstance().getUsername();
  }
  /**
   * <code>string username = 3;</code>
   * @param value The bytes for username to set.
   */
  final void setUsernameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    username_ = value.toStringUtf8();
    
  }

  public static final int PASSWORD_FIELD_NUMBER = 4;
  private java.lang.String password_;
  /**
   * <code>string password = 4;</code>
   * @return The password.
   */
  @java.lang.Override
  public java.lang.String getPassword() {
    return password_;
  }
  /**
   * <code>string password = 4;</code>
   * @return The bytes for password.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPasswordBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(password_);
  }
  /**
   * <code>string password = 4;</code>
   * @param value The password to set.
   */
  final void setPassword(
      java.lang.String value) {
    value.getClass();
  
    password_ = value;
  }
  /**
   * <code>string password = 4;</code>
   */
  final void clearPassword() {
    
    password_ = getDefaultInstance().getPassword();
  }
  /**
   * <code>string password = 4;</code>
   * @param value The bytes for password to set.
   */
  final void setPasswordBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    password_ = value.toStringUtf8();
    
  }

  public static final int APP_NAME_FIELD_NUMBER = 5;
  private java.lang.String appName_;
  /**
   * <code>string app_name = 5;</code>
   * @return The appName.
   */
  @java.lang.Override
  public java.lang.String getAppName() {
    return appName_;
  }
  /**
   * <code>string app_name = 5;</code>
   * @return The bytes for appName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAppNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(appName_);
  }
  /**
   * <code>string app_name = 5;</code>
   * @param value The appName to set.
   */
  final void setAppName(
      java.lang.String value) {
    value.getClass();
  
    appName_ = value;
  }
  /**
   * <code>string app_name = 5;</code>
   */
  final void clearAppName() {
    
    appName_ = getDefaultInstance().getAppName();
  }
  /**
   * <code>string app_name = 5;</code>
   * @param value The bytes for appName to set.
   */
  final void setAppNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    appName_ = value.toStringUtf8();
    
  }

  public static final int APP_LICENSE_FIELD_NUMBER = 6;
  private java.lang.String appLicense_;
  /**
   * <code>string app_license = 6;</code>
   * @return The appLicense.
   */
  @java.lang.Override
  public java.lang.String getAppLicense() {
    return appLicense_;
  }
  /**
   * <code>string app_license = 6;</code>
   * @return The bytes for appLicense.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAppLicenseBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(appLicense_);
  }
  /**
   * <code>string app_license = 6;</code>
   * @param value The appLicense to set.
   */
  final void setAppLicense(
      java.lang.String value) {
    value.getClass();
  
    appLicense_ = value;
  }
  /**
   * <code>string app_license = 6;</code>
   */
  final void clearAppLicense() {
    
    appLicense_ = getDefaultInstance().getAppLicense();
  }
  /**
   * <code>string app_license = 6;</code>
   * @param value The bytes for appLicense to set.
   */
  final void setAppLicenseBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    appLicense_ = value.toStringUtf8();
    
  }

  public static final int PRICE_FORMAT_FIELD_NUMBER = 10;
  private int priceFormat_;
  /**
   * <code>PriceFormat price_format = 10;</code>
   * @return The enum numeric value on the wire for priceFormat.
   */
  @java.lang.Override
  public int getPriceFormatValue() {
    return priceFormat_;
  }
  /**
   * <code>PriceFormat price_format = 10;</code>
   * @return The priceFormat.
   */
  @java.lang.Override
  public Enums$PriceFormat getPriceFormat() {
    Enums$PriceFormat result = Enums$PriceFormat.forNumber(priceFormat_);
    return result == null ? Enums$PriceFormat.UNRECOGNIZED : result;
  }
  /**
   * <code>PriceFormat price_format = 10;</code>
   * @param value The enum numeric value on the wire for priceFormat to set.
   */
  final void setPriceFormatValue(int value) {
      priceFormat_ = value;
  }
  /**
   * <code>PriceFormat price_format = 10;</code>
   * @param value The priceFormat to set.
   */
  final void setPriceFormat(Enums$PriceFormat value) {
    priceFormat_ = value.getNumber();
      
  }
  /**
   * <code>PriceFormat price_format = 10;</code>
   */
  final void clearPriceFormat() {
    
    priceFormat_ = 0;
  }

  public static Auth$LoginRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Auth$LoginRequest parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Auth$LoginRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Auth$LoginRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Auth$LoginRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Auth$LoginRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Auth$LoginRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Auth$LoginRequest parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Auth$LoginRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Auth$LoginRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Auth$LoginRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Auth$LoginRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Auth$LoginRequest$Builder newBuilder() {
    return (Auth$LoginRequest$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Auth$LoginRequest$Builder newBuilder(Auth$LoginRequest prototype) {
    return (Auth$LoginRequest$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Auth$LoginRequest();
      }
      case NEW_BUILDER: {
        return new Auth$LoginRequest$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "apiKey_",
            "firm_",
            "username_",
            "password_",
            "appName_",
            "appLicense_",
            "priceFormat_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0000\u0001\n\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u0208\u0006\u0208\n\f";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Auth$LoginRequest> parser = PARSER;
        if (parser == null) {
          synchronized (Auth$LoginRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Auth$LoginRequest>(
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


  static final Auth$LoginRequest DEFAULT_INSTANCE;
  static {
    Auth$LoginRequest defaultInstance = new Auth$LoginRequest();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      Auth$LoginRequest.class, defaultInstance);
  }

  public static Auth$LoginRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Auth$LoginRequest> PARSER;

  public static com.google.protobuf.Parser<Auth$LoginRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
