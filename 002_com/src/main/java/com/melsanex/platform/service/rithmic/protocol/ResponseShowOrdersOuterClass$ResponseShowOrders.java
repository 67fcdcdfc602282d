package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ResponseShowOrdersOuterClass$ResponseShowOrders extends GeneratedMessageLite<ResponseShowOrdersOuterClass$ResponseShowOrders, ResponseShowOrdersOuterClass$ResponseShowOrders$Builder> implements ResponseShowOrdersOuterClass$ResponseShowOrdersOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList rpCode_;
   private byte memoizedIsInitialized = 2;
   static final ResponseShowOrdersOuterClass$ResponseShowOrders DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private ResponseShowOrdersOuterClass$ResponseShowOrders() {
      this.userMsg_ = emptyProtobufList();
      this.rpCode_ = emptyProtobufList();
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
   public List getUserMsgList() {
      return this.userMsg_;
   }

   @Override
   public int getUserMsgCount() {
      return this.userMsg_.size();
   }

   @Override
   public String getUserMsg(int index) {
      return (String)this.userMsg_.get(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setUserMsg(int index, String value) {
      if (value != null) {
         this.ensureUserMsgIsMutable();
         this.userMsg_.set(index, value);
      } else {
         throw null;
      }
   }

   final void addUserMsg(String value) {
      if (value != null) {
         this.ensureUserMsgIsMutable();
         this.userMsg_.add(value);
      } else {
         throw null;
      }
   }

   final void addAllUserMsg(Iterable values) {
      this.ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   @Override
   public List getRpCodeList() {
      return this.rpCode_;
   }

   @Override
   public int getRpCodeCount() {
      return this.rpCode_.size();
   }

   @Override
   public String getRpCode(int index) {
      return (String)this.rpCode_.get(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ByteString.copyFromUtf8((String)this.rpCode_.get(index));
   }

   private void ensureRpCodeIsMutable() {
      Internal.ProtobufList tmp = this.rpCode_;
      if (!tmp.isModifiable()) {
         this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setRpCode(int index, String value) {
      if (value != null) {
         this.ensureRpCodeIsMutable();
         this.rpCode_.set(index, value);
      } else {
         throw null;
      }
   }

   final void addRpCode(String value) {
      if (value != null) {
         this.ensureRpCodeIsMutable();
         this.rpCode_.add(value);
      } else {
         throw null;
      }
   }

   final void addAllRpCode(Iterable values) {
      this.ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rpCode_);
   }

   final void clearRpCode() {
      this.rpCode_ = emptyProtobufList();
   }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(InputStream input) throws java.io.IOException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(CodedInputStream input) throws java.io.IOException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders$Builder newBuilder() {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders$Builder newBuilder(ResponseShowOrdersOuterClass$ResponseShowOrders prototype) {
      return (ResponseShowOrdersOuterClass$ResponseShowOrders$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ResponseShowOrdersOuterClass$ResponseShowOrders();
      case NEW_BUILDER:
         return new ResponseShowOrdersOuterClass$ResponseShowOrders$Builder();
      case BUILD_MESSAGE_INFO: {
         Object[] objects = new Object[]{"bitField0_", "userMsg_", "rpCode_", "templateId_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\0\u0001\ue698\u0010\ufb63\u0012\u0003\0\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\0", objects);
      }
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER: {
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(ResponseShowOrdersOuterClass$ResponseShowOrders.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED:
         return memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static ResponseShowOrdersOuterClass$ResponseShowOrders getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      DEFAULT_INSTANCE = new ResponseShowOrdersOuterClass$ResponseShowOrders();
      GeneratedMessageLite.registerDefaultInstance(ResponseShowOrdersOuterClass$ResponseShowOrders.class, DEFAULT_INSTANCE);
   }
}
