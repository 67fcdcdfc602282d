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

public final class ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus extends GeneratedMessageLite<ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus, ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder> implements ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatusOrBuilder {
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList userMsg_;
  public static final int RP_CODE_FIELD_NUMBER = 132766;
  private Internal.ProtobufList rpCode_;

  private ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus() {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
  }

  public boolean hasTemplateId() {
    return (this.bitField0_ & 1) != 0;
  }

  public int getTemplateId() {
    return this.templateId_;
  }

  final void setTemplateId(int i) {
    this.bitField0_ |= 1;
    this.templateId_ = i;
  }

  final void clearTemplateId() {
    this.bitField0_ &= -2;
    this.templateId_ = 0;
  }

  public List getUserMsgList() {
    return this.userMsg_;
  }

  public int getUserMsgCount() {
    return this.userMsg_.size();
  }

  public String getUserMsg(int i) {
    return (String) this.userMsg_.get(i);
  }

  public ByteString getUserMsgBytes(int i) {
    return ByteString.copyFromUtf8((String) this.userMsg_.get(i));
  }

  private void ensureUserMsgIsMutable() {
    Internal.ProtobufList list = this.userMsg_;
    if (!list.isModifiable()) {
      this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
    }
  }

  final void setUserMsg(int i, String str) {
    // null check
    str.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.set(i, str);
  }

  final void addUserMsg(String str) {
    // null check
    str.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.add(str);
  }

  final void addAllUserMsg(Iterable iterable) {
    ensureUserMsgIsMutable();
    AbstractMessageLite.addAll(iterable, this.userMsg_);
  }

  final void clearUserMsg() {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addUserMsgBytes(ByteString byteString) {
    ensureUserMsgIsMutable();
    this.userMsg_.add(byteString.toStringUtf8());
  }

  public List getRpCodeList() {
    return this.rpCode_;
  }

  public int getRpCodeCount() {
    return this.rpCode_.size();
  }

  public String getRpCode(int i) {
    return (String) this.rpCode_.get(i);
  }

  public ByteString getRpCodeBytes(int i) {
    return ByteString.copyFromUtf8((String) this.rpCode_.get(i));
  }

  private void ensureRpCodeIsMutable() {
    Internal.ProtobufList list = this.rpCode_;
    if (!list.isModifiable()) {
      this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
    }
  }

  final void setRpCode(int i, String str) {
    // null check
    str.getClass();
    ensureRpCodeIsMutable();
    this.rpCode_.set(i, str);
  }

  final void addRpCode(String str) {
    // null check
    str.getClass();
    ensureRpCodeIsMutable();
    this.rpCode_.add(str);
  }

  final void addAllRpCode(Iterable iterable) {
    ensureRpCodeIsMutable();
    AbstractMessageLite.addAll(iterable, this.rpCode_);
  }

  final void clearRpCode() {
    this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
  }

  final void addRpCodeBytes(ByteString byteString) {
    ensureRpCodeIsMutable();
    this.rpCode_.add(byteString.toStringUtf8());
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(InputStream inputStream) throws IOException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseDelimitedFrom(InputStream inputStream) throws IOException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(CodedInputStream codedInputStream) throws IOException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder newBuilder() {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder newBuilder(ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus prototype) {
    return (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  private byte memoizedIsInitialized = 2;
  static final ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus DEFAULT_INSTANCE;
  private static volatile Parser PARSER;

  static {
    ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus status = new ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus();
    DEFAULT_INSTANCE = status;
    GeneratedMessageLite.registerDefaultInstance(ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus.class, status);
  }

  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object obj, Object obj2) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus();
      case NEW_BUILDER:
        return new ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus$Builder();
      case BUILD_MESSAGE_INFO:
        // encoded field layout for the lite runtime, followed by the backing field names
        return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000", new Object[]{"bitField0_", "userMsg_", "rpCode_", "templateId_"});
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return Byte.valueOf(this.memoizedIsInitialized);
      case SET_MEMOIZED_IS_INITIALIZED:
        this.memoizedIsInitialized = obj == null ? (byte) 0 : 1;
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static ResponseSetRithmicMrktDataSelfCertStatusOuterClass$ResponseSetRithmicMrktDataSelfCertStatus getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
