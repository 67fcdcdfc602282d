package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ResponseAccountRmsUpdatesOuterClass {
  private ResponseAccountRmsUpdatesOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface ResponseAccountRmsUpdatesOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * Optional template_id = 154467;
     * @return Whether the templateId field is set.
     */
    boolean hasTemplateId();
    /**
     * Optional template_id = 154467;
     * @return The templateId.
     */
    int getTemplateId();

    /**
     * Repeated string user_msg = 132760;
     * @return A list containing the userMsg.
     */
    List<String>
        getUserMsgList();
    /**
     * Repeated string user_msg = 132760;
     * @return The count of userMsg.
     */
    int getUserMsgCount();
    /**
     * Repeated string user_msg = 132760;
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    String getUserMsg(int index);
    /**
     * Repeated string user_msg = 132760;
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    /**
     * Repeated string rp_code = 132766;
     * @return A list containing the rpCode.
     */
    List<String>
        getRpCodeList();
    /**
     * Repeated string rp_code = 132766;
     * @return The count of rpCode.
     */
    int getRpCodeCount();
    /**
     * Repeated string rp_code = 132766;
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    String getRpCode(int index);
    /**
     * Repeated string rp_code = 132766;
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    com.google.protobuf.ByteString
        getRpCodeBytes(int index);
  }

  /**
   * Protobuf message ResponseAccountRmsUpdates.
   */
  public static final class ResponseAccountRmsUpdates extends
      GeneratedMessageLite<
          ResponseAccountRmsUpdates, ResponseAccountRmsUpdates.Builder> implements
      ResponseAccountRmsUpdatesOrBuilder {
    private ResponseAccountRmsUpdates() {
      userMsg_ = emptyProtobufList();
      rpCode_ = emptyProtobufList();
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * Optional template_id = 154467;
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * Optional template_id = 154467;
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
      return templateId_;
    }
    /**
     * Optional template_id = 154467;
     * @param value The templateId to set.
     */
    final void setTemplateId(int value) {
      bitField0_ |= 0x00000001;
      templateId_ = value;
    }
    /**
     * Optional template_id = 154467;
     */
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~0x00000001);
      templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
    /**
     * Repeated string user_msg = 132760;
     * @return A list containing the userMsg.
     */
    @Override
    public List<String>
        getUserMsgList() {
      return userMsg_;
    }
    /**
     * Repeated string user_msg = 132760;
     * @return The count of userMsg.
     */
    @Override
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    /**
     * Repeated string user_msg = 132760;
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @Override
    public String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    /**
     * Repeated string user_msg = 132760;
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
      com.google.protobuf.Internal.ProtobufList<String> tmp =
          userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * Repeated string user_msg = 132760;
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
     * Repeated string user_msg = 132760;
     * @param value The userMsg to add.
     */
    final void addUserMsg(
        String value) {
      value.getClass();
    ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    /**
     * Repeated string user_msg = 132760;
     * @param values The userMsg to add.
     */
    final void addAllUserMsg(
        Iterable<String> values) {
      ensureUserMsgIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, userMsg_);
    }
    /**
     * Repeated string user_msg = 132760;
     */
    final void clearUserMsg() {
      userMsg_ = emptyProtobufList();
    }
    /**
     * Repeated string user_msg = 132760;
     * @param value The bytes of the userMsg to add.
     */
    final void addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private com.google.protobuf.Internal.ProtobufList<String> rpCode_;
    /**
     * Repeated string rp_code = 132766;
     * @return A list containing the rpCode.
     */
    @Override
    public List<String>
        getRpCodeList() {
      return rpCode_;
    }
    /**
     * Repeated string rp_code = 132766;
     * @return The count of rpCode.
     */
    @Override
    public int getRpCodeCount() {
      return rpCode_.size();
    }
    /**
     * Repeated string rp_code = 132766;
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    @Override
    public String getRpCode(int index) {
      return rpCode_.get(index);
    }
    /**
     * Repeated string rp_code = 132766;
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getRpCodeBytes(int index) {
      return com.google.protobuf.ByteString.copyFromUtf8(
          rpCode_.get(index));
    }
    private void ensureRpCodeIsMutable() {
      com.google.protobuf.Internal.ProtobufList<String> tmp =
          rpCode_;
      if (!tmp.isModifiable()) {
        rpCode_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    /**
     * Repeated string rp_code = 132766;
     * @param index The index to set the value at.
     * @param value The rpCode to set.
     */
    final void setRpCode(
        int index, String value) {
      value.getClass();
    ensureRpCodeIsMutable();
      rpCode_.set(index, value);
    }
    /**
     * Repeated string rp_code = 132766;
     * @param value The rpCode to add.
     */
    final void addRpCode(
        String value) {
      value.getClass();
    ensureRpCodeIsMutable();
      rpCode_.add(value);
    }
    /**
     * Repeated string rp_code = 132766;
     * @param values The rpCode to add.
     */
    final void addAllRpCode(
        Iterable<String> values) {
      ensureRpCodeIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, rpCode_);
    }
    /**
     * Repeated string rp_code = 132766;
     */
    final void clearRpCode() {
      rpCode_ = emptyProtobufList();
    }
    /**
     * Repeated string rp_code = 132766;
     * @param value The bytes of the rpCode to add.
     */
    final void addRpCodeBytes(
        com.google.protobuf.ByteString value) {
      ensureRpCodeIsMutable();
      rpCode_.add(value.toStringUtf8());
    }

    public static ResponseAccountRmsUpdates parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseAccountRmsUpdates parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseAccountRmsUpdates parseFrom(InputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseAccountRmsUpdates parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseAccountRmsUpdates parseDelimitedFrom(
        InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseAccountRmsUpdates parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ResponseAccountRmsUpdates prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Builder for ResponseAccountRmsUpdates.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            ResponseAccountRmsUpdates, Builder>
        implements
        ResponseAccountRmsUpdatesOrBuilder {
      Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * Optional template_id = 154467;
       * @return Whether the templateId field is set.
       */
      @Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      /**
       * Optional template_id = 154467;
       * @return The templateId.
       */
      @Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      /**
       * Optional template_id = 154467;
       * @param value The templateId to set.
       * @return This builder for chaining.
       */
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      /**
       * Optional template_id = 154467;
       * @return This builder for chaining.
       */
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      /**
       * Repeated string user_msg = 132760;
       * @return A list containing the userMsg.
       */
      @Override
      public List<String>
          getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      /**
       * Repeated string user_msg = 132760;
       * @return The count of userMsg.
       */
      @Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      /**
       * Repeated string user_msg = 132760;
       * @param index The index of the element to return.
       * @return The userMsg at the given index.
       */
      @Override
      public String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      /**
       * Repeated string user_msg = 132760;
       * @param index The index of the value to return.
       * @return The bytes of the userMsg at the given index.
       */
      @Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      /**
       * Repeated string user_msg = 132760;
       * @param index The index to set the value at.
       * @param value The userMsg to set.
       * @return This builder for chaining.
       */
      public Builder setUserMsg(
          int index, String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      /**
       * Repeated string user_msg = 132760;
       * @param value The userMsg to add.
       * @return This builder for chaining.
       */
      public Builder addUserMsg(
          String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      /**
       * Repeated string user_msg = 132760;
       * @param values The userMsg to add.
       * @return This builder for chaining.
       */
      public Builder addAllUserMsg(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      /**
       * Repeated string user_msg = 132760;
       * @return This builder for chaining.
       */
      public Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      /**
       * Repeated string user_msg = 132760;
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
       * Repeated string rp_code = 132766;
       * @return A list containing the rpCode.
       */
      @Override
      public List<String>
          getRpCodeList() {
        return java.util.Collections.unmodifiableList(
            instance.getRpCodeList());
      }
      /**
       * Repeated string rp_code = 132766;
       * @return The count of rpCode.
       */
      @Override
      public int getRpCodeCount() {
        return instance.getRpCodeCount();
      }
      /**
       * Repeated string rp_code = 132766;
       * @param index The index of the element to return.
       * @return The rpCode at the given index.
       */
      @Override
      public String getRpCode(int index) {
        return instance.getRpCode(index);
      }
      /**
       * Repeated string rp_code = 132766;
       * @param index The index of the value to return.
       * @return The bytes of the rpCode at the given index.
       */
      @Override
      public com.google.protobuf.ByteString
          getRpCodeBytes(int index) {
        return instance.getRpCodeBytes(index);
      }
      /**
       * Repeated string rp_code = 132766;
       * @param index The index to set the value at.
       * @param value The rpCode to set.
       * @return This builder for chaining.
       */
      public Builder setRpCode(
          int index, String value) {
        copyOnWrite();
        instance.setRpCode(index, value);
        return this;
      }
      /**
       * Repeated string rp_code = 132766;
       * @param value The rpCode to add.
       * @return This builder for chaining.
       */
      public Builder addRpCode(
          String value) {
        copyOnWrite();
        instance.addRpCode(value);
        return this;
      }
      /**
       * Repeated string rp_code = 132766;
       * @param values The rpCode to add.
       * @return This builder for chaining.
       */
      public Builder addAllRpCode(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllRpCode(values);
        return this;
      }
      /**
       * Repeated string rp_code = 132766;
       * @return This builder for chaining.
       */
      public Builder clearRpCode() {
        copyOnWrite();
        instance.clearRpCode();
        return this;
      }
      /**
       * Repeated string rp_code = 132766;
       * @param value The bytes of the rpCode to add.
       * @return This builder for chaining.
       */
      public Builder addRpCodeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addRpCodeBytes(value);
        return this;
      }
    }
    private byte memoizedIsInitialized = 2;
    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResponseAccountRmsUpdates();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "userMsg_",
              "rpCode_",
              "templateId_",
            };
            String info =
                "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002\u0001\ue698" +
                "\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ResponseAccountRmsUpdates> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseAccountRmsUpdates.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResponseAccountRmsUpdates>(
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


    static final ResponseAccountRmsUpdates DEFAULT_INSTANCE;
    static {
      ResponseAccountRmsUpdates defaultInstance = new ResponseAccountRmsUpdates();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ResponseAccountRmsUpdates.class, defaultInstance);
    }

    public static ResponseAccountRmsUpdates getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ResponseAccountRmsUpdates> PARSER;

    public static com.google.protobuf.Parser<ResponseAccountRmsUpdates> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
