package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

public final class RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying extends GeneratedMessageLite<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying, RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder> implements RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlyingOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_;
   public static final int UNDERLYING_SYMBOL_FIELD_NUMBER = 101026;
   private String underlyingSymbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   public static final int EXPIRATION_DATE_FIELD_NUMBER = 100067;
   private String expirationDate_;
   public static final int REQUEST_FIELD_NUMBER = 100000;
   private int request_;
   public static final int UPDATE_BITS_FIELD_NUMBER = 154211;
   private int updateBits_;
   private byte memoizedIsInitialized = 2;
   static final RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying DEFAULT_INSTANCE;
   private static volatile Parser<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying> PARSER;

   private RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.underlyingSymbol_ = "";
      this.exchange_ = "";
      this.expirationDate_ = "";
      this.request_ = 1;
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

   public List<String> getUserMsgList() {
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
      Internal.ProtobufList<String> tmp = this.userMsg_;
      if (!tmp.isModifiable()) {
         this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setUserMsg(int index, String value) {
      Objects.requireNonNull(value);
      this.ensureUserMsgIsMutable();
      this.userMsg_.set(index, value);
   }

   final void addUserMsg(String value) {
      Objects.requireNonNull(value);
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
      Objects.requireNonNull(value);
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
      Objects.requireNonNull(value);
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
      Objects.requireNonNull(value);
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

   public boolean hasRequest() {
      return (this.bitField0_ & 16) != 0;
   }

   public RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request getRequest() {
      RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request result = RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request.forNumber(this.request_);
      return result == null ? RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request.SUBSCRIBE : result;
   }

   final void setRequest(RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request value) {
      this.request_ = value.getNumber();
      this.bitField0_ |= 16;
   }

   final void clearRequest() {
      this.bitField0_ &= -17;
      this.request_ = 1;
   }

   public boolean hasUpdateBits() {
      return (this.bitField0_ & 32) != 0;
   }

   public int getUpdateBits() {
      return this.updateBits_;
   }

   final void setUpdateBits(int value) {
      this.bitField0_ |= 32;
      this.updateBits_ = value;
   }

   final void clearUpdateBits() {
      this.bitField0_ &= -33;
      this.updateBits_ = 0;
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(InputStream input) throws IOException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseDelimitedFrom(InputStream input) throws IOException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(CodedInputStream input) throws IOException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder newBuilder() {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder newBuilder(RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying prototype) {
      return (RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying();
         case NEW_BUILDER:
            return new RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"bitField0_", "request_", RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying$Request.internalGetVerifier(), "expirationDate_", "underlyingSymbol_", "exchange_", "userMsg_", "updateBits_", "templateId_"};
            String info = "\u0001\u0007\u0000\u0001\ue6a0\f\ufb63\u0012\u0007\u0000\u0001\u0001\ue6a0\f\u180c\u0004\ue6e3\f\u1008\u0003\ueaa2\f\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ufa63\u0012\u100b\u0005\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying> parser = PARSER;
            if (parser == null) {
               synchronized(RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying.class) {
                  parser = PARSER;
                  if (parser == null) {
                     PARSER = parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

   public static RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      DEFAULT_INSTANCE = new RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying();
      GeneratedMessageLite.registerDefaultInstance(RequestMarketDataUpdateByUnderlyingOuterClass$RequestMarketDataUpdateByUnderlying.class, DEFAULT_INSTANCE);
   }
}
