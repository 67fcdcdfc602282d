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

public final class RequestFrontMonthContractOuterClass$RequestFrontMonthContract extends
        GeneratedMessageLite<RequestFrontMonthContractOuterClass$RequestFrontMonthContract, RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder> implements
        RequestFrontMonthContractOuterClass$RequestFrontMonthContractOrBuilder {
    private RequestFrontMonthContractOuterClass$RequestFrontMonthContract() {
      userMsg_ = emptyProtobufList();
      symbol_ = "";
      exchange_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
      return templateId_;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @param value The templateId to set.
     */
    final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @Override
    public List<String>
        getUserMsgList() {
      return userMsg_;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    @Override
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @Override
    public String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @Override
    public ByteString
        getUserMsgBytes(int index) {
      return ByteString.copyFromUtf8(
          userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
      Internal.ProtobufList<String> tmp = userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ =
            mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     */
    final void setUserMsg(
        int index, String value) {
      value.getClass();

      ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     */
    final void addUserMsg(
        String value) {
      value.getClass();

      ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     */
    final void addAllUserMsg(
        Iterable<String> values) {
      ensureUserMsgIsMutable();
      AbstractMessageLite.addAll(
          values, userMsg_);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
      userMsg_ = emptyProtobufList();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The bytes of the userMsg to add.
     */
    final void addUserMsgBytes(
        ByteString value) {
          ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private String symbol_;
    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    @Override
    public boolean hasSymbol() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
      return symbol_;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @Override
    public ByteString
        getSymbolBytes() {
      return ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
     */
    final void setSymbol(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000002;
      symbol_ = value;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     */
    final void clearSymbol() {
      bitField0_ = (bitField0_ & ~0x00000002);
      symbol_ = getDefaultInstance().getSymbol();
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The bytes for symbol to set.
     */
    final void setSymbolBytes(
        ByteString value) {
      symbol_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private String exchange_;
    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    @Override
    public boolean hasExchange() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    @Override
    public String getExchange() {
      return exchange_;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @Override
    public ByteString
        getExchangeBytes() {
      return ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
     */
    final void setExchange(
        String value) {
      value.getClass();
  bitField0_ |= 0x00000004;
      exchange_ = value;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     */
    final void clearExchange() {
      bitField0_ = (bitField0_ & ~0x00000004);
      exchange_ = getDefaultInstance().getExchange();
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The bytes for exchange to set.
     */
    final void setExchangeBytes(
        ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int NEED_UPDATES_FIELD_NUMBER = 154352;
    private boolean needUpdates_;
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return Whether the needUpdates field is set.
     */
    @Override
    public boolean hasNeedUpdates() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @return The needUpdates.
     */
    @Override
    public boolean getNeedUpdates() {
      return needUpdates_;
    }
    /**
     * <code>optional bool need_updates = 154352;</code>
     * @param value The needUpdates to set.
     */
    final void setNeedUpdates(boolean value) {
      bitField0_ |= 0x00000008;
      needUpdates_ = value;
    }
    /**
     * <code>optional bool need_updates = 154352;</code>
     */
    final void clearNeedUpdates() {
      bitField0_ = (bitField0_ & ~0x00000008);
      needUpdates_ = false;
    }

    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(InputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseDelimitedFrom(
        InputStream input)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder newBuilder() {
      return (RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder newBuilder(RequestFrontMonthContractOuterClass$RequestFrontMonthContract prototype) {
      return (RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestFrontMonthContractOuterClass$RequestFrontMonthContract();
        }
        case NEW_BUILDER: {
          return new RequestFrontMonthContractOuterClass$RequestFrontMonthContract$Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "symbol_",
              "exchange_",
              "userMsg_",
              "needUpdates_",
              "templateId_",
            };
            String info =
                "\u0001\u0005\u0000\u0001\uee14\r\ufb63\u0012\u0005\u0000\u0001\u0001\uee14" +
                "\r\u1008\u0001\uee15\r\u1008\u0002\ue698\u0010\u001a\ufaf0\u0012\u1007\u0003" +
                "\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<RequestFrontMonthContractOuterClass$RequestFrontMonthContract> parser = PARSER;
          if (parser == null) {
            synchronized (RequestFrontMonthContractOuterClass$RequestFrontMonthContract.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<RequestFrontMonthContractOuterClass$RequestFrontMonthContract>(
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


    static final RequestFrontMonthContractOuterClass$RequestFrontMonthContract DEFAULT_INSTANCE;
    static {
      RequestFrontMonthContractOuterClass$RequestFrontMonthContract defaultInstance = new RequestFrontMonthContractOuterClass$RequestFrontMonthContract();
      DEFAULT_INSTANCE = defaultInstance;
      registerDefaultInstance(
        RequestFrontMonthContractOuterClass$RequestFrontMonthContract.class, defaultInstance);
    }

    public static RequestFrontMonthContractOuterClass$RequestFrontMonthContract getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser PARSER;

    public static Parser parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
