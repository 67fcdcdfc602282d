package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ResponseLoginInfoOuterClass$ResponseLoginInfo extends GeneratedMessageLite<ResponseLoginInfoOuterClass$ResponseLoginInfo, ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder>
    implements ResponseLoginInfoOuterClass$ResponseLoginInfoOrBuilder {

  private ResponseLoginInfoOuterClass$ResponseLoginInfo() {
    fcmId_ = "";
    ibId_ = "";
    firstName_ = "";
    lastName_ = "";
  }

  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;

  private int bitField0_;
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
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
  private Internal.ProtobufList<String> userMsg_ = emptyProtobufList();
  public java.util.List<String>
      getUserMsgList() {
    return userMsg_;
  }
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList<String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setUserMsg(
      int index, String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      Iterable<String> values) {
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

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private Internal.ProtobufList<String> rpCode_ = emptyProtobufList();
  public java.util.List<String>
      getRpCodeList() {
    return rpCode_;
  }
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  public String getRpCode(int index) {
    return rpCode_.get(index);
  }
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        rpCode_.get(index));
  }
  private void ensureRpCodeIsMutable() {
    Internal.ProtobufList<String> tmp = rpCode_;
    if (!tmp.isModifiable()) {
      rpCode_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setRpCode(
      int index, String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  final void addRpCode(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  final void addAllRpCode(
      Iterable<String> values) {
    ensureRpCodeIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, rpCode_);
  }
  final void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  final void addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private String fcmId_;

  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  public String getFcmId() {
    return fcmId_;
  }
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
  }
  final void setFcmId(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();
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
  private String ibId_;

  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  public String getIbId() {
    return ibId_;
  }
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
  }
  final void setIbId(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();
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

  public static final int FIRST_NAME_FIELD_NUMBER = 154216;
  private String firstName_;

  public boolean hasFirstName() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  public String getFirstName() {
    return firstName_;
  }
  public com.google.protobuf.ByteString
      getFirstNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(firstName_);
  }
  final void setFirstName(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000008;
    firstName_ = value;
  }
  final void clearFirstName() {
    bitField0_ = (bitField0_ & ~0x00000008);
    firstName_ = getDefaultInstance().getFirstName();
  }
  final void setFirstNameBytes(
      com.google.protobuf.ByteString value) {
    firstName_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int LAST_NAME_FIELD_NUMBER = 154217;
  private String lastName_;

  public boolean hasLastName() {
    return ((bitField0_ & 0x00000010) != 0);
  }
  public String getLastName() {
    return lastName_;
  }
  public com.google.protobuf.ByteString
      getLastNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastName_);
  }
  final void setLastName(
      String value) {
    java.lang.Class<?> valueClass = value.getClass();
  bitField0_ |= 0x00000010;
    lastName_ = value;
  }
  final void clearLastName() {
    bitField0_ = (bitField0_ & ~0x00000010);
    lastName_ = getDefaultInstance().getLastName();
  }
  final void setLastNameBytes(
      com.google.protobuf.ByteString value) {
    lastName_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int USER_TYPE_FIELD_NUMBER = 154036;
  private int userType_;

  public boolean hasUserType() {
    return ((bitField0_ & 0x00000020) != 0);
  }
  public ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType getUserType() {
    ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType result = ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType.forNumber(userType_);
    return result == null ? ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType.USER_TYPE_ADMIN : result;
  }
  final void setUserType(ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType value) {
    userType_ = value.getNumber();
    bitField0_ |= 0x00000020;
  }
  final void clearUserType() {
    bitField0_ = (bitField0_ & ~0x00000020);
    userType_ = 0;
  }

  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo) com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder newBuilder() {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder newBuilder(ResponseLoginInfoOuterClass$ResponseLoginInfo prototype) {
    return (ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseLoginInfoOuterClass$ResponseLoginInfo();
      }
      case NEW_BUILDER: {
        return new ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "rpCode_",
            "fcmId_",
            "ibId_",
            "userType_",
            ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType.internalGetVerifier(),
            "firstName_",
            "lastName_",
            "templateId_",
          };
          // Encoded field layout read by the protobuf lite runtime
          String info =
              "\u0001\b\0\u0001\ue698\u0010\ufb63\u0012\b\0\u0002\u0001\ue698\u0010\u001a\ue69e\u0010" +
              "\u001a\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\uf9b4\u0012\u180c\u0005\ufa68\u0012" +
              "\u1008\u0003\ufa69\u0012\u1008\u0004\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResponseLoginInfoOuterClass$ResponseLoginInfo> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseLoginInfoOuterClass$ResponseLoginInfo.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseLoginInfoOuterClass$ResponseLoginInfo>(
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


  static final ResponseLoginInfoOuterClass$ResponseLoginInfo DEFAULT_INSTANCE;
  static {
    ResponseLoginInfoOuterClass$ResponseLoginInfo defaultInstance = new ResponseLoginInfoOuterClass$ResponseLoginInfo();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ResponseLoginInfoOuterClass$ResponseLoginInfo.class, defaultInstance);
  }

  public static ResponseLoginInfoOuterClass$ResponseLoginInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResponseLoginInfoOuterClass$ResponseLoginInfo> PARSER;

  public static com.google.protobuf.Parser<ResponseLoginInfoOuterClass$ResponseLoginInfo> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
