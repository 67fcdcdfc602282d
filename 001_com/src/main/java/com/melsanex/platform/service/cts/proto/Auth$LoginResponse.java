package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf type {@code LoginResponse}
 */
public  final class Auth$LoginResponse extends
    com.google.protobuf.GeneratedMessageLite<
        Auth$LoginResponse, Auth$LoginResponse$Builder> implements
    Auth$LoginResponseOrBuilder {
  private int bitField0_;
  private Auth$LoginResponse() {
    sessionId_ = "";
    userId_ = "";
    firmId_ = "";
    roles_ = emptyProtobufList();
    errorMessage_ = "";
    exchanges_ = emptyProtobufList();
    accounts_ = emptyProtobufList();
  }
  public static final int RESULT_FIELD_NUMBER = 1;
  private int result_;
  /**
   * <code>LoginResult result = 1;</code>
   * @return The enum numeric value on the wire for result.
   */
  @java.lang.Override
  public int getResultValue() {
    return result_;
  }
  /**
   * <code>LoginResult result = 1;</code>
   * @return The result.
   */
  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.Enums$LoginResult getResult() {
    com.melsanex.platform.service.cts.proto.Enums$LoginResult result = com.melsanex.platform.service.cts.proto.Enums$LoginResult.forNumber(result_);
    return result == null ? com.melsanex.platform.service.cts.proto.Enums$LoginResult.UNRECOGNIZED : result;
  }
  /**
   * <code>LoginResult result = 1;</code>
   * @param value The enum numeric value on the wire for result to set.
   */
  final void setResultValue(int value) {
    result_ = value;
  }
  /**
   * <code>LoginResult result = 1;</code>
   * @param value The result to set.
   */
  final void setResult(com.melsanex.platform.service.cts.proto.Enums$LoginResult value) {
    result_ = value.getNumber();
  }
  /**
   * <code>LoginResult result = 1;</code>
   */
  final void clearResult() {

    result_ = 0;
  }

  public static final int SESSION_ID_FIELD_NUMBER = 2;
  private java.lang.String sessionId_;
  /**
   * <code>string session_id = 2;</code>
   * @return The sessionId.
   */
  @java.lang.Override
  public java.lang.String getSessionId() {
    return sessionId_;
  }
  /**
   * <code>string session_id = 2;</code>
   * @return The bytes for sessionId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSessionIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sessionId_);
  }
  /**
   * <code>string session_id = 2;</code>
   * @param value The sessionId to set.
   */
  final void setSessionId(
      java.lang.String value) {
    value.getClass(); // rejects null
  sessionId_ = value;
  }
  /**
   * <code>string session_id = 2;</code>
   */
  final void clearSessionId() {

    sessionId_ = getDefaultInstance().getSessionId();
  }
  /**
   * <code>string session_id = 2;</code>
   * @param value The bytes for sessionId to set.
   */
  final void setSessionIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sessionId_ = value.toStringUtf8();

  }

  public static final int USER_ID_FIELD_NUMBER = 3;
  private java.lang.String userId_;
  /**
   * <code>string user_id = 3;</code>
   * @return The userId.
   */
  @java.lang.Override
  public java.lang.String getUserId() {
    return userId_;
  }
  /**
   * <code>string user_id = 3;</code>
   * @return The bytes for userId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(userId_);
  }
  /**
   * <code>string user_id = 3;</code>
   * @param value The userId to set.
   */
  final void setUserId(
      java.lang.String value) {
    value.getClass(); // rejects null
  userId_ = value;
  }
  /**
   * <code>string user_id = 3;</code>
   */
  final void clearUserId() {

    userId_ = getDefaultInstance().getUserId();
  }
  /**
   * <code>string user_id = 3;</code>
   * @param value The bytes for userId to set.
   */
  final void setUserIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    userId_ = value.toStringUtf8();

  }

  public static final int FIRM_ID_FIELD_NUMBER = 4;
  private java.lang.String firmId_;
  /**
   * <code>string firm_id = 4;</code>
   * @return The firmId.
   */
  @java.lang.Override
  public java.lang.String getFirmId() {
    return firmId_;
  }
  /**
   * <code>string firm_id = 4;</code>
   * @return The bytes for firmId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFirmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firmId_);
  }
  /**
   * <code>string firm_id = 4;</code>
   * @param value The firmId to set.
   */
  final void setFirmId(
      java.lang.String value) {
    value.getClass(); // rejects null
  firmId_ = value;
  }
  /**
   * <code>string firm_id = 4;</code>
   */
  final void clearFirmId() {

    firmId_ = getDefaultInstance().getFirmId();
  }
  /**
   * <code>string firm_id = 4;</code>
   * @param value The bytes for firmId to set.
   */
  final void setFirmIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    firmId_ = value.toStringUtf8();

  }

  public static final int ROLES_FIELD_NUMBER = 5;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> roles_;
  /**
   * <code>repeated string roles = 5;</code>
   * @return A list containing the roles.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRolesList() {
    return roles_;
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @return The count of roles.
   */
  @java.lang.Override
  public int getRolesCount() {
    return roles_.size();
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @param index The index of the element to return.
   * @return The roles at the given index.
   */
  @java.lang.Override
  public java.lang.String getRoles(int index) {
    return roles_.get(index);
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @param index The index of the value to return.
   * @return The bytes of the roles at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRolesBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        roles_.get(index));
  }
  private void ensureRolesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = roles_;
    if (!tmp.isModifiable()) {
      roles_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @param index The index to set the value at.
   * @param value The roles to set.
   */
  final void setRoles(
      int index, java.lang.String value) {
    value.getClass(); // rejects null
    ensureRolesIsMutable();
    roles_.set(index, value);
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @param value The roles to add.
   */
  final void addRoles(
      java.lang.String value) {
    value.getClass(); // rejects null
    ensureRolesIsMutable();
    roles_.add(value);
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @param values The roles to add.
   */
  final void addAllRoles(
      java.lang.Iterable<java.lang.String> values) {
    ensureRolesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, roles_);
  }
  /**
   * <code>repeated string roles = 5;</code>
   */
  final void clearRoles() {
    roles_ = emptyProtobufList();
  }
  /**
   * <code>repeated string roles = 5;</code>
   * @param value The bytes of the roles to add.
   */
  final void addRolesBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureRolesIsMutable();
    roles_.add(value.toStringUtf8());
  }

  public static final int ERROR_MESSAGE_FIELD_NUMBER = 6;
  private java.lang.String errorMessage_;
  /**
   * <code>string error_message = 6;</code>
   * @return The errorMessage.
   */
  @java.lang.Override
  public java.lang.String getErrorMessage() {
    return errorMessage_;
  }
  /**
   * <code>string error_message = 6;</code>
   * @return The bytes for errorMessage.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getErrorMessageBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(errorMessage_);
  }
  /**
   * <code>string error_message = 6;</code>
   * @param value The errorMessage to set.
   */
  final void setErrorMessage(
      java.lang.String value) {
    value.getClass(); // rejects null
  errorMessage_ = value;
  }
  /**
   * <code>string error_message = 6;</code>
   */
  final void clearErrorMessage() {

    errorMessage_ = getDefaultInstance().getErrorMessage();
  }
  /**
   * <code>string error_message = 6;</code>
   * @param value The bytes for errorMessage to set.
   */
  final void setErrorMessageBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    errorMessage_ = value.toStringUtf8();

  }

  public static final int EXCHANGES_FIELD_NUMBER = 7;
  private com.google.protobuf.Internal.ProtobufList<Auth$LoginResponse$Exchange> exchanges_;
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  @java.lang.Override
  public java.util.List<Auth$LoginResponse$Exchange> getExchangesList() {
    return exchanges_;
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  public java.util.List<? extends Auth$LoginResponse$ExchangeOrBuilder> 
      getExchangesOrBuilderList() {
    return exchanges_;
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  @java.lang.Override
  public int getExchangesCount() {
    return exchanges_.size();
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  @java.lang.Override
  public Auth$LoginResponse$Exchange getExchanges(int index) {
    return exchanges_.get(index);
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  public Auth$LoginResponse$ExchangeOrBuilder getExchangesOrBuilder(
      int index) {
    return exchanges_.get(index);
  }
  private void ensureExchangesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<Auth$LoginResponse$Exchange> tmp = exchanges_;
    if (!tmp.isModifiable()) {
      exchanges_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  final void setExchanges(
      int index, Auth$LoginResponse$Exchange value) {
    value.getClass(); // rejects null
  ensureExchangesIsMutable();
    exchanges_.set(index, value);
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  final void addExchanges(Auth$LoginResponse$Exchange value) {
    value.getClass(); // rejects null
  ensureExchangesIsMutable();
    exchanges_.add(value);
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  final void addExchanges(
      int index, Auth$LoginResponse$Exchange value) {
    value.getClass(); // rejects null
  ensureExchangesIsMutable();
    exchanges_.add(index, value);
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  final void addAllExchanges(
      java.lang.Iterable<? extends Auth$LoginResponse$Exchange> values) {
    ensureExchangesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, exchanges_);
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  final void clearExchanges() {
    exchanges_ = emptyProtobufList();
  }
  /**
   * <code>repeated LoginResponse.Exchange exchanges = 7;</code>
   */
  final void removeExchanges(int index) {
    ensureExchangesIsMutable();
    exchanges_.remove(index);
  }

  public static final int ACCOUNTS_FIELD_NUMBER = 8;
  private com.google.protobuf.Internal.ProtobufList<Auth$LoginResponse$Account> accounts_;
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  @java.lang.Override
  public java.util.List<Auth$LoginResponse$Account> getAccountsList() {
    return accounts_;
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  public java.util.List<? extends Auth$LoginResponse$AccountOrBuilder> 
      getAccountsOrBuilderList() {
    return accounts_;
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  @java.lang.Override
  public int getAccountsCount() {
    return accounts_.size();
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  @java.lang.Override
  public Auth$LoginResponse$Account getAccounts(int index) {
    return accounts_.get(index);
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  public Auth$LoginResponse$AccountOrBuilder getAccountsOrBuilder(
      int index) {
    return accounts_.get(index);
  }
  private void ensureAccountsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<Auth$LoginResponse$Account> tmp = accounts_;
    if (!tmp.isModifiable()) {
      accounts_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  final void setAccounts(
      int index, Auth$LoginResponse$Account value) {
    value.getClass(); // rejects null
  ensureAccountsIsMutable();
    accounts_.set(index, value);
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  final void addAccounts(Auth$LoginResponse$Account value) {
    value.getClass(); // rejects null
  ensureAccountsIsMutable();
    accounts_.add(value);
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  final void addAccounts(
      int index, Auth$LoginResponse$Account value) {
    value.getClass(); // rejects null
  ensureAccountsIsMutable();
    accounts_.add(index, value);
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  final void addAllAccounts(
      java.lang.Iterable<? extends Auth$LoginResponse$Account> values) {
    ensureAccountsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, accounts_);
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  final void clearAccounts() {
    accounts_ = emptyProtobufList();
  }
  /**
   * <code>repeated LoginResponse.Account accounts = 8;</code>
   */
  final void removeAccounts(int index) {
    ensureAccountsIsMutable();
    accounts_.remove(index);
  }

  public static final int AUTHENTICATION_TOKEN_FIELD_NUMBER = 9;
  private Auth$AuthenticationToken authenticationToken_;
  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  @java.lang.Override
  public boolean hasAuthenticationToken() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  @java.lang.Override
  public Auth$AuthenticationToken getAuthenticationToken() {
    return authenticationToken_ == null ? Auth$AuthenticationToken.getDefaultInstance() : authenticationToken_;
  }
  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  final void setAuthenticationToken(Auth$AuthenticationToken value) {
    value.getClass(); // rejects null
  authenticationToken_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  final void mergeAuthenticationToken(Auth$AuthenticationToken value) {
    value.getClass(); // rejects null
  if (authenticationToken_ != null &&
        authenticationToken_ != Auth$AuthenticationToken.getDefaultInstance()) {
      authenticationToken_ =
        Auth$AuthenticationToken.newBuilder(authenticationToken_).mergeFrom(value).buildPartial();
    } else {
      authenticationToken_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>AuthenticationToken authentication_token = 9;</code>
   */
  final void clearAuthenticationToken() {  authenticationToken_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static Auth$LoginResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Auth$LoginResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Auth$LoginResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Auth$LoginResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Auth$LoginResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Auth$LoginResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Auth$LoginResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Auth$LoginResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Auth$LoginResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Auth$LoginResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Auth$LoginResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Auth$LoginResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Auth$LoginResponse$Builder newBuilder() {
    return (Auth$LoginResponse$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Auth$LoginResponse$Builder newBuilder(Auth$LoginResponse prototype) {
    return (Auth$LoginResponse$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Auth$LoginResponse();
      }
      case NEW_BUILDER: {
        return new Auth$LoginResponse$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "result_",
            "sessionId_",
            "userId_",
            "firmId_",
            "roles_",
            "errorMessage_",
            "exchanges_",
            Auth$LoginResponse$Exchange.class,
            "accounts_",
            Auth$LoginResponse$Account.class,
            "authenticationToken_",
          };
          java.lang.String info =
              "\u0000\t\u0000\u0001\u0001\t\t\u0000\u0003\u0000\u0001\f" +
              "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u021a\u0006\u0208\u0007\u001b" +
              "\b\u001b\t\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<Auth$LoginResponse> parser = PARSER;
        if (parser == null) {
          synchronized (Auth$LoginResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Auth$LoginResponse>(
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


  static final Auth$LoginResponse DEFAULT_INSTANCE;
  static {
    Auth$LoginResponse defaultInstance = new Auth$LoginResponse();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Auth$LoginResponse.class, defaultInstance);
  }

  public static Auth$LoginResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<Auth$LoginResponse> PARSER;

  public static com.google.protobuf.Parser<Auth$LoginResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
