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

public final class ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary extends GeneratedMessageLite<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary, ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder> implements ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummaryOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_;
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList<String> rpCode_;
   private byte memoizedIsInitialized = 2;
   static final ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary DEFAULT_INSTANCE;
   private static volatile Parser<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary> PARSER;

   static {
      ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary summary = new ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary();
      DEFAULT_INSTANCE = summary;
      GeneratedMessageLite.registerDefaultInstance(ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary.class, summary);
   }

   private ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
   }

   @Override
   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

   @Override
   public int getTemplateId() {
      return this.templateId_;
   }

   final void setTemplateId(int value) {
      this.bitField0_ |= 1;
      this.templateId_ = value;
   }

   final void clearTemplateId() {
      this.bitField0_ &= -2;
      this.templateId_ = 0;
   }

   @Override
   public List<String> getUserMsgList() {
      return this.userMsg_;
   }

   @Override
   public int getUserMsgCount() {
      return this.userMsg_.size();
   }

   @Override
   public String getUserMsg(int index) {
      return this.userMsg_.get(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8(this.userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList<String> tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setUserMsg(int index, String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.set(index, value);
   }

   final void addUserMsg(String value) {
      value.getClass();
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value);
   }

   final void addAllUserMsg(Iterable<String> values) {
      this.ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   @Override
   public List<String> getRpCodeList() {
      return this.rpCode_;
   }

   @Override
   public int getRpCodeCount() {
      return this.rpCode_.size();
   }

   @Override
   public String getRpCode(int index) {
      return this.rpCode_.get(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ByteString.copyFromUtf8(this.rpCode_.get(index));
   }

   private void ensureRpCodeIsMutable() {
      Internal.ProtobufList<String> tmp = this.rpCode_;
      if (!tmp.isModifiable()) {
         this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setRpCode(int index, String value) {
      value.getClass();
      this.ensureRpCodeIsMutable();
      this.rpCode_.set(index, value);
   }

   final void addRpCode(String value) {
      value.getClass();
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value);
   }

   final void addAllRpCode(Iterable<String> values) {
      this.ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rpCode_);
   }

   final void clearRpCode() {
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(InputStream input) throws IOException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseDelimitedFrom(InputStream input) throws IOException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(CodedInputStream input) throws IOException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)GeneratedMessageLite.<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder newBuilder() {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder newBuilder(ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary prototype) {
      return (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary();
         case NEW_BUILDER:
            return new ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder();
         case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[]{"bitField0_", "userMsg_", "rpCode_", "templateId_"};
            String info = "\u0001\u0003\0\u0001\ue698\u0010\ufb63\u0012\u0003\0\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\0";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         }
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER: {
            // lazily created, double-checked under the class lock
            Parser<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary> parser = PARSER;
            if (parser == null) {
               synchronized (ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }
            return parser;
         }
         case GET_MEMOIZED_IS_INITIALIZED:
            return this.memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
