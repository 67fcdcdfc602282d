package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel extends
    GeneratedMessageLite<RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel, RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder> implements
    RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevelOrBuilder {

  private RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel() {
    userMsg_ = GeneratedMessageLite.emptyProtobufList();
    fcmId_ = "";
    ibId_ = "";
    accountId_ = "";
    basketId_ = "";
  }

  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;

  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }

  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }

  /**
   * @param value The templateId to set.
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }

  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList userMsg_;

  @java.lang.Override
  public List
      getUserMsgList() {
    return userMsg_;
  }

  @java.lang.Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }

  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return (java.lang.String) userMsg_.get(index);
  }

  @java.lang.Override
  public ByteString
      getUserMsgBytes(int index) {
    return ByteString.copyFromUtf8(
        (java.lang.String) userMsg_.get(index));
  }

  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          GeneratedMessageLite.mutableCopy(tmp);
    }
  }

  /**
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
   * @param value The userMsg to add.
   */
  final void addUserMsg(
      java.lang.String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }

  /**
   * @param values The userMsg to add.
   */
  final void addAllUserMsg(
      java.lang.Iterable values) {
    ensureUserMsgIsMutable();
    AbstractMessageLite.addAll(
        values, userMsg_);
  }

  final void clearUserMsg() {
    userMsg_ = GeneratedMessageLite.emptyProtobufList();
  }

  /**
   * @param value The bytes of the userMsg to add.
   */
  final void addUserMsgBytes(
      ByteString value) {
  ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int FCM_ID_FIELD_NUMBER = 154013;
  private java.lang.String fcmId_;

  /**
   * @return Whether the fcmId field is set.
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return ((bitField0_ & 0x00000002) != 0);
  }

  /**
   * @return The fcmId.
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    return fcmId_;
  }

  /**
   * @return The bytes for fcmId.
   */
  @java.lang.Override
  public ByteString
      getFcmIdBytes() {
    return ByteString.copyFromUtf8(fcmId_);
  }

  /**
   * @param value The fcmId to set.
   */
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

  /**
   * @param value The bytes for fcmId to set.
   */
  final void setFcmIdBytes(
      ByteString value) {
    fcmId_ = value.toStringUtf8();
    bitField0_ |= 0x00000002;
  }

  public static final int IB_ID_FIELD_NUMBER = 154014;
  private java.lang.String ibId_;

  /**
   * @return Whether the ibId field is set.
   */
  @java.lang.Override
  public boolean hasIbId() {
    return ((bitField0_ & 0x00000004) != 0);
  }

  /**
   * @return The ibId.
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    return ibId_;
  }

  /**
   * @return The bytes for ibId.
   */
  @java.lang.Override
  public ByteString
      getIbIdBytes() {
    return ByteString.copyFromUtf8(ibId_);
  }

  /**
   * @param value The ibId to set.
   */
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

  /**
   * @param value The bytes for ibId to set.
   */
  final void setIbIdBytes(
      ByteString value) {
    ibId_ = value.toStringUtf8();
    bitField0_ |= 0x00000004;
  }

  public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
  private java.lang.String accountId_;

  /**
   * @return Whether the accountId field is set.
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return ((bitField0_ & 0x00000008) != 0);
  }

  /**
   * @return The accountId.
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return accountId_;
  }

  /**
   * @return The bytes for accountId.
   */
  @java.lang.Override
  public ByteString
      getAccountIdBytes() {
    return ByteString.copyFromUtf8(accountId_);
  }

  /**
   * @param value The accountId to set.
   */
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

  /**
   * @param value The bytes for accountId to set.
   */
  final void setAccountIdBytes(
      ByteString value) {
    accountId_ = value.toStringUtf8();
    bitField0_ |= 0x00000008;
  }

  public static final int BASKET_ID_FIELD_NUMBER = 110300;
  private java.lang.String basketId_;

  /**
   * @return Whether the basketId field is set.
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return ((bitField0_ & 0x00000010) != 0);
  }

  /**
   * @return The basketId.
   */
  @java.lang.Override
  public java.lang.String getBasketId() {
    return basketId_;
  }

  /**
   * @return The bytes for basketId.
   */
  @java.lang.Override
  public ByteString
      getBasketIdBytes() {
    return ByteString.copyFromUtf8(basketId_);
  }

  /**
   * @param value The basketId to set.
   */
  final void setBasketId(
      java.lang.String value) {
    value.getClass();
  bitField0_ |= 0x00000010;
    basketId_ = value;
  }

  final void clearBasketId() {
    bitField0_ = (bitField0_ & ~0x00000010);
    basketId_ = getDefaultInstance().getBasketId();
  }

  /**
   * @param value The bytes for basketId to set.
   */
  final void setBasketIdBytes(
      ByteString value) {
    basketId_ = value.toStringUtf8();
    bitField0_ |= 0x00000010;
  }

  public static final int LEVEL_FIELD_NUMBER = 154244;
  private int level_;

  /**
   * @return Whether the level field is set.
   */
  @java.lang.Override
  public boolean hasLevel() {
    return ((bitField0_ & 0x00000020) != 0);
  }

  /**
   * @return The level.
   */
  @java.lang.Override
  public int getLevel() {
    return level_;
  }

  /**
   * @param value The level to set.
   */
  final void setLevel(int value) {
    bitField0_ |= 0x00000020;
    level_ = value;
  }

  final void clearLevel() {
    bitField0_ = (bitField0_ & ~0x00000020);
    level_ = 0;
  }

  public static final int TARGET_TICKS_FIELD_NUMBER = 154456;
  private int targetTicks_;

  /**
   * @return Whether the targetTicks field is set.
   */
  @java.lang.Override
  public boolean hasTargetTicks() {
    return ((bitField0_ & 0x00000040) != 0);
  }

  /**
   * @return The targetTicks.
   */
  @java.lang.Override
  public int getTargetTicks() {
    return targetTicks_;
  }

  /**
   * @param value The targetTicks to set.
   */
  final void setTargetTicks(int value) {
    bitField0_ |= 0x00000040;
    targetTicks_ = value;
  }

  final void clearTargetTicks() {
    bitField0_ = (bitField0_ & ~0x00000040);
    targetTicks_ = 0;
  }

  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(InputStream input)
      throws IOException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseDelimitedFrom(InputStream input)
      throws IOException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      CodedInputStream input)
      throws IOException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder newBuilder() {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder newBuilder(RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel prototype) {
    return (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  // 2 = not yet computed; otherwise 0 or 1 as stored by SET_MEMOIZED_IS_INITIALIZED
  private byte memoizedIsInitialized = 2;

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel();
      }
      case NEW_BUILDER: {
        return new RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "basketId_",
            "userMsg_",
            "accountId_",
            "fcmId_",
            "ibId_",
            "level_",
            "targetTicks_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\b\u0000\u0001\ueedc\r\ufb63\u0012\b\u0000\u0001\u0001\ueedc\r\u1008\u0004\ue698\u0010\u001a" +
              "\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufa84\u0012\u1004\u0005" +
              "\ufb58\u0012\u1004\u0006\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser(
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


  static final RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel DEFAULT_INSTANCE;
  static {
    RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel defaultInstance = new RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel.class, defaultInstance);
  }

  public static RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser PARSER;

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
