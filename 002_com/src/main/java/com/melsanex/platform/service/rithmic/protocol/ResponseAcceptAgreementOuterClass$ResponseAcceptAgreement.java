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

public final class ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement extends GeneratedMessageLite<ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement,ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder> implements ResponseAcceptAgreementOuterClass$ResponseAcceptAgreementOrBuilder{
    private int bitField0_;
    private int templateId_;
    private Internal.ProtobufList userMsg_;
    private Internal.ProtobufList rpCode_;
    private ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
      rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }
    public boolean hasTemplateId() {
      return ((bitField0_ & 1) != 0);
    }
    public int getTemplateId() {
      return templateId_;
    }
    final void setTemplateId(int value) {
      bitField0_ |= 1;
      templateId_ = value;
    }
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & -2);
      templateId_ = 0;
    }
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    public List getUserMsgList() {
      return userMsg_;
    }
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    public String getUserMsg(int index) {
      return (String)userMsg_.get(index);
    }
    public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
      Internal.ProtobufList tmp = userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }
    }
    final void setUserMsg(int index,String value) {
      value.getClass();
      ensureUserMsgIsMutable();
      userMsg_.set(index,value);
    }
    final void addUserMsg(String value) {
      value.getClass();
      ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    final void addAllUserMsg(Iterable values) {
      ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(values,userMsg_);
    }
    final void clearUserMsg() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }
    final void addUserMsgBytes(ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    public List getRpCodeList() {
      return rpCode_;
    }
    public int getRpCodeCount() {
      return rpCode_.size();
    }
    public String getRpCode(int index) {
      return (String)rpCode_.get(index);
    }
    public ByteString getRpCodeBytes(int index) {
      return ByteString.copyFromUtf8((String)rpCode_.get(index));
    }
    private void ensureRpCodeIsMutable() {
      Internal.ProtobufList tmp = rpCode_;
      if (!tmp.isModifiable()) {
        rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }
    }
    final void setRpCode(int index,String value) {
      value.getClass();
      ensureRpCodeIsMutable();
      rpCode_.set(index,value);
    }
    final void addRpCode(String value) {
      value.getClass();
      ensureRpCodeIsMutable();
      rpCode_.add(value);
    }
    final void addAllRpCode(Iterable values) {
      ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(values,rpCode_);
    }
    final void clearRpCode() {
      rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }
    final void addRpCodeBytes(ByteString value) {
      ensureRpCodeIsMutable();
      rpCode_.add(value.toStringUtf8());
    }
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,extensionRegistry);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,extensionRegistry);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,data,extensionRegistry);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(InputStream input) throws IOException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,extensionRegistry);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseDelimitedFrom(InputStream input) throws IOException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)parseDelimitedFrom(DEFAULT_INSTANCE,input);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)parseDelimitedFrom(DEFAULT_INSTANCE,input,extensionRegistry);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(CodedInputStream input) throws IOException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE,input,extensionRegistry);
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder newBuilder() {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder)DEFAULT_INSTANCE.createBuilder();
    }
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder newBuilder(ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement prototype) {
      return (ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
    }
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
        return new ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement();
      case NEW_BUILDER:
        return new ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement$Builder();
      case BUILD_MESSAGE_INFO:
        // Field names and encoded field layout for the lite runtime
        Object[] objects = new Object[]{ "bitField0_", "userMsg_", "rpCode_", "templateId_" };
        String info = "\u0001\u0003\u0000\u0001\uE698\u0010\uFB63\u0012\u0003\u0000\u0002\u0001\uE698\u0010\u001A\uE69E\u0010\u001A\uFB63\u0012\u1504\u0000";
        return newMessageInfo(DEFAULT_INSTANCE,info,objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized(ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return (Object)parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte)memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
        memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
        return null;
      }
      throw new UnsupportedOperationException();
    }
    static final ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement DEFAULT_INSTANCE;
    static{

      DEFAULT_INSTANCE = (new ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement());
      GeneratedMessageLite.registerDefaultInstance(ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement.class,DEFAULT_INSTANCE);
    }
    private static volatile Parser PARSER;
    private byte memoizedIsInitialized = 2;
    public static ResponseAcceptAgreementOuterClass$ResponseAcceptAgreement getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
