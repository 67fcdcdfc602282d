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

public final class RequestShowBracketsOuterClass$RequestShowBrackets extends GeneratedMessageLite<RequestShowBracketsOuterClass$RequestShowBrackets, RequestShowBracketsOuterClass$RequestShowBrackets$Builder> implements RequestShowBracketsOuterClass$RequestShowBracketsOrBuilder {

   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private String fcmId_;
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private String ibId_;
   public static final int ACCOUNT_ID_FIELD_NUMBER = 154008;
   private String accountId_;


   private RequestShowBracketsOuterClass$RequestShowBrackets() {
      this.userMsg_ = emptyProtobufList();
      this.fcmId_ = "";
      this.ibId_ = "";
      this.accountId_ = "";
   }

   public boolean hasTemplateId() {
      return (this.bitField0_ & 1) != 0;
   }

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

   public List getUserMsgList() {
      return this.userMsg_;
   }

   public int getUserMsgCount() {
      return this.userMsg_.size();
   }

   public String getUserMsg(int index) {
      return (String)this.userMsg_.get(index);
   }

   public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)this.userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList tmp = this.userMsg_;
      if(!tmp.isModifiable()) {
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

   public boolean hasFcmId() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getFcmId() {
      return this.fcmId_;
   }

   public ByteString getFcmIdBytes() {
      return ByteString.copyFromUtf8(this.fcmId_);
   }

   final void setFcmId(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.fcmId_ = value;
   }

   final void clearFcmId() {
      this.bitField0_ &= -3;
      this.fcmId_ = getDefaultInstance().getFcmId();
   }

   final void setFcmIdBytes(ByteString value) {
      this.fcmId_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public boolean hasIbId() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getIbId() {
      return this.ibId_;
   }

   public ByteString getIbIdBytes() {
      return ByteString.copyFromUtf8(this.ibId_);
   }

   final void setIbId(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.ibId_ = value;
   }

   final void clearIbId() {
      this.bitField0_ &= -5;
      this.ibId_ = getDefaultInstance().getIbId();
   }

   final void setIbIdBytes(ByteString value) {
      this.ibId_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasAccountId() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getAccountId() {
      return this.accountId_;
   }

   public ByteString getAccountIdBytes() {
      return ByteString.copyFromUtf8(this.accountId_);
   }

   final void setAccountId(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.accountId_ = value;
   }

   final void clearAccountId() {
      this.bitField0_ &= -9;
      this.accountId_ = getDefaultInstance().getAccountId();
   }

   final void setAccountIdBytes(ByteString value) {
      this.accountId_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(InputStream input) throws java.io.IOException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestShowBracketsOuterClass$RequestShowBrackets)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets$Builder newBuilder() {
      return (RequestShowBracketsOuterClass$RequestShowBrackets$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestShowBracketsOuterClass$RequestShowBrackets$Builder newBuilder(RequestShowBracketsOuterClass$RequestShowBrackets prototype) {
      return (RequestShowBracketsOuterClass$RequestShowBrackets$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final RequestShowBracketsOuterClass$RequestShowBrackets DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new RequestShowBracketsOuterClass$RequestShowBrackets();
      case NEW_BUILDER:
         return new RequestShowBracketsOuterClass$RequestShowBrackets$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "userMsg_", "accountId_", "fcmId_", "ibId_", "templateId_"};
         String info = "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if(parser == null) {
            synchronized(RequestShowBracketsOuterClass$RequestShowBrackets.class) {
               parser = PARSER;
               if(parser == null) {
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

   public static RequestShowBracketsOuterClass$RequestShowBrackets getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      RequestShowBracketsOuterClass$RequestShowBrackets defaultInstance = new RequestShowBracketsOuterClass$RequestShowBrackets();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(RequestShowBracketsOuterClass$RequestShowBrackets.class, defaultInstance);
   }
}
