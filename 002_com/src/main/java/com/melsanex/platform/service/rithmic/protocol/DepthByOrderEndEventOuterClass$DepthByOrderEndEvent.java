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

public final class DepthByOrderEndEventOuterClass$DepthByOrderEndEvent extends GeneratedMessageLite<DepthByOrderEndEventOuterClass$DepthByOrderEndEvent, DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder> implements DepthByOrderEndEventOuterClass$DepthByOrderEndEventOrBuilder
{
   private int bitField0_;
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int templateId_;
   public static final int SYMBOL_FIELD_NUMBER = 110100;
   private Internal.ProtobufList symbol_;
   public static final int EXCHANGE_FIELD_NUMBER = 110101;
   private Internal.ProtobufList exchange_;
   public static final int SEQUENCE_NUMBER_FIELD_NUMBER = 112002;
   private long sequenceNumber_;
   public static final int SSBOE_FIELD_NUMBER = 150100;
   private int ssboe_;
   public static final int USECS_FIELD_NUMBER = 150101;
   private int usecs_;

   private DepthByOrderEndEventOuterClass$DepthByOrderEndEvent()
   {
      this.symbol_ = GeneratedMessageLite.emptyProtobufList();
      this.exchange_ = GeneratedMessageLite.emptyProtobufList();
   }

   @Override
   public boolean hasTemplateId()
   {
      return (this.bitField0_ & 1) != 0;
   }

   @Override
   public int getTemplateId()
   {
      return this.templateId_;
   }

   final void setTemplateId(int value)
   {
      this.bitField0_ |= 1;
      this.templateId_ = value;
   }

   final void clearTemplateId()
   {
      this.bitField0_ &= ~1;
      this.templateId_ = 0;
   }

   @Override
   public List getSymbolList()
   {
      return this.symbol_;
   }

   @Override
   public int getSymbolCount()
   {
      return this.symbol_.size();
   }

   @Override
   public String getSymbol(int index)
   {
      return (String)this.symbol_.get(index);
   }

   @Override
   public ByteString getSymbolBytes(int index)
   {
      return ByteString.copyFromUtf8((String)this.symbol_.get(index));
   }

   private void ensureSymbolIsMutable()
   {
      Internal.ProtobufList tmp = this.symbol_;
      if (!tmp.isModifiable())
      {
         this.symbol_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setSymbol(int index, String value)
   {
      value.getClass();
      this.ensureSymbolIsMutable();
      this.symbol_.set(index, value);
   }

   final void addSymbol(String value)
   {
      value.getClass();
      this.ensureSymbolIsMutable();
      this.symbol_.add(value);
   }

   final void addAllSymbol(Iterable values)
   {
      this.ensureSymbolIsMutable();
      AbstractMessageLite.addAll(values, this.symbol_);
   }

   final void clearSymbol()
   {
      this.symbol_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addSymbolBytes(ByteString value)
   {
      this.ensureSymbolIsMutable();
      this.symbol_.add(value.toStringUtf8());
   }

   @Override
   public List getExchangeList()
   {
      return this.exchange_;
   }

   @Override
   public int getExchangeCount()
   {
      return this.exchange_.size();
   }

   @Override
   public String getExchange(int index)
   {
      return (String)this.exchange_.get(index);
   }

   @Override
   public ByteString getExchangeBytes(int index)
   {
      return ByteString.copyFromUtf8((String)this.exchange_.get(index));
   }

   private void ensureExchangeIsMutable()
   {
      Internal.ProtobufList tmp = this.exchange_;
      if (!tmp.isModifiable())
      {
         this.exchange_ = GeneratedMessageLite.mutableCopy(tmp);
      }

   }

   final void setExchange(int index, String value)
   {
      value.getClass();
      this.ensureExchangeIsMutable();
      this.exchange_.set(index, value);
   }

   final void addExchange(String value)
   {
      value.getClass();
      this.ensureExchangeIsMutable();
      this.exchange_.add(value);
   }

   final void addAllExchange(Iterable values)
   {
      this.ensureExchangeIsMutable();
      AbstractMessageLite.addAll(values, this.exchange_);
   }

   final void clearExchange()
   {
      this.exchange_ = GeneratedMessageLite.emptyProtobufList();
   }

   final void addExchangeBytes(ByteString value)
   {
      this.ensureExchangeIsMutable();
      this.exchange_.add(value.toStringUtf8());
   }

   @Override
   public boolean hasSequenceNumber()
   {
      return (this.bitField0_ & 2) != 0;
   }

   @Override
   public long getSequenceNumber()
   {
      return this.sequenceNumber_;
   }

   final void setSequenceNumber(long value)
   {
      this.bitField0_ |= 2;
      this.sequenceNumber_ = value;
   }

   final void clearSequenceNumber()
   {
      this.bitField0_ &= ~2;
      this.sequenceNumber_ = 0L;
   }

   @Override
   public boolean hasSsboe()
   {
      return (this.bitField0_ & 4) != 0;
   }

   @Override
   public int getSsboe()
   {
      return this.ssboe_;
   }

   final void setSsboe(int value)
   {
      this.bitField0_ |= 4;
      this.ssboe_ = value;
   }

   final void clearSsboe()
   {
      this.bitField0_ &= ~4;
      this.ssboe_ = 0;
   }

   @Override
   public boolean hasUsecs()
   {
      return (this.bitField0_ & 8) != 0;
   }

   @Override
   public int getUsecs()
   {
      return this.usecs_;
   }

   final void setUsecs(int value)
   {
      this.bitField0_ |= 8;
      this.usecs_ = value;
   }

   final void clearUsecs()
   {
      this.bitField0_ &= ~8;
      this.usecs_ = 0;
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(InputStream input) throws java.io.IOException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseDelimitedFrom(InputStream input) throws java.io.IOException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(CodedInputStream input) throws java.io.IOException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder newBuilder()
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder)DEFAULT_INSTANCE.createBuilder();
   }

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder newBuilder(DepthByOrderEndEventOuterClass$DepthByOrderEndEvent prototype)
   {
      return (DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder)DEFAULT_INSTANCE.createBuilder(prototype);
   }

   private byte memoizedIsInitialized = 2;
   static final DepthByOrderEndEventOuterClass$DepthByOrderEndEvent DEFAULT_INSTANCE;
   private static volatile Parser PARSER;

   static
   {
      DepthByOrderEndEventOuterClass$DepthByOrderEndEvent defaultInstance = new DepthByOrderEndEventOuterClass$DepthByOrderEndEvent();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(DepthByOrderEndEventOuterClass$DepthByOrderEndEvent.class, defaultInstance);
   }

   protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1)
   {
      switch(method)
      {
      case NEW_MUTABLE_INSTANCE:
         return new DepthByOrderEndEventOuterClass$DepthByOrderEndEvent();
      case NEW_BUILDER:
         return new DepthByOrderEndEventOuterClass$DepthByOrderEndEvent$Builder();
      case BUILD_MESSAGE_INFO:
         Object[] objects = new Object[]{"bitField0_", "symbol_", "exchange_", "sequenceNumber_", "ssboe_", "usecs_", "templateId_"};
         String info = "\u0001\u0006\0\u0001\uee14\r\ufb63\u0012\u0006\0\u0002\u0001\uee14\r\u001a\uee15\r\u001a\uf582\r\u1003\u0001\uea54\u0012\u1004\u0002\uea55\u0012\u1004\u0003\ufb63\u0012\u1504\0";
         return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         Parser parser = PARSER;
         if (parser == null)
         {
            synchronized(DepthByOrderEndEventOuterClass$DepthByOrderEndEvent.class)
            {
               parser = PARSER;
               if (parser == null)
               {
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

   public static DepthByOrderEndEventOuterClass$DepthByOrderEndEvent getDefaultInstance()
   {
      return DEFAULT_INSTANCE;
   }

   public static Parser parser()
   {
      return DEFAULT_INSTANCE.getParserForType();
   }

}
