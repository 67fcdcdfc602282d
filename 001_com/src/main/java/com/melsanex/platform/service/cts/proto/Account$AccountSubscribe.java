package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf type {@code Account.AccountSubscribe}
 */
public final class Account$AccountSubscribe extends
    com.google.protobuf.GeneratedMessageLite<
        Account$AccountSubscribe, Account$AccountSubscribe$Builder> implements
    Account$AccountSubscribeOrBuilder {
  private int bitField0_;
  private Account$AccountSubscribe() {
    accountId_ = emptyProtobufList();
  }
  public static final int SUBSCRIBE_FIELD_NUMBER = 1;
  private int subscribe_;
  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   * @return The enum numeric value on the wire for subscribe.
   */
  @java.lang.Override
  public int getSubscribeValue() {
    return subscribe_;
  }
  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   * @return The subscribe.
   */
  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.Enums$AccountSubscribeType getSubscribe() {
    com.melsanex.platform.service.cts.proto.Enums$AccountSubscribeType result = com.melsanex.platform.service.cts.proto.Enums$AccountSubscribeType.forNumber(subscribe_);
    return result == null ? com.melsanex.platform.service.cts.proto.Enums$AccountSubscribeType.UNRECOGNIZED : result;
  }
  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   * @param value The enum numeric value on the wire for subscribe to set.
   */
  final void setSubscribeValue(int value) {
      subscribe_ = value;
  }
  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   * @param value The subscribe to set.
   */
  final void setSubscribe(com.melsanex.platform.service.cts.proto.Enums$AccountSubscribeType value) {
    subscribe_ = value.getNumber();
    
  }
  /**
   * <code>.AccountSubscribeType subscribe = 1;</code>
   */
  final void clearSubscribe() {
    
    subscribe_ = 0;
  }

  public static final int SUBSCRIBE_ALL_ACCOUNTS_FIELD_NUMBER = 2;
  private boolean subscribeAllAccounts_;
  /**
   * <code>bool subscribe_all_accounts = 2;</code>
   * @return The subscribeAllAccounts.
   */
  @java.lang.Override
  public boolean getSubscribeAllAccounts() {
    return subscribeAllAccounts_;
  }
  /**
   * <code>bool subscribe_all_accounts = 2;</code>
   * @param value The subscribeAllAccounts to set.
   */
  final void setSubscribeAllAccounts(boolean value) {
    
    subscribeAllAccounts_ = value;
  }
  /**
   * <code>bool subscribe_all_accounts = 2;</code>
   */
  final void clearSubscribeAllAccounts() {
    
    subscribeAllAccounts_ = false;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 3;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> accountId_;
  /**
   * <code>repeated string account_id = 3;</code>
   * @return A list containing the accountId.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getAccountIdList() {
    return accountId_;
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @return The count of accountId.
   */
  @java.lang.Override
  public int getAccountIdCount() {
    return accountId_.size();
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @param index The index of the element to return.
   * @return The accountId at the given index.
   */
  @java.lang.Override
  public java.lang.String getAccountId(int index) {
    return accountId_.get(index);
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @param index The index of the element to return.
   * @return The bytes of the accountId at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        accountId_.get(index));
  }
  private void ensureAccountIdIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = accountId_;
    if (!tmp.isModifiable()) {
          accountId_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @param index The index to set the value at.
   * @param value The accountId to set.
   */
  final void setAccountId(
      int index, java.lang.String value) {
        value.getClass();
    ensureAccountIdIsMutable();
    accountId_.set(index, value);
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @param value The accountId to add.
   */
  final void addAccountId(
      java.lang.String value) {
    value.getClass();
    ensureAccountIdIsMutable();
    accountId_.add(value);
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @param values The accountId to add.
   */
  final void addAllAccountId(
      java.lang.Iterable<java.lang.String> values) {
    ensureAccountIdIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, accountId_);
  }
  /**
   * <code>repeated string account_id = 3;</code>
   */
  final void clearAccountId() {
    accountId_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
  }
  /**
   * <code>repeated string account_id = 3;</code>
   * @param value The bytes of the accountId to add.
   */
  final void addAccountIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureAccountIdIsMutable();
    accountId_.add(value.toStringUtf8());
  }

  public static final int UPL_MODE_FIELD_NUMBER = 4;
  private int uplMode_;
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @return Whether the uplMode field is set.
   */
  @java.lang.Override
  public boolean hasUplMode() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @return The enum numeric value on the wire for uplMode.
   */
  @java.lang.Override
  public int getUplModeValue() {
    return uplMode_;
  }
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @return The uplMode.
   */
  @java.lang.Override
  public com.melsanex.platform.service.cts.proto.Enums$UPLMode getUplMode() {
    com.melsanex.platform.service.cts.proto.Enums$UPLMode result = com.melsanex.platform.service.cts.proto.Enums$UPLMode.forNumber(uplMode_);
    return result == null ? com.melsanex.platform.service.cts.proto.Enums$UPLMode.UNRECOGNIZED : result;
  }
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @param value The enum numeric value on the wire for uplMode to set.
   */
  final void setUplModeValue(int value) {
    bitField0_ |= 0x00000001;
    uplMode_ = value;
  }
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   * @param value The uplMode to set.
   */
  final void setUplMode(com.melsanex.platform.service.cts.proto.Enums$UPLMode value) {
    uplMode_ = value.getNumber();
    bitField0_ |= 0x00000001;
  }
  /**
   * <code>optional .UPLMode upl_mode = 4;</code>
   */
  final void clearUplMode() {
    bitField0_ = (bitField0_ & ~0x00000001);
    uplMode_ = 0;
  }

  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Account$AccountSubscribe$Builder newBuilder() {
    return (Account$AccountSubscribe$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Account$AccountSubscribe$Builder newBuilder(com.melsanex.platform.service.cts.proto.Account$AccountSubscribe prototype) {
    return (Account$AccountSubscribe$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.melsanex.platform.service.cts.proto.Account$AccountSubscribe();
      }
      case NEW_BUILDER: {
        return new Account$AccountSubscribe$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "subscribe_",
            "subscribeAllAccounts_",
            "accountId_",
            "uplMode_",
          };
          // Encoded field layout read by the protobuf runtime
          java.lang.String info =
              "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0001\u0000\u0001\f\u0002\u0007\u0003" +
              "\u021a\u0004\u100c\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribe> parser = PARSER;
        if (parser == null) {
          synchronized (com.melsanex.platform.service.cts.proto.Account$AccountSubscribe.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribe>(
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
    default:
      throw null;
    }
  }


  static final com.melsanex.platform.service.cts.proto.Account$AccountSubscribe DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new com.melsanex.platform.service.cts.proto.Account$AccountSubscribe();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      com.melsanex.platform.service.cts.proto.Account$AccountSubscribe.class, DEFAULT_INSTANCE);
  }

  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribe getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribe> PARSER;

  public static com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribe> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
