package com.melsanex.platform.service.rithmic.rti;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class RequestVolumeProfileMinuteBarsOuterClass {

  public interface RequestVolumeProfileMinuteBarsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>required int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    boolean hasTemplateId();
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return The templateId.
     */
    int getTemplateId();

    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    java.util.List<java.lang.String>
        getUserMsgList();
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    int getUserMsgCount();
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    java.lang.String getUserMsg(int index);
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    /**
     * <code>optional string symbol = 110100;</code>
     * @return Whether the symbol field is set.
     */
    boolean hasSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The symbol.
     */
    java.lang.String getSymbol();
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    com.google.protobuf.ByteString
        getSymbolBytes();

    /**
     * <code>optional string exchange = 110101;</code>
     * @return Whether the exchange field is set.
     */
    boolean hasExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The exchange.
     */
    java.lang.String getExchange();
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    com.google.protobuf.ByteString
        getExchangeBytes();

    /**
     * <code>optional int32 bar_type_period = 119215;</code>
     * @return Whether the barTypePeriod field is set.
     */
    boolean hasBarTypePeriod();
    /**
     * <code>optional int32 bar_type_period = 119215;</code>
     * @return The barTypePeriod.
     */
    int getBarTypePeriod();

    /**
     * <code>optional int32 start_index = 153002;</code>
     * @return Whether the startIndex field is set.
     */
    boolean hasStartIndex();
    /**
     * <code>optional int32 start_index = 153002;</code>
     * @return The startIndex.
     */
    int getStartIndex();

    /**
     * <code>optional int32 finish_index = 153003;</code>
     * @return Whether the finishIndex field is set.
     */
    boolean hasFinishIndex();
    /**
     * <code>optional int32 finish_index = 153003;</code>
     * @return The finishIndex.
     */
    int getFinishIndex();

    /**
     * <code>optional int32 user_max_count = 154020;</code>
     * @return Whether the userMaxCount field is set.
     */
    boolean hasUserMaxCount();
    /**
     * <code>optional int32 user_max_count = 154020;</code>
     * @return The userMaxCount.
     */
    int getUserMaxCount();

    /**
     * <code>optional bool resume_bars = 153642;</code>
     * @return Whether the resumeBars field is set.
     */
    boolean hasResumeBars();
    /**
     * <code>optional bool resume_bars = 153642;</code>
     * @return The resumeBars.
     */
    boolean getResumeBars();
  }

  public static final class RequestVolumeProfileMinuteBars extends GeneratedMessageLite<RequestVolumeProfileMinuteBars, RequestVolumeProfileMinuteBars.Builder> implements RequestVolumeProfileMinuteBarsOrBuilder {
    private RequestVolumeProfileMinuteBars() {
      this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
      this.symbol_ = "";
      this.exchange_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
      return templateId_;
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     * @param value The templateId to set.
     */
    final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }
    /**
     * <code>required int32 template_id = 154467;</code>
     */
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<java.lang.String> userMsg_;
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @Override
    public java.util.List<java.lang.String>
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
    public java.lang.String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return com.google.protobuf.ByteString.copyFromUtf8(
          userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
      com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ =
            GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     */
    final void setUserMsg(
        int index, java.lang.String value) {
      value.getClass();
    ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     */
    final void addUserMsg(
        java.lang.String value) {
      value.getClass();
    ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     */
    final void addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      ensureUserMsgIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, userMsg_);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    final void clearUserMsg() {
      userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The bytes of the userMsg to add.
     */
    final void addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int SYMBOL_FIELD_NUMBER = 110100;
    private java.lang.String symbol_;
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
    public java.lang.String getSymbol() {
      return symbol_;
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @return The bytes for symbol.
     */
    @Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <code>optional string symbol = 110100;</code>
     * @param value The symbol to set.
     */
    final void setSymbol(
        java.lang.String value) {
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
        com.google.protobuf.ByteString value) {
      symbol_ = value.toStringUtf8();
      bitField0_ |= 0x00000002;
    }

    public static final int EXCHANGE_FIELD_NUMBER = 110101;
    private java.lang.String exchange_;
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
    public java.lang.String getExchange() {
      return exchange_;
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @return The bytes for exchange.
     */
    @Override
    public com.google.protobuf.ByteString
        getExchangeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <code>optional string exchange = 110101;</code>
     * @param value The exchange to set.
     */
    final void setExchange(
        java.lang.String value) {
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
        com.google.protobuf.ByteString value) {
      exchange_ = value.toStringUtf8();
      bitField0_ |= 0x00000004;
    }

    public static final int BAR_TYPE_PERIOD_FIELD_NUMBER = 119215;
    private int barTypePeriod_;
    /**
     * <code>optional int32 bar_type_period = 119215;</code>
     * @return Whether the barTypePeriod field is set.
     */
    @Override
    public boolean hasBarTypePeriod() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional int32 bar_type_period = 119215;</code>
     * @return The barTypePeriod.
     */
    @Override
    public int getBarTypePeriod() {
      return barTypePeriod_;
    }
    /**
     * <code>optional int32 bar_type_period = 119215;</code>
     * @param value The barTypePeriod to set.
     */
    final void setBarTypePeriod(int value) {
      bitField0_ |= 0x00000008;
      barTypePeriod_ = value;
    }
    /**
     * <code>optional int32 bar_type_period = 119215;</code>
     */
    final void clearBarTypePeriod() {
      bitField0_ = (bitField0_ & ~0x00000008);
      barTypePeriod_ = 0;
    }

    public static final int START_INDEX_FIELD_NUMBER = 153002;
    private int startIndex_;
    /**
     * <code>optional int32 start_index = 153002;</code>
     * @return Whether the startIndex field is set.
     */
    @Override
    public boolean hasStartIndex() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional int32 start_index = 153002;</code>
     * @return The startIndex.
     */
    @Override
    public int getStartIndex() {
      return startIndex_;
    }
    /**
     * <code>optional int32 start_index = 153002;</code>
     * @param value The startIndex to set.
     */
    final void setStartIndex(int value) {
      bitField0_ |= 0x00000010;
      startIndex_ = value;
    }
    /**
     * <code>optional int32 start_index = 153002;</code>
     */
    final void clearStartIndex() {
      bitField0_ = (bitField0_ & ~0x00000010);
      startIndex_ = 0;
    }

    public static final int FINISH_INDEX_FIELD_NUMBER = 153003;
    private int finishIndex_;
    /**
     * <code>optional int32 finish_index = 153003;</code>
     * @return Whether the finishIndex field is set.
     */
    @Override
    public boolean hasFinishIndex() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <code>optional int32 finish_index = 153003;</code>
     * @return The finishIndex.
     */
    @Override
    public int getFinishIndex() {
      return finishIndex_;
    }
    /**
     * <code>optional int32 finish_index = 153003;</code>
     * @param value The finishIndex to set.
     */
    final void setFinishIndex(int value) {
      bitField0_ |= 0x00000020;
      finishIndex_ = value;
    }
    /**
     * <code>optional int32 finish_index = 153003;</code>
     */
    final void clearFinishIndex() {
      bitField0_ = (bitField0_ & ~0x00000020);
      finishIndex_ = 0;
    }

    public static final int USER_MAX_COUNT_FIELD_NUMBER = 154020;
    private int userMaxCount_;
    /**
     * <code>optional int32 user_max_count = 154020;</code>
     * @return Whether the userMaxCount field is set.
     */
    @Override
    public boolean hasUserMaxCount() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <code>optional int32 user_max_count = 154020;</code>
     * @return The userMaxCount.
     */
    @Override
    public int getUserMaxCount() {
      return userMaxCount_;
    }
    /**
     * <code>optional int32 user_max_count = 154020;</code>
     * @param value The userMaxCount to set.
     */
    final void setUserMaxCount(int value) {
      bitField0_ |= 0x00000040;
      userMaxCount_ = value;
    }
    /**
     * <code>optional int32 user_max_count = 154020;</code>
     */
    final void clearUserMaxCount() {
      bitField0_ = (bitField0_ & ~0x00000040);
      userMaxCount_ = 0;
    }

    public static final int RESUME_BARS_FIELD_NUMBER = 153642;
    private boolean resumeBars_;
    /**
     * <code>optional bool resume_bars = 153642;</code>
     * @return Whether the resumeBars field is set.
     */
    @Override
    public boolean hasResumeBars() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <code>optional bool resume_bars = 153642;</code>
     * @return The resumeBars.
     */
    @Override
    public boolean getResumeBars() {
      return resumeBars_;
    }
    /**
     * <code>optional bool resume_bars = 153642;</code>
     * @param value The resumeBars to set.
     */
    final void setResumeBars(boolean value) {
      bitField0_ |= 0x00000080;
      resumeBars_ = value;
    }
    /**
     * <code>optional bool resume_bars = 153642;</code>
     */
    final void clearResumeBars() {
      bitField0_ = (bitField0_ & ~0x00000080);
      resumeBars_ = false;
    }

    public static RequestVolumeProfileMinuteBars parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestVolumeProfileMinuteBars parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestVolumeProfileMinuteBars parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestVolumeProfileMinuteBars parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(RequestVolumeProfileMinuteBars prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RequestVolumeProfileMinuteBars, Builder> implements
        RequestVolumeProfileMinuteBarsOrBuilder {
      // Construct using RequestVolumeProfileMinuteBars.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required int32 template_id = 154467;</code>
       * @return Whether the templateId field is set.
       */
      @java.lang.Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       * @return The templateId.
       */
      @java.lang.Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       * @param value The templateId to set.
       * @return This builder for chaining.
       */
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * <code>required int32 template_id = 154467;</code>
       * @return This builder for chaining.
       */
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * <code>repeated string user_msg = 132760;</code>
       * @return A list containing the userMsg.
       */
      @java.lang.Override
      public java.util.List<java.lang.String>
          getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @return The count of userMsg.
       */
      @java.lang.Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @param index The index of the element to return.
       * @return The userMsg at the given index.
       */
      @java.lang.Override
      public java.lang.String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @param index The index of the value to return.
       * @return The bytes of the userMsg at the given index.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @param index The index to set the value at.
       * @param value The userMsg to set.
       * @return This builder for chaining.
       */
      public Builder setUserMsg(
          int index, java.lang.String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @param value The userMsg to add.
       * @return This builder for chaining.
       */
      public Builder addUserMsg(
          java.lang.String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @param values The userMsg to add.
       * @return This builder for chaining.
       */
      public Builder addAllUserMsg(
          java.lang.Iterable<java.lang.String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @return This builder for chaining.
       */
      public Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      /**
       * <code>repeated string user_msg = 132760;</code>
       * @param value The bytes of the userMsg to add.
       * @return This builder for chaining.
       */
      public Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
      }

      /**
       * <code>optional string symbol = 110100;</code>
       * @return Whether the symbol field is set.
       */
      @java.lang.Override
      public boolean hasSymbol() {
        return instance.hasSymbol();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @return The symbol.
       */
      @java.lang.Override
      public java.lang.String getSymbol() {
        return instance.getSymbol();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @return The bytes for symbol.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSymbolBytes() {
        return instance.getSymbolBytes();
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @param value The symbol to set.
       * @return This builder for chaining.
       */
      public Builder setSymbol(
          java.lang.String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @return This builder for chaining.
       */
      public Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
      }
      /**
       * <code>optional string symbol = 110100;</code>
       * @param value The bytes for symbol to set.
       * @return This builder for chaining.
       */
      public Builder setSymbolBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
      }

      /**
       * <code>optional string exchange = 110101;</code>
       * @return Whether the exchange field is set.
       */
      @java.lang.Override
      public boolean hasExchange() {
        return instance.hasExchange();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @return The exchange.
       */
      @java.lang.Override
      public java.lang.String getExchange() {
        return instance.getExchange();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @return The bytes for exchange.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getExchangeBytes() {
        return instance.getExchangeBytes();
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @param value The exchange to set.
       * @return This builder for chaining.
       */
      public Builder setExchange(
          java.lang.String value) {
        copyOnWrite();
        instance.setExchange(value);
        return this;
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @return This builder for chaining.
       */
      public Builder clearExchange() {
        copyOnWrite();
        instance.clearExchange();
        return this;
      }
      /**
       * <code>optional string exchange = 110101;</code>
       * @param value The bytes for exchange to set.
       * @return This builder for chaining.
       */
      public Builder setExchangeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setExchangeBytes(value);
        return this;
      }

      /**
       * <code>optional int32 bar_type_period = 119215;</code>
       * @return Whether the barTypePeriod field is set.
       */
      @java.lang.Override
      public boolean hasBarTypePeriod() {
        return instance.hasBarTypePeriod();
      }
      /**
       * <code>optional int32 bar_type_period = 119215;</code>
       * @return The barTypePeriod.
       */
      @java.lang.Override
      public int getBarTypePeriod() {
        return instance.getBarTypePeriod();
      }
      /**
       * <code>optional int32 bar_type_period = 119215;</code>
       * @param value The barTypePeriod to set.
       * @return This builder for chaining.
       */
      public Builder setBarTypePeriod(int value) {
        copyOnWrite();
        instance.setBarTypePeriod(value);
        return this;
      }
      /**
       * <code>optional int32 bar_type_period = 119215;</code>
       * @return This builder for chaining.
       */
      public Builder clearBarTypePeriod() {
        copyOnWrite();
        instance.clearBarTypePeriod();
        return this;
      }

      /**
       * <code>optional int32 start_index = 153002;</code>
       * @return Whether the startIndex field is set.
       */
      @java.lang.Override
      public boolean hasStartIndex() {
        return instance.hasStartIndex();
      }
      /**
       * <code>optional int32 start_index = 153002;</code>
       * @return The startIndex.
       */
      @java.lang.Override
      public int getStartIndex() {
        return instance.getStartIndex();
      }
      /**
       * <code>optional int32 start_index = 153002;</code>
       * @param value The startIndex to set.
       * @return This builder for chaining.
       */
      public Builder setStartIndex(int value) {
        copyOnWrite();
        instance.setStartIndex(value);
        return this;
      }
      /**
       * <code>optional int32 start_index = 153002;</code>
       * @return This builder for chaining.
       */
      public Builder clearStartIndex() {
        copyOnWrite();
        instance.clearStartIndex();
        return this;
      }

      /**
       * <code>optional int32 finish_index = 153003;</code>
       * @return Whether the finishIndex field is set.
       */
      @java.lang.Override
      public boolean hasFinishIndex() {
        return instance.hasFinishIndex();
      }
      /**
       * <code>optional int32 finish_index = 153003;</code>
       * @return The finishIndex.
       */
      @java.lang.Override
      public int getFinishIndex() {
        return instance.getFinishIndex();
      }
      /**
       * <code>optional int32 finish_index = 153003;</code>
       * @param value The finishIndex to set.
       * @return This builder for chaining.
       */
      public Builder setFinishIndex(int value) {
        copyOnWrite();
        instance.setFinishIndex(value);
        return this;
      }
      /**
       * <code>optional int32 finish_index = 153003;</code>
       * @return This builder for chaining.
       */
      public Builder clearFinishIndex() {
        copyOnWrite();
        instance.clearFinishIndex();
        return this;
      }

      /**
       * <code>optional int32 user_max_count = 154020;</code>
       * @return Whether the userMaxCount field is set.
       */
      @java.lang.Override
      public boolean hasUserMaxCount() {
        return instance.hasUserMaxCount();
      }
      /**
       * <code>optional int32 user_max_count = 154020;</code>
       * @return The userMaxCount.
       */
      @java.lang.Override
      public int getUserMaxCount() {
        return instance.getUserMaxCount();
      }
      /**
       * <code>optional int32 user_max_count = 154020;</code>
       * @param value The userMaxCount to set.
       * @return This builder for chaining.
       */
      public Builder setUserMaxCount(int value) {
        copyOnWrite();
        instance.setUserMaxCount(value);
        return this;
      }
      /**
       * <code>optional int32 user_max_count = 154020;</code>
       * @return This builder for chaining.
       */
      public Builder clearUserMaxCount() {
        copyOnWrite();
        instance.clearUserMaxCount();
        return this;
      }

      /**
       * <code>optional bool resume_bars = 153642;</code>
       * @return Whether the resumeBars field is set.
       */
      @java.lang.Override
      public boolean hasResumeBars() {
        return instance.hasResumeBars();
      }
      /**
       * <code>optional bool resume_bars = 153642;</code>
       * @return The resumeBars.
       */
      @java.lang.Override
      public boolean getResumeBars() {
        return instance.getResumeBars();
      }
      /**
       * <code>optional bool resume_bars = 153642;</code>
       * @param value The resumeBars to set.
       * @return This builder for chaining.
       */
      public Builder setResumeBars(boolean value) {
        copyOnWrite();
        instance.setResumeBars(value);
        return this;
      }
      /**
       * <code>optional bool resume_bars = 153642;</code>
       * @return This builder for chaining.
       */
      public Builder clearResumeBars() {
        copyOnWrite();
        instance.clearResumeBars();
        return this;
      }
    }
    private byte memoizedIsInitialized = 2;
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestVolumeProfileMinuteBars();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "symbol_",
              "exchange_",
              "barTypePeriod_",
              "userMsg_",
              "startIndex_",
              "finishIndex_",
              "resumeBars_",
              "userMaxCount_",
              "templateId_",
            };
            java.lang.String info =
                "\u0001\t\u0000\u0001\uee14\r\ufb63\u0012\t\u0000\u0001\u0001\uee14\r\u1008\u0001\uee15\r\u1008" +
                "\u0002\uf1af\u000e\u1004\u0003\ue698\u0010\u001a\uf5aa\u0012\u1004\u0004\uf5ab\u0012\u1004\u0005\uf82a" +
                "\u0012\u1007\u0007\uf9a4\u0012\u1004\u0006\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestVolumeProfileMinuteBars> parser = PARSER;
          if (parser == null) {
            synchronized (RequestVolumeProfileMinuteBars.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestVolumeProfileMinuteBars>(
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


    static final RequestVolumeProfileMinuteBars DEFAULT_INSTANCE;
    static {
      RequestVolumeProfileMinuteBars defaultInstance = new RequestVolumeProfileMinuteBars();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        RequestVolumeProfileMinuteBars.class, defaultInstance);
    }

    public static RequestVolumeProfileMinuteBars getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestVolumeProfileMinuteBars> PARSER;

    public static com.google.protobuf.Parser<RequestVolumeProfileMinuteBars> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
