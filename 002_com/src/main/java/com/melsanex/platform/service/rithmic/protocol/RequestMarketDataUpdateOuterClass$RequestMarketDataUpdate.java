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

public final class RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate extends GeneratedMessageLite<RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate, RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder> implements RequestMarketDataUpdateOuterClass$RequestMarketDataUpdateOrBuilder {
   private int            bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int            templateId_;

   @Override
   public boolean hasTemplateId() {
      return (bitField0_ & 0x1) != 0;
   }

   @Override
   public int getTemplateId() {
      return templateId_;
   }

   final void setTemplateId(int val) {
      bitField0_ |= 0x1;
      templateId_ = val;
   }

   final void clearTemplateId() {
      bitField0_ &= ~0x1;
      templateId_ = 0;
   }

   public static final int   USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList userMsg_;

   @Override
   public List getUserMsgList() {
      return userMsg_;
   }

   @Override
   public int getUserMsgCount() {
      return userMsg_.size();
   }

   @Override
   public String getUserMsg(int index) {
      return (String)userMsg_.get(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8((String)userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable() {
      Internal.ProtobufList tmp = userMsg_;

      if (!tmp.isModifiable())
         userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
   }

   final void setUserMsg(int index, String val) {
      val.getClass();
      ensureUserMsgIsMutable();
      userMsg_.set(index, val);
   }

   final void addUserMsg(String val) {
      val.getClass();
      ensureUserMsgIsMutable();
      userMsg_.add(val);
   }

   final void addAllUserMsg(Iterable vals) {
      ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(vals, userMsg_);
   }

   final void clearUserMsg() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addUserMsgBytes(ByteString val) {
      ensureUserMsgIsMutable();
      userMsg_.add(val.toStringUtf8());
   }

   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private String          symbol_;

   @Override
   public boolean hasSymbol() {
      return (bitField0_ & 0x2) != 0;
   }

   @Override
   public String getSymbol() {
      return symbol_;
   }

   @Override
   public ByteString getSymbolBytes() {
      return ByteString.copyFromUtf8(symbol_);
   }

   final void setSymbol(String val) {
      val.getClass();
      bitField0_ |= 0x2;
      symbol_ = val;
   }

   final void clearSymbol() {
      bitField0_ &= ~0x2;
      symbol_ = getDefaultInstance().getSymbol();
   }

   final void setSymbolBytes(ByteString val) {
      symbol_ = val.toStringUtf8();
      bitField0_ |= 0x2;
   }

   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String          exchange_;

   @Override
   public boolean hasExchange() {
      return (bitField0_ & 0x4) != 0;
   }

   @Override
   public String getExchange() {
      return exchange_;
   }

   @Override
   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(exchange_);
   }

   final void setExchange(String val) {
      val.getClass();
      bitField0_ |= 0x4;
      exchange_ = val;
   }

   final void clearExchange() {
      bitField0_ &= ~0x4;
      exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString val) {
      exchange_ = val.toStringUtf8();
      bitField0_ |= 0x4;
   }

   public static final int REQUEST_FIELD_NUMBER = 100000;
   private int            request_;

   @Override
   public boolean hasRequest() {
      return (bitField0_ & 0x8) != 0;
   }

   @Override
   public RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request getRequest() {
      RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request result = RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.forNumber(request_);
      return result == null ? RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.SUBSCRIBE : result;
   }

   final void setRequest(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request val) {
      request_ = val.getNumber();
      bitField0_ |= 0x8;
   }

   final void clearRequest() {
      bitField0_ &= ~0x8;
      request_ = 1;
   }

   public static final int UPDATE_BITS_FIELD_NUMBER = 154211;
   private int             updateBits_;

   @Override
   public boolean hasUpdateBits() {
      return (bitField0_ & 0x10) != 0;
   }

   @Override
   public int getUpdateBits() {
      return updateBits_;
   }

   final void setUpdateBits(int val) {
      bitField0_ |= 0x10;
      updateBits_ = val;
   }

   final void clearUpdateBits() {
      bitField0_ &= ~0x10;
      updateBits_ = 0;
   }

   private RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
      symbol_ = "";
      exchange_ = "";
      request_ = 1;
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(InputStream input) throws java.io.IOException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseDelimitedFrom(InputStream input) throws java.io.IOException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(CodedInputStream input) throws java.io.IOException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder newBuilder() {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder newBuilder(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate prototype) {
      return (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   static {
      RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate instance = new RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate();
      DEFAULT_INSTANCE = instance;
      GeneratedMessageLite.registerDefaultInstance(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.class, instance);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate();
         case NEW_BUILDER:
            return new RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"bitField0_", "request_", RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.internalGetVerifier(), "symbol_", "exchange_", "userMsg_", "updateBits_", "templateId_"};
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0000\u0001\ue6a0\f\ufb63\u0012\u0006\u0000\u0001\u0001\ue6a0\f\u180c\u0003\uee14\r\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ufa63\u0012\u100b\u0004\ufb63\u0012\u1504\u0000", objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser<RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate> parser = PARSER;
            if (parser == null)
               synchronized (RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.class) {
                  parser = PARSER;
                  if (parser == null) {
                     parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            return parser;
         case GET_MEMOIZED_IS_INITIALIZED:
            return memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
         default:
            break;
      }
      throw new UnsupportedOperationException();
   }

   public static RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   private byte memoizedIsInitialized = 2;
   static final RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate DEFAULT_INSTANCE;
   private static volatile Parser PARSER;
}
