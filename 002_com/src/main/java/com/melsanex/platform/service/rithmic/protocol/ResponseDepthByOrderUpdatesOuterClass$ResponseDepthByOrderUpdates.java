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

public final class ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates extends
    GeneratedMessageLite<
        ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates,
        ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder> implements
    ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdatesOrBuilder {
  private ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates() {
    userMsg_ = emptyProtobufList();
    rpCode_ = emptyProtobufList();
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  @Override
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
  private Internal.ProtobufList<String> userMsg_;
  @Override
  public java.util.List<String>
      getUserMsgList() {
    return userMsg_;
  }
  @Override
  public int getUserMsgCount() {
    return userMsg_.size();
  }
  @Override
  public String getUserMsg(int index) {
    return userMsg_.get(index);
  }
  @Override
  public ByteString
      getUserMsgBytes(int index) {
    return ByteString.copyFromUtf8(userMsg_.get(index));
  }
  // Shared empty lists are read-only, so copy before the first change
  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList<String> tmp = userMsg_;
    if (!tmp.isModifiable()) {
      userMsg_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  final void setUserMsg(
      int index, String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.set(index, value);
  }
  final void addUserMsg(
      String value) {
    value.getClass();
  ensureUserMsgIsMutable();
    userMsg_.add(value);
  }
  final void addAllUserMsg(
      Iterable<String> values) {
    ensureUserMsgIsMutable();
    AbstractMessageLite.addAll(
        values, userMsg_);
  }
  final void clearUserMsg() {
    userMsg_ = emptyProtobufList();
  }
  final void addUserMsgBytes(
      ByteString value) {
    ensureUserMsgIsMutable();
    userMsg_.add(value.toStringUtf8());
  }

  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private Internal.ProtobufList<String> rpCode_;
  @Override
  public java.util.List<String>
      getRpCodeList() {
    return rpCode_;
  }
  @Override
  public int getRpCodeCount() {
    return rpCode_.size();
  }
  @Override
  public String getRpCode(int index) {
    return rpCode_.get(index);
  }
  @Override
  public ByteString
      getRpCodeBytes(int index) {
    return ByteString.copyFromUtf8(rpCode_.get(index));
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
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.set(index, value);
  }
  final void addRpCode(
      String value) {
    value.getClass();
  ensureRpCodeIsMutable();
    rpCode_.add(value);
  }
  final void addAllRpCode(
      Iterable<String> values) {
    ensureRpCodeIsMutable();
    AbstractMessageLite.addAll(
        values, rpCode_);
  }
  final void clearRpCode() {
    rpCode_ = emptyProtobufList();
  }
  final void addRpCodeBytes(
      ByteString value) {
    ensureRpCodeIsMutable();
    rpCode_.add(value.toStringUtf8());
  }

  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(ByteBuffer data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder newBuilder() {
    return (ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder newBuilder(
      ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;

  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates();
      }
      case NEW_BUILDER: {
        return new ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "userMsg_",
            "rpCode_",
            "templateId_",
          };
          String info =
              "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698" +
              "\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates> parser = PARSER;
        if (parser == null) {
          synchronized (ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates>(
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


  static final ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates DEFAULT_INSTANCE;
  static {
    ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates defaultInstance =
        new ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates.class, defaultInstance);
  }

  public static ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates> PARSER;

  public static Parser<ResponseDepthByOrderUpdatesOuterClass$ResponseDepthByOrderUpdates> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
