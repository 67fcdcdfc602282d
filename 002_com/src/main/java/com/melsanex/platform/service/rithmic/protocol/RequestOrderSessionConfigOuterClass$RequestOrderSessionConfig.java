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

public  final class RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig
  extends GeneratedMessageLite<RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig, RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder>
  implements RequestOrderSessionConfigOuterClass$RequestOrderSessionConfigOrBuilder
{
  private RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig()
  {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  @Override
  public boolean hasTemplateId()
  {
    return (this.bitField0_ & 0x1) != 0;
  }
  @Override
  public int getTemplateId()
  {
    return this.templateId_;
  }
  final void setTemplateId(int value)
  {
    this.bitField0_ |= 0x1;
    this.templateId_ = value;
  }
  final void clearTemplateId()
  {
    this.bitField0_ &= 0xFFFFFFFE;
    this.templateId_ = 0;
  }
  public static final int USER_MSG_FIELD_NUMBER = 132760;
  private Internal.ProtobufList userMsg_;
  @Override
  public List getUserMsgList()
  {
    return this.userMsg_;
  }
  @Override
  public int getUserMsgCount()
  {
    return this.userMsg_.size();
  }
  @Override
  public String getUserMsg(int index)
  {
    return (String) this.userMsg_.get(index);
  }
  @Override
  public ByteString getUserMsgBytes(int index)
  {
    return ByteString.copyFromUtf8((String) this.userMsg_.get(index));
  }
  private void ensureUserMsgIsMutable()
  {
    Internal.ProtobufList tmp = this.userMsg_;
    if (!tmp.isModifiable()) {
      this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
    }
  }
  final void setUserMsg(int index, String value)
  {
    value.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.set(index, value);
  }
  final void addUserMsg(String value)
  {
    value.getClass();
    ensureUserMsgIsMutable();
    this.userMsg_.add(value);
  }
  final void addAllUserMsg(Iterable values)
  {
    ensureUserMsgIsMutable();
    AbstractMessageLite.addAll(values, this.userMsg_);
  }
  final void clearUserMsg()
  {
    this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
  }
  final void addUserMsgBytes(ByteString value)
  {
    ensureUserMsgIsMutable();
    this.userMsg_.add(value.toStringUtf8());
  }
  public static final int SHOULD_DEFER_REQUEST_FIELD_NUMBER = 157750;
  private boolean shouldDeferRequest_;
  @Override
  public boolean hasShouldDeferRequest()
  {
    return (this.bitField0_ & 0x2) != 0;
  }
  @Override
  public boolean getShouldDeferRequest()
  {
    return this.shouldDeferRequest_;
  }
  final void setShouldDeferRequest(boolean value)
  {
    this.bitField0_ |= 0x2;
    this.shouldDeferRequest_ = value;
  }
  final void clearShouldDeferRequest()
  {
    this.bitField0_ &= 0xFFFFFFFD;
    this.shouldDeferRequest_ = false;
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(ByteBuffer data)
    throws InvalidProtocolBufferException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(InputStream input)
    throws IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(CodedInputStream input)
    throws IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig) GeneratedMessageLite.parseFrom(
      DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder newBuilder() throws java.io.IOException
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder newBuilder(RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig prototype)
  {
    return (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }
  private byte memoizedIsInitialized = 2;
  static final RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig DEFAULT_INSTANCE;
  protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1)
  {
    switch (method)
    {
      case NEW_MUTABLE_INSTANCE:
        return new RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig();
      case NEW_BUILDER:
        return new RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig$Builder();
      case BUILD_MESSAGE_INFO:
        Object[] objects = { "bitField0_", "userMsg_", "templateId_", "shouldDeferRequest_" };
        // Encoded field layout read by the protobuf runtime
        String info = "\u0001\u0003\0\u0001\ue698\u0010\ue836\u0013\u0003\0\u0001\u0001\ue698\u0010\u001A\ufb63\u0012\u1504\0\ue836\u0013\u1007\u0001";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser parser = PARSER;
        if (parser == null) {
          synchronized (RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig.class)
          {
            parser = PARSER;
            if (parser == null) {
              parser = PARSER = new DefaultInstanceBasedParser(
                DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return this.memoizedIsInitialized;
      case SET_MEMOIZED_IS_INITIALIZED:
        this.memoizedIsInitialized = ((byte)(arg0 == null ? 0 : 1));
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }
  public static RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }
  static
  {
    RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig defaultInstance = new RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig();

    DEFAULT_INSTANCE = defaultInstance;

    GeneratedMessageLite.registerDefaultInstance(
      RequestOrderSessionConfigOuterClass$RequestOrderSessionConfig.class, 
      defaultInstance);
  }
  private static volatile Parser PARSER;
  public static Parser parser()
  {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
