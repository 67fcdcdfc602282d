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

public final class PriceOuterClass$Price extends GeneratedMessageLite implements PriceOuterClass$PriceOrBuilder {
   public static final int VALUE_FIELD_NUMBER = 1;
   private String value_ = "";
   static final PriceOuterClass$Price DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   private PriceOuterClass$Price() {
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

   public static PriceOuterClass$Price parseFrom(ByteBuffer data) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PriceOuterClass$Price parseFrom(ByteBuffer data, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static PriceOuterClass$Price parseFrom(ByteString data) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PriceOuterClass$Price parseFrom(ByteString data, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static PriceOuterClass$Price parseFrom(byte[] data) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static PriceOuterClass$Price parseFrom(byte[] data, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, registry);
   }

   public static PriceOuterClass$Price parseFrom(InputStream input) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static PriceOuterClass$Price parseFrom(InputStream input, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static PriceOuterClass$Price parseDelimitedFrom(InputStream input) {
      return (PriceOuterClass$Price)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static PriceOuterClass$Price parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Price)parseDelimitedFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static PriceOuterClass$Price parseFrom(CodedInputStream input) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static PriceOuterClass$Price parseFrom(CodedInputStream input, ExtensionRegistryLite registry) {
      return (PriceOuterClass$Price)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, registry);
   }

   public static PriceOuterClass$Price$Builder newBuilder() {
      return (PriceOuterClass$Price$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static PriceOuterClass$Price$Builder newBuilder(PriceOuterClass$Price prototype) {
      return (PriceOuterClass$Price$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   @Override
   protected final Object dynamicMethod(GeneratedMessageLite$MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new PriceOuterClass$Price();
      case NEW_BUILDER:
         return new PriceOuterClass$Price$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"value_"};
         return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null) {
            synchronized(PriceOuterClass$Price.class) {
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

   public static PriceOuterClass$Price getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static {
      PriceOuterClass$Price price = new PriceOuterClass$Price();
      DEFAULT_INSTANCE = price;
      GeneratedMessageLite.registerDefaultInstance(PriceOuterClass$Price.class, price);
   }
}
