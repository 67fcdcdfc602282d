package com.melsanex.platform.service.rithmic.protocol;

public final class RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates extends
    com.google.protobuf.GeneratedMessageLite<
        RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates,
        RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder> implements
    RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDatesOrBuilder {
  private RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates() {
    userMsg_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   * @param value The templateId to set.
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String>
      userMsg_;
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   */
  final void setUserMsg(
      int index, java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {

    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder newBuilder() {
    return (RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder newBuilder(RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates();
      }
      case NEW_BUILDER: {
        return new RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "userMsg_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0002\u0000\u0001\ue698\u0010\ufb63\u0012\u0002\u0000\u0001\u0001\ue698\u0010" +
              "\u001a\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates> parser = PARSER;
        if (parser == null) {
          synchronized (RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return memoizedIsInitialized;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  // 2 until the initialization state has been recorded
  private byte memoizedIsInitialized = 2;
  static final RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates DEFAULT_INSTANCE;
  static {
    RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates defaultInstance = new RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates.class, defaultInstance);
  }

  public static RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates> PARSER;

  public static com.google.protobuf.Parser<RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
