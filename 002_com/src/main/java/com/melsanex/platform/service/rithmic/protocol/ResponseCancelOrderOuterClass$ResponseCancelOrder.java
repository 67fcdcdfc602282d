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

public final class ResponseCancelOrderOuterClass$ResponseCancelOrder extends GeneratedMessageLite<ResponseCancelOrderOuterClass$ResponseCancelOrder, ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder>
implements ResponseCancelOrderOuterClass$ResponseCancelOrderOrBuilder {

   private ResponseCancelOrderOuterClass$ResponseCancelOrder() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
      this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
      this.basketId_ = "";
   }

   public boolean hasTemplateId() { return (this.bitField0_ & 1) != 0; }

   public int getTemplateId() { return this.templateId_; }

   final void setTemplateId(int templateId) {
      this.bitField0_ |= 1;
      this.templateId_ = templateId;
   }

   final void clearTemplateId() {
      this.bitField0_ &= -2;
      this.templateId_ = 0;
   }

   public List getUserMsgList() { return this.userMsg_; }

   public int getUserMsgCount() { return this.userMsg_.size(); }

   public String getUserMsg(int index) { return (String)this.userMsg_.get(index); }

   public ByteString getUserMsgBytes(int index) { return ByteString.copyFromUtf8((String)this.userMsg_.get(index)); }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList list = this.userMsg_;
      if (!list.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(list);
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

   final void addAllUserMsg(Iterable values) {
      this.ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(values, this.userMsg_);
   }

   final void clearUserMsg() { this.userMsg_ = GeneratedMessageLite.emptyProtobufList(); }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   public List getRqHandlerRpCodeList() { return this.rqHandlerRpCode_; }

   public int getRqHandlerRpCodeCount() { return this.rqHandlerRpCode_.size(); }

   public String getRqHandlerRpCode(int index) { return (String)this.rqHandlerRpCode_.get(index); }

   public ByteString getRqHandlerRpCodeBytes(int index) { return ByteString.copyFromUtf8((String)this.rqHandlerRpCode_.get(index)); }

   private void ensureRqHandlerRpCodeIsMutable() {
      Internal.ProtobufList list = this.rqHandlerRpCode_;
      if (!list.isModifiable()) {
         this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(list);
      }

   }

   final void setRqHandlerRpCode(int index, String value) {
      value.getClass();
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.set(index, value);
   }

   final void addRqHandlerRpCode(String value) {
      value.getClass();
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value);
   }

   final void addAllRqHandlerRpCode(Iterable values) {
      this.ensureRqHandlerRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rqHandlerRpCode_);
   }

   final void clearRqHandlerRpCode() { this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList(); }

   final void addRqHandlerRpCodeBytes(ByteString value) {
      this.ensureRqHandlerRpCodeIsMutable();
      this.rqHandlerRpCode_.add(value.toStringUtf8());
   }

   public List getRpCodeList() { return this.rpCode_; }

   public int getRpCodeCount() { return this.rpCode_.size(); }

   public String getRpCode(int index) { return (String)this.rpCode_.get(index); }

   public ByteString getRpCodeBytes(int index) { return ByteString.copyFromUtf8((String)this.rpCode_.get(index)); }

   private void ensureRpCodeIsMutable() {
      Internal.ProtobufList list = this.rpCode_;
      if (!list.isModifiable()) {
         this.rpCode_ = GeneratedMessageLite.mutableCopy(list);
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

   final void addAllRpCode(Iterable values) {
      this.ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(values, this.rpCode_);
   }

   final void clearRpCode() { this.rpCode_ = GeneratedMessageLite.emptyProtobufList(); }

   final void addRpCodeBytes(ByteString value) {
      this.ensureRpCodeIsMutable();
      this.rpCode_.add(value.toStringUtf8());
   }

   public boolean hasBasketId() { return (this.bitField0_ & 2) != 0; }

   public String getBasketId() { return this.basketId_; }

   public ByteString getBasketIdBytes() { return ByteString.copyFromUtf8(this.basketId_); }

   final void setBasketId(String basketId) {
      basketId.getClass();
      this.bitField0_ |= 2;
      this.basketId_ = basketId;
   }

   final void clearBasketId() {
      this.bitField0_ &= -3;
      this.basketId_ = getDefaultInstance().getBasketId();
   }

   final void setBasketIdBytes(ByteString value) {
      this.basketId_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public boolean hasSsboe() { return (this.bitField0_ & 4) != 0; }

   public int getSsboe() { return this.ssboe_; }

   final void setSsboe(int ssboe) {
      this.bitField0_ |= 4;
      this.ssboe_ = ssboe;
   }

   final void clearSsboe() {
      this.bitField0_ &= -5;
      this.ssboe_ = 0;
   }

   public boolean hasUsecs() { return (this.bitField0_ & 8) != 0; }

   public int getUsecs() { return this.usecs_; }

   final void setUsecs(int usecs) {
      this.bitField0_ |= 8;
      this.usecs_ = usecs;
   }

   final void clearUsecs() {
      this.bitField0_ &= -9;
      this.usecs_ = 0;
   }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(InputStream input) throws java.io.IOException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseDelimitedFrom(InputStream input) throws java.io.IOException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(CodedInputStream input) throws java.io.IOException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException { return (ResponseCancelOrderOuterClass$ResponseCancelOrder)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder newBuilder() { return (ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder)DEFAULT_INSTANCE.createBuilder(); }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder newBuilder(ResponseCancelOrderOuterClass$ResponseCancelOrder prototype) { return (ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder)DEFAULT_INSTANCE.createBuilder(prototype); }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new ResponseCancelOrderOuterClass$ResponseCancelOrder();
      case NEW_BUILDER:
         return new ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder();
      case BUILD_MESSAGE_INFO:
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\u0000\u0001\ueedc\r\ufb63\u0012\u0007\u0000\u0003\u0001\ueedc\r\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u1004\u0002\uea55\u0012\u1004\u0003\ufb63\u0012\u1504\u0000", new Object[]{"bitField0_", "basketId_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "ssboe_", "usecs_", "templateId_"});
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(ResponseCancelOrderOuterClass$ResponseCancelOrder.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static ResponseCancelOrderOuterClass$ResponseCancelOrder getDefaultInstance() { return DEFAULT_INSTANCE; }

   public static Parser parser() { return DEFAULT_INSTANCE.getParserForType(); }

   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
   private Internal.ProtobufList rqHandlerRpCode_;
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList rpCode_;
   public static final int BASKET_ID_FIELD_NUMBER = 110300;
   private String basketId_;
   public static final int SSBOE_FIELD_NUMBER = 150100;
   private int ssboe_;
   public static final int USECS_FIELD_NUMBER = 150101;
   private int usecs_;
   private byte memoizedIsInitialized = 2;
   static final ResponseCancelOrderOuterClass$ResponseCancelOrder DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   static {
      ResponseCancelOrderOuterClass$ResponseCancelOrder defaultInstance = new ResponseCancelOrderOuterClass$ResponseCancelOrder();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ResponseCancelOrderOuterClass$ResponseCancelOrder.class, defaultInstance);
   }
}
