package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TradeRouteOuterClass$TradeRoute extends GeneratedMessageLite<TradeRouteOuterClass$TradeRoute, TradeRouteOuterClass$TradeRoute$Builder> implements TradeRouteOuterClass$TradeRouteOrBuilder {
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int FCM_ID_FIELD_NUMBER = 154013;
   private String fcmId_ = "";
   public static final int IB_ID_FIELD_NUMBER = 154014;
   private String ibId_ = "";
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private String exchange_ = "";
   public static final int TRADE_ROUTE_FIELD_NUMBER = 112016;
   private String tradeRoute_ = "";
   public static final int STATUS_FIELD_NUMBER = 131407;
   private String status_ = "";
   public static final int IS_DEFAULT_FIELD_NUMBER = 154689;
   private boolean isDefault_;

   private TradeRouteOuterClass$TradeRoute() {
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

   public boolean hasExchange() {
      return (this.bitField0_ & 8) != 0;
   }

   public String getExchange() {
      return this.exchange_;
   }

   public ByteString getExchangeBytes() {
      return ByteString.copyFromUtf8(this.exchange_);
   }

   final void setExchange(String value) {
      value.getClass();
      this.bitField0_ |= 8;
      this.exchange_ = value;
   }

   final void clearExchange() {
      this.bitField0_ &= -9;
      this.exchange_ = getDefaultInstance().getExchange();
   }

   final void setExchangeBytes(ByteString value) {
      this.exchange_ = value.toStringUtf8();
      this.bitField0_ |= 8;
   }

   public boolean hasTradeRoute() {
      return (this.bitField0_ & 16) != 0;
   }

   public String getTradeRoute() {
      return this.tradeRoute_;
   }

   public ByteString getTradeRouteBytes() {
      return ByteString.copyFromUtf8(this.tradeRoute_);
   }

   final void setTradeRoute(String value) {
      value.getClass();
      this.bitField0_ |= 16;
      this.tradeRoute_ = value;
   }

   final void clearTradeRoute() {
      this.bitField0_ &= -17;
      this.tradeRoute_ = getDefaultInstance().getTradeRoute();
   }

   final void setTradeRouteBytes(ByteString value) {
      this.tradeRoute_ = value.toStringUtf8();
      this.bitField0_ |= 16;
   }

   public boolean hasStatus() {
      return (this.bitField0_ & 32) != 0;
   }

   public String getStatus() {
      return this.status_;
   }

   public ByteString getStatusBytes() {
      return ByteString.copyFromUtf8(this.status_);
   }

   final void setStatus(String value) {
      value.getClass();
      this.bitField0_ |= 32;
      this.status_ = value;
   }

   final void clearStatus() {
      this.bitField0_ &= -33;
      this.status_ = getDefaultInstance().getStatus();
   }

   final void setStatusBytes(ByteString value) {
      this.status_ = value.toStringUtf8();
      this.bitField0_ |= 32;
   }

   public boolean hasIsDefault() {
      return (this.bitField0_ & 64) != 0;
   }

   public boolean getIsDefault() {
      return this.isDefault_;
   }

   final void setIsDefault(boolean value) {
      this.bitField0_ |= 64;
      this.isDefault_ = value;
   }

   final void clearIsDefault() {
      this.bitField0_ &= -65;
      this.isDefault_ = false;
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, data);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(InputStream input) throws IOException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TradeRouteOuterClass$TradeRoute parseDelimitedFrom(InputStream input) throws IOException {
      return (TradeRouteOuterClass$TradeRoute)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static TradeRouteOuterClass$TradeRoute parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TradeRouteOuterClass$TradeRoute)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(CodedInputStream input) throws IOException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, input);
   }

   public static TradeRouteOuterClass$TradeRoute parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (TradeRouteOuterClass$TradeRoute)parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static TradeRouteOuterClass$TradeRoute$Builder newBuilder() {
      return (TradeRouteOuterClass$TradeRoute$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static TradeRouteOuterClass$TradeRoute$Builder newBuilder(TradeRouteOuterClass$TradeRoute prototype) {
      return (TradeRouteOuterClass$TradeRoute$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final TradeRouteOuterClass$TradeRoute DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
         case NEW_MUTABLE_INSTANCE:
            return new TradeRouteOuterClass$TradeRoute();
         case NEW_BUILDER:
            return new TradeRouteOuterClass$TradeRoute$Builder();
         case BUILD_MESSAGE_INFO:
            Object[] objects = new Object[]{"bitField0_", "exchange_", "tradeRoute_", "status_", "fcmId_", "ibId_", "templateId_", "isDefault_"};
            String info = "\u0001\u0007\u0000\u0001\uee15\r\ufc41\u0012\u0007\u0000\u0000\u0001\uee15\r\u1008\u0003\uf590\r\u1008\u0004\ue14f\u0010\u1008\u0005\uf99d\u0012\u1008\u0001\uf99e\u0012\u1008\u0002\ufb63\u0012\u1504\u0000\ufc41\u0012\u1007\u0006";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            Parser parser = PARSER;
            if (parser == null) {
               synchronized(TradeRouteOuterClass$TradeRoute.class) {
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

   static {
      TradeRouteOuterClass$TradeRoute defaultInstance = new TradeRouteOuterClass$TradeRoute();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(TradeRouteOuterClass$TradeRoute.class, defaultInstance);
   }

   public static TradeRouteOuterClass$TradeRoute getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }
}
