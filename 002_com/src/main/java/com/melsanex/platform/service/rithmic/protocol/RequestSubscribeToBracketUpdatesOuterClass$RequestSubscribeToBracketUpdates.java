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

public final class RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates extends GeneratedMessageLite<RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates, RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder> implements RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdatesOrBuilder {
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

   private RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates() {
      this.userMsg_ = emptyProtobufList();
      this.fcmId_ = "";
      this.ibId_ = "";
      this.accountId_ = "";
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

   @Override
   public boolean hasFcmId() {
      return (this.bitField0_ & 2) != 0;
   }

   @Override
   public String getFcmId() {
      return this.fcmId_;
   }

   @Override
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

   @Override
   public boolean hasIbId() {
      return (this.bitField0_ & 4) != 0;
   }

   @Override
   public String getIbId() {
      return this.ibId_;
   }

   @Override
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

   @Override
   public boolean hasAccountId() {
      return (this.bitField0_ & 8) != 0;
   }

   @Override
   public String getAccountId() {
      return this.accountId_;
   }

   @Override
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

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(InputStream input) throws IOException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseDelimitedFrom(InputStream input) throws IOException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(CodedInputStream input) throws IOException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder newBuilder() {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder newBuilder(RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates prototype) {
      return (RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   static {
      RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates defaultInstance = new RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates.class, defaultInstance);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates();
         case NEW_BUILDER:
            return new RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder();
         case BUILD_MESSAGE_INFO:
            // Field names referenced by the encoded message info, in its order
            Object[] objects = new Object[]{"bitField0_", "userMsg_", "accountId_", "fcmId_", "ibId_", "templateId_"};
            String info = "\u0001\u0005\u0000\u0001\ue698\u0010\ufb63\u0012\u0005\u0000\u0001\u0001\ue698\u0010\u001a\uf998\u0012\u1008\u0003\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized(RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
