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
import java.util.Objects;

public final class ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders extends GeneratedMessageLite<ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders, ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder> implements ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrdersOrBuilder
{
   public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
   private int bitField0_;
   private int templateId_;
   public static final int USER_MSG_FIELD_NUMBER = 132760;
   private Internal.ProtobufList<String> userMsg_ = emptyProtobufList();
   public static final int RP_CODE_FIELD_NUMBER = 132766;
   private Internal.ProtobufList<String> rpCode_ = emptyProtobufList();

   private ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders()
   {
   }

   public boolean hasTemplateId()
   {
      return (bitField0_ & 0x00000001) != 0;
   }

   public int getTemplateId()
   {
      return templateId_;
   }

   final void setTemplateId(int value)
   {
      bitField0_ |= 0x00000001;
      templateId_ = value;
   }

   final void clearTemplateId()
   {
      bitField0_ &= ~0x00000001;
      templateId_ = 0;
   }

   public List<String> getUserMsgList()
   {
      return userMsg_;
   }

   public int getUserMsgCount()
   {
      return userMsg_.size();
   }

   public String getUserMsg(int index)
   {
      return userMsg_.get(index);
   }

   public ByteString getUserMsgBytes(int index)
   {
      return ByteString.copyFromUtf8(userMsg_.get(index));
   }

   private void ensureUserMsgIsMutable()
   {
      Internal.ProtobufList<String> tmp = userMsg_;
      if (!tmp.isModifiable())
      {
         userMsg_ =
            GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setUserMsg(
      int index, String value)
   {
      Objects.requireNonNull(value);
      ensureUserMsgIsMutable();
      userMsg_.set(index, value);
   }

   final void addUserMsg(
      String value)
   {
      Objects.requireNonNull(value);
      ensureUserMsgIsMutable();
      userMsg_.add(value);
   }

   final void addAllUserMsg(
      Iterable<String> values)
   {
      ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(
         values, userMsg_);
   }

   final void clearUserMsg()
   {
      userMsg_ = emptyProtobufList();
   }

   final void addUserMsgBytes(
      ByteString value)
   {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
   }

   public List<String> getRpCodeList()
   {
      return rpCode_;
   }

   public int getRpCodeCount()
   {
      return rpCode_.size();
   }

   public String getRpCode(int index)
   {
      return rpCode_.get(index);
   }

   public ByteString getRpCodeBytes(int index)
   {
      return ByteString.copyFromUtf8(rpCode_.get(index));
   }

   private void ensureRpCodeIsMutable()
   {
      Internal.ProtobufList<String> tmp = rpCode_;
      if (!tmp.isModifiable())
      {
         rpCode_ =
            GeneratedMessageLite.mutableCopy(tmp);
      }
   }

   final void setRpCode(
      int index, String value)
   {
      Objects.requireNonNull(value);
      ensureRpCodeIsMutable();
      rpCode_.set(index, value);
   }

   final void addRpCode(
      String value)
   {
      Objects.requireNonNull(value);
      ensureRpCodeIsMutable();
      rpCode_.add(value);
   }

   final void addAllRpCode(
      Iterable<String> values)
   {
      ensureRpCodeIsMutable();
      AbstractMessageLite.addAll(
         values, rpCode_);
   }

   final void clearRpCode()
   {
      rpCode_ = emptyProtobufList();
   }

   final void addRpCodeBytes(
      ByteString value)
   {
      ensureRpCodeIsMutable();
      rpCode_.add(value.toStringUtf8());
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(ByteBuffer data) throws InvalidProtocolBufferException
   {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(
      ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
   {
      return GeneratedMessageLite.parseFrom(
         DEFAULT_INSTANCE, data, extensionRegistry);
   }
   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(ByteString data) throws InvalidProtocolBufferException
   {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(
      ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
   {
      return GeneratedMessageLite.parseFrom(
         DEFAULT_INSTANCE, data, extensionRegistry);
   }
   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(byte[] data) throws InvalidProtocolBufferException
   {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(
      byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
   {
      return GeneratedMessageLite.parseFrom(
         DEFAULT_INSTANCE, data, extensionRegistry);
   }
   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(InputStream input) throws IOException
   {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
   {
      return GeneratedMessageLite.parseFrom(
         DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseDelimitedFrom(InputStream input) throws IOException
   {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry) throws IOException
   {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }
   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(
      CodedInputStream input)
      throws IOException
   {
      return GeneratedMessageLite.parseFrom(
         DEFAULT_INSTANCE, input);
   }
   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException
   {
      return GeneratedMessageLite.parseFrom(
         DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder newBuilder()
   {
      return DEFAULT_INSTANCE.createBuilder();
   }
   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder newBuilder(ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders prototype)
   {
      return DEFAULT_INSTANCE.createBuilder(prototype);
   }

   protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1)
   {
      switch (method)
      {
         case NEW_MUTABLE_INSTANCE:
            return new ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders();
         case NEW_BUILDER:
            return new ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder();
         case BUILD_MESSAGE_INFO:
            {
               Object[] objects = new Object[] {
                  "bitField0_",
                  "userMsg_",
                  "rpCode_",
                  "templateId_",
               };
               String info =
                     "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003" +
                     "\u0000\u0002\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012" +
                     "\u1504\u0000";
               return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
         
         case GET_DEFAULT_INSTANCE:
            return DEFAULT_INSTANCE;
         case GET_PARSER:
            {
               Parser<ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders> parser = PARSER;
               if (parser == null)
               {
                  synchronized (ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders.class)
                  {
                     parser = PARSER;
                     if (parser == null)
                     {
                        parser =
                           new GeneratedMessageLite.DefaultInstanceBasedParser<ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders>(
                              DEFAULT_INSTANCE);
                        PARSER = parser;
                     }
                  }
               }
               return parser;
         }
      case GET_MEMOIZED_IS_INITIALIZED:
         return memoizedIsInitialized;
         case SET_MEMOIZED_IS_INITIALIZED:
            memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
            return null;
      }
      throw new UnsupportedOperationException();
   }

   static final ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders DEFAULT_INSTANCE;

   public static ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders getDefaultInstance()
   {
      return DEFAULT_INSTANCE;
   }

   private static volatile Parser<ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders> PARSER;

   public static Parser<ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders> parser()
   {
      return DEFAULT_INSTANCE.getParserForType();
   }

   static
   {
      ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders defaultInstance = new ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders.class, defaultInstance);
   }
   private byte memoizedIsInitialized = 2;
}
