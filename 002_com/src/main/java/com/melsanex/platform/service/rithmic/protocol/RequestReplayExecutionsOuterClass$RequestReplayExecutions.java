package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final  class RequestReplayExecutionsOuterClass$RequestReplayExecutions extends
    com.google.protobuf.GeneratedMessageLite<
        RequestReplayExecutionsOuterClass$RequestReplayExecutions,
        RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder> implements
    RequestReplayExecutionsOuterClass$RequestReplayExecutionsOrBuilder {
  private RequestReplayExecutionsOuterClass$RequestReplayExecutions() {
    userMsg_ = emptyProtobufList();
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList<java.lang.String> userMsg_;
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    return userMsg_;
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  // Replaces a shared immutable list with a private mutable copy before changes
  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList<java.lang.String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setUserMsg(
      int index, java.lang.String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();
    ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    ensureUserMsgIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  final void addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;
  @java.lang.Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  @java.lang.Override
  public java.lang.String getFcmId() {
    return fcmId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  final void setFcmId(
      java.lang.String value) {
    value.getClass();
    bitField0_ |= 0x00000002;
    fcmId_ = value;
  }
  final void clearFcmId() {
    bitField0_ = (bitField0_ & ~0x00000002);
    fcmId_ = getDefaultInstance().getFcmId();
  }
  final void setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private java.lang.String ibId_;
  @java.lang.Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  @java.lang.Override
  public java.lang.String getIbId() {
    return ibId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  final void setIbId(
      java.lang.String value) {
    value.getClass();
    bitField0_ |= 0x00000004;
    ibId_ = value;
  }
  final void clearIbId() {
    bitField0_ = (bitField0_ & ~0x00000004);
    ibId_ = getDefaultInstance().getIbId();
  }
  final void setIbIdBytes(
      com.google.protobuf.ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private java.lang.String accountId_;
  @java.lang.Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  @java.lang.Override
  public java.lang.String getAccountId() {
    return accountId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(accountId_);
  }
  final void setAccountId(
      java.lang.String value) {
    value.getClass();
    bitField0_ |= 0x00000008;
    accountId_ = value;
  }
  final void clearAccountId() {
    bitField0_ = (bitField0_ & ~0x00000008);
    accountId_ = getDefaultInstance().getAccountId();
  }
  final void setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int START_INDEX_FIELD_NUMBER = 153002;
  private int startIndex_;
  @java.lang.Override
  public boolean hasStartIndex() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  @java.lang.Override
  public int getStartIndex() {
    return startIndex_;
  }
  final void setStartIndex(int value) {
    bitField0_ |= 0x00000010;
    startIndex_ = value;
  }
  final void clearStartIndex() {
    bitField0_ = (bitField0_ & ~0x00000010);
    startIndex_ = 0;
  }

  public static final int FINISH_INDEX_FIELD_NUMBER = 153003;
  private int finishIndex_;
  @java.lang.Override
  public boolean hasFinishIndex() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  @java.lang.Override
  public int getFinishIndex() {
    return finishIndex_;
  }
  final void setFinishIndex(int value) {
    bitField0_ |= 0x00000020;
    finishIndex_ = value;
  }
  final void clearFinishIndex() {
    bitField0_ = (bitField0_ & ~0x00000020);
    finishIndex_ = 0;
  }

  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder newBuilder(RequestReplayExecutionsOuterClass$RequestReplayExecutions prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet computed, 0 = not initialized, 1 = initialized
  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestReplayExecutionsOuterClass$RequestReplayExecutions();
      }
      case NEW_BUILDER: {
        return new RequestReplayExecutionsOuterClass$RequestReplayExecutions$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "startIndex_",
            "finishIndex_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "templateId_",
          };
          // Encoded field layout read by the lite runtime
          java.lang.String info =
              "\u0001\u0007\u0000\u0001\ue698\u0010\ufb63\u0012\u0007\u0000\u0001\u0001\ue698" +
              "\u0010\u001a\uf5aa\u0012\u1004\u0004\uf5ab\u0012\u1004\u0005\uf998\u0012\u1008" +
              "\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RequestReplayExecutionsOuterClass$RequestReplayExecutions> parser = PARSER;
        if (parser == null) {
          synchronized (RequestReplayExecutionsOuterClass$RequestReplayExecutions.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<RequestReplayExecutionsOuterClass$RequestReplayExecutions>(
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


  static final RequestReplayExecutionsOuterClass$RequestReplayExecutions DEFAULT_INSTANCE;
  static {
    RequestReplayExecutionsOuterClass$RequestReplayExecutions defaultInstance = new RequestReplayExecutionsOuterClass$RequestReplayExecutions();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RequestReplayExecutionsOuterClass$RequestReplayExecutions.class, defaultInstance);
  }

  public static RequestReplayExecutionsOuterClass$RequestReplayExecutions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RequestReplayExecutionsOuterClass$RequestReplayExecutions> PARSER;

  public static com.google.protobuf.Parser<RequestReplayExecutionsOuterClass$RequestReplayExecutions> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
