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

public final class RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice extends GeneratedMessageLite<RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice, RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder> implements RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPriceOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String symbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_;
   private byte memoizedIsInitialized;
   static final RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice DEFAULT_INSTANCE = new RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice();
   private static volatile Parser PARSER;

   private RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice() {
      this.memoizedIsInitialized = 2;
      this.userMsg_ = emptyProtobufList();
      this.symbol_ = "";
      this.exchange_ = "";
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
      AbstractMessageLite.addAll(values, this.userMsg_);
   }

   final void clearUserMsg() {
      this.userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString value) {
      this.ensureUserMsgIsMutable();
      this.userMsg_.add(value.toStringUtf8());
   }

   public boolean hasSymbol() {
      return (this.bitField0_ & 2) != 0;
   }

   public String getSymbol() {
      return this.symbol_;
   }

   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(this.symbol_);
   }

   final void setSymbol(String value) {
      value.getClass();
      this.bitField0_ |= 2;
      this.symbol_ = value;
   }

   final void clearSymbol() {
      this.bitField0_ &= -3;
      this.symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString value) {
      this.symbol_ = value.toStringUtf8();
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

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(InputStream input) throws java.io.IOException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder newBuilder() {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder newBuilder(RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice prototype) {
      return (RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice();
      case NEW_BUILDER:
         return new RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "symbol_", "exchange_", "userMsg_", "templateId_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\uee14\r\ufb63\u0012\u0004\u0000\u0001\u0001\uee14\r\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ufb63\u0012\u1504\u0000", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser tmp = PARSER;
         if (tmp == null) {
            synchronized(RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice.class) {
               tmp = PARSER;
               if (tmp == null) {
                  tmp = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = tmp;
               }
            }
         }

         return tmp;
      case GET_MEMOIZED_IS_INITIALIZED:
         return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
         this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public static RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      GeneratedMessageLite.registerDefaultInstance(RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice.class, DEFAULT_INSTANCE);
   }
}
