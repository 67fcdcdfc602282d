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

public final class ForcedLogoutOuterClass$ForcedLogout extends
    GeneratedMessageLite<
        ForcedLogoutOuterClass$ForcedLogout, ForcedLogoutOuterClass$ForcedLogout$Builder> implements
    ForcedLogoutOuterClass$ForcedLogoutOrBuilder {
  private ForcedLogoutOuterClass$ForcedLogout() {
  }
  private int bitField0_;
  public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
  private int templateId_;
  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return templateId_;
  }
  /**
   * @param value The templateId to set.
   */
  final void setTemplateId(int value) {
    bitField0_ |= 0x00000001;
    templateId_ = value;
  }
  final void clearTemplateId() {
    bitField0_ = (bitField0_ & ~0x00000001);
    templateId_ = 0;
  }

  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ForcedLogoutOuterClass$ForcedLogout parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static ForcedLogoutOuterClass$ForcedLogout$Builder newBuilder() {
    return (ForcedLogoutOuterClass$ForcedLogout$Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static ForcedLogoutOuterClass$ForcedLogout$Builder newBuilder(ForcedLogoutOuterClass$ForcedLogout prototype) {
    return (ForcedLogoutOuterClass$ForcedLogout$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ForcedLogoutOuterClass$ForcedLogout();
      }
      case NEW_BUILDER: {
        return new ForcedLogoutOuterClass$ForcedLogout$Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "templateId_",
          };
          java.lang.String info =
              "\u0001\u0001\u0000\u0001\ufb63\u0012\ufb63\u0012\u0001\u0000\u0000\u0001\ufb63" +
              "\u0012\u1504\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ForcedLogoutOuterClass$ForcedLogout> parser = PARSER;
        if (parser == null) {
          synchronized (ForcedLogoutOuterClass$ForcedLogout.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ForcedLogoutOuterClass$ForcedLogout>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
        return memoizedIsInitialized;
    }
  case SET_MEMOIZED_IS_INITIALIZED: {
       memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
       return null;
   }
    }
    throw new UnsupportedOperationException();
  }


  private byte memoizedIsInitialized = 2;
  static final ForcedLogoutOuterClass$ForcedLogout DEFAULT_INSTANCE;
  static {
    ForcedLogoutOuterClass$ForcedLogout defaultInstance = new ForcedLogoutOuterClass$ForcedLogout();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ForcedLogoutOuterClass$ForcedLogout.class, defaultInstance);
  }

  public static ForcedLogoutOuterClass$ForcedLogout getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ForcedLogoutOuterClass$ForcedLogout> PARSER;

  public static Parser<ForcedLogoutOuterClass$ForcedLogout> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
