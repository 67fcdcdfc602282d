package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite$DefaultInstanceBasedParser;
import com.google.protobuf.GeneratedMessageLite$MethodToInvoke;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PriceOuterClass$Decimal extends GeneratedMessageLite implements PriceOuterClass$DecimalOrBuilder {
   public static final int VALUE_FIELD_NUMBER = 1;
   private String value_ = "";
   static final PriceOuterClass$Decimal DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private PriceOuterClass$Decimal() {
   }

   @Override
   public String getValue() {
      return this.value_;
   }

   @Override
   public ByteString getValueBytes() {
      return ByteString.copyFromUtf8(this.value_);
   }

   final void setValue(String value) {
      value.getClass();
      this.value_ = value;
   }

   final void clearValue() {
      this.value_ = getDefaultInstance().getValue();
   }

   final void setValueBytes(ByteString bytes) {
      checkByteStringIsUtf8(bytes);
      this.value_ = bytes.toStringUtf8();
   }

   public static PriceOuterClass$Decimal parseFrom(ByteBuffer data) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PriceOuterClass$Decimal parseFrom(ByteBuffer data, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static PriceOuterClass$Decimal parseFrom(ByteString data) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PriceOuterClass$Decimal parseFrom(ByteString data, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static PriceOuterClass$Decimal parseFrom(byte[] data) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PriceOuterClass$Decimal parseFrom(byte[] data, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static PriceOuterClass$Decimal parseFrom(InputStream input) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static PriceOuterClass$Decimal parseFrom(InputStream input, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static PriceOuterClass$Decimal parseDelimitedFrom(InputStream input) {
      return (PriceOuterClass$Decimal)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static PriceOuterClass$Decimal parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Decimal)parseDelimitedFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static PriceOuterClass$Decimal parseFrom(CodedInputStream input) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static PriceOuterClass$Decimal parseFrom(CodedInputStream input, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Decimal)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static PriceOuterClass$Decimal$Builder newBuilder() {
      return (PriceOuterClass$Decimal$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static PriceOuterClass$Decimal$Builder newBuilder(PriceOuterClass$Decimal prototype) {
      return (PriceOuterClass$Decimal$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new PriceOuterClass$Decimal();
      case NEW_BUILDER:
         return new PriceOuterClass$Decimal$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"value_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PriceOuterClass$Decimal.class) {
               parser = PARSER;
               if (parser == null) {
                  parser = new GeneratedMessageLite$DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  PARSER = parser;
               }
            }
         }

         return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
         return (byte)1;
      default:
         throw null;
      }
   }

   public static PriceOuterClass$Decimal getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      PriceOuterClass$Decimal decimal = new PriceOuterClass$Decimal();
      DEFAULT_INSTANCE = decimal;
      GeneratedMessageLite.registerDefaultInstance(PriceOuterClass$Decimal.class, decimal);
   }
}
