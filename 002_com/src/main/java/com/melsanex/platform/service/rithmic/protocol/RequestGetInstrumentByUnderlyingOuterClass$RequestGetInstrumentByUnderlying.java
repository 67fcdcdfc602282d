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

public final class RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying extends GeneratedMessageLite<RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying, RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder> implements RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlyingOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int UNDERLYING_SYMBOL_FIELD_NUMBER = 101026;
   private String underlyingSymbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   public static final int EXPIRATION_DATE_FIELD_NUMBER = 100067;
   private String expirationDate_;

   private RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.underlyingSymbol_ = "";
      this.exchange_ = "";
      this.expirationDate_ = "";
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
      AbstractMessageLite.addAll((Iterable)values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   public boolean hasUnderlyingSymbol() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getUnderlyingSymbol() {
      return this.underlyingSymbol_;
   }

   public ByteString getUnderlyingSymbolBytes() {
      return ByteString.copyFromUtf8(this.underlyingSymbol_);
   }

   final void setUnderlyingSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.underlyingSymbol_ = value;
   }

   final void clearUnderlyingSymbol() {
      this.bitField0_ &= -3;
      this.underlyingSymbol_ = getDefaultInstance().getUnderlyingSymbol();
   }

   final void setUnderlyingSymbolBytes(ByteString value) {
      this.underlyingSymbol_ = value.toStringUtf8();
      this.bitField0_ |= 2;
   }

   public boolean hasExchange() {
      return (this.bitField0_ & 4) != 0;
   }

   public String getExchange() {
      return this.exchange_;
   }

   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(this.exchange_);
   }

   final void setExchange(String value) {
      value.getClass();
      this.bitField0_ |= 4;
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -5;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= 4;
   }

   public boolean hasExpirationDate() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getExpirationDate() {
      return this.expirationDate_;
   }

   public ByteString getExpirationDateBytes() {
      return ByteString.copyFromUtf8(this.expirationDate_);
   }

   final void setExpirationDate(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.expirationDate_ = value;
   }

   final void clearExpirationDate() {
      this.bitField0_ &= -9;
      this.expirationDate_ = getDefaultInstance().getExpirationDate();
   }

   final void setExpirationDateBytes(ByteString value) {
      this.expirationDate_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(InputStream input) throws java.io.IOException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder newBuilder() {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder newBuilder(RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying prototype) {
      return (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   static {
      RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying defaultInstance = new RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.class, defaultInstance);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying();
         case NEW_BUILDER:
            return new RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder();
         case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[]{"bitField0_", "expirationDate_", "underlyingSymbol_", "exchange_", "userMsg_", "templateId_"};
            return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\ue6e3\f\ufb63\u0012\u0005\u0000\u0001\u0001\ue6e3\f\u1008\u0003\ueaa2\f\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ufb63\u0012\u1504\u0000", objects);
         }
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER: {
            // Lazily created with double-checked locking
            Parser parser = PARSER;
            if (parser == null) {
               synchronized (RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.class) {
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
            return this.memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
         default:
            throw new UnsupportedOperationException();
      }
   }

   public static RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
