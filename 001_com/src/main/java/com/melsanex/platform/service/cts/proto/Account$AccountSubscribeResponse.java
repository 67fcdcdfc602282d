package com.melsanex.platform.service.cts.proto;

/**
 * Protobuf type {@code Account.AccountSubscribeResponse}
 */
public final class Account$AccountSubscribeResponse extends
    com.google.protobuf.GeneratedMessageLite<
        Account$AccountSubscribeResponse, Account$AccountSubscribeResponse$Builder> implements
    Account$AccountSubscribeResponseOrBuilder {
  private Account$AccountSubscribeResponse() {
    errors_ = emptyProtobufList();
  }
  public static final int SUCCESS_FIELD_NUMBER = 1;
  private boolean success_;
  /**
   * <code>bool success = 1;</code>
   * @return The success.
   */
  @java.lang.Override
  public boolean getSuccess() {
    return success_;
  }
  /**
   * <code>bool success = 1;</code>
   * @param value The success to set.
   */
  final void setSuccess(boolean value) {
    
    success_ = value;
  }
  /**
   * <code>bool success = 1;</code>
   */
  final void clearSuccess() {
    
    success_ = false;
  }

  public static final int ERRORS_FIELD_NUMBER = 2;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> errors_;
  /**
   * <code>repeated string errors = 2;</code>
   * @return A list containing the errors.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getErrorsList() {
    return errors_;
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @return The count of errors.
   */
  @java.lang.Override
  public int getErrorsCount() {
    return errors_.size();
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index of the element to return.
   * @return The errors at the given index.
   */
  @java.lang.Override
  public java.lang.String getErrors(int index) {
    return errors_.get(index);
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index of the value to return.
   * @return The bytes of the errors at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getErrorsBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        errors_.get(index));
  }
  private void ensureErrorsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = errors_;
    if (!tmp.isModifiable()) {
          errors_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param index The index to set the value at.
   * @param value The errors to set.
   */
  final void setErrors(
      int index, java.lang.String value) {
        value.getClass();
    ensureErrorsIsMutable();
    errors_.set(index, value);
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param value The errors to add.
   */
  final void addErrors(
      java.lang.String value) {
    value.getClass();
    ensureErrorsIsMutable();
    errors_.add(value);
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param values The errors to add.
   */
  final void addAllErrors(
      java.lang.Iterable<java.lang.String> values) {
    ensureErrorsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, errors_);
  }
  /**
   * <code>repeated string errors = 2;</code>
   */
  final void clearErrors() {
    errors_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
  }
  /**
   * <code>repeated string errors = 2;</code>
   * @param value The bytes of the errors to add.
   */
  final void addErrorsBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureErrorsIsMutable();
    errors_.add(value.toStringUtf8());
  }

  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Account$AccountSubscribeResponse$Builder newBuilder() {
    return (Account$AccountSubscribeResponse$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Account$AccountSubscribeResponse$Builder newBuilder(com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse prototype) {
    return (Account$AccountSubscribeResponse$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse();
      }
      case NEW_BUILDER: {
        return new Account$AccountSubscribeResponse$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "success_",
            "errors_",
          };
          // Encoded field layout read by the protobuf runtime
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0007\u0002\u021a";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse> parser = PARSER;
        if (parser == null) {
          synchronized (com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse>(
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


  static final com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse.class, DEFAULT_INSTANCE);
  }

  public static com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse> PARSER;

  public static com.google.protobuf.Parser<com.melsanex.platform.service.cts.proto.Account$AccountSubscribeResponse> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
