package com.melsanex.platform.service.rithmic.protocol;

public final class RequestResumeBarsOuterClass {
  private RequestResumeBarsOuterClass() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface RequestResumeBarsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    // optional template_id = 154467
    boolean hasTemplateId();
    int getTemplateId();

    // repeated string user_msg = 132760
    java.util.List<String> getUserMsgList();
    int getUserMsgCount();
    String getUserMsg(int index);
    com.google.protobuf.ByteString
        getUserMsgBytes(int index);

    // optional string request_key = 132758
    boolean hasRequestKey();
    String getRequestKey();
    com.google.protobuf.ByteString
        getRequestKeyBytes();
  }
  public  static final class RequestResumeBars extends
      com.google.protobuf.GeneratedMessageLite<
        RequestResumeBars, RequestResumeBars.Builder> implements
      RequestResumeBarsOrBuilder {
    private RequestResumeBars() {
      userMsg_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
      requestKey_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public boolean hasTemplateId() {
      return ((bitField0_ & 1) != 0);
    }
    public int getTemplateId() {
      return templateId_;
    }
    final void setTemplateId(int value) {
      bitField0_ |= 1;
      templateId_ = value;
    }
    final void clearTemplateId() {
      bitField0_ = (bitField0_ & ~1);
      templateId_ = 0;
    }

    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
    public java.util.List<String>
        getUserMsgList() {
      return userMsg_;
    }
    public int getUserMsgCount() {
      return userMsg_.size();
    }
    public String getUserMsg(int index) {
      return userMsg_.get(index);
    }
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return com.google.protobuf.ByteString.copyFromUtf8(
          userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
      com.google.protobuf.Internal.ProtobufList<String> tmp = userMsg_;
      if (!tmp.isModifiable()) {
        userMsg_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
    }
    final void setUserMsg(
        int index, String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUserMsgIsMutable();
      userMsg_.set(index, value);
    }
    final void addUserMsg(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureUserMsgIsMutable();
      userMsg_.add(value);
    }
    final void addAllUserMsg(
        Iterable<String> values) {
      ensureUserMsgIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, userMsg_);
    }
    final void clearUserMsg() {
      userMsg_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    }
    final void addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      ensureUserMsgIsMutable();
      userMsg_.add(value.toStringUtf8());
    }

    public static final int REQUEST_KEY_FIELD_NUMBER = 132758;
    private String requestKey_;
    public boolean hasRequestKey() {
      return ((bitField0_ & 2) != 0);
    }
    public String getRequestKey() {
      return requestKey_;
    }
    public com.google.protobuf.ByteString
        getRequestKeyBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(requestKey_);
    }
    final void setRequestKey(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 2;
      requestKey_ = value;
    }
    final void clearRequestKey() {
      bitField0_ = (bitField0_ & ~2);
      requestKey_ = getDefaultInstance().getRequestKey();
    }
    final void setRequestKeyBytes(
        com.google.protobuf.ByteString value) {
      requestKey_ = value.toStringUtf8();
      bitField0_ |= 2;
    }

    public static RequestResumeBars parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestResumeBars parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestResumeBars parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestResumeBars parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestResumeBars parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RequestResumeBars parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestResumeBars parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestResumeBars parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestResumeBars parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestResumeBars parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestResumeBars parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestResumeBars parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(RequestResumeBars prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public  static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          RequestResumeBars, Builder> implements
        RequestResumeBarsOrBuilder {
      Builder() {
        super(DEFAULT_INSTANCE);
      }


      // optional template_id = 154467
      @Override
      public boolean hasTemplateId() {
        return instance.hasTemplateId();
      }
      @Override
      public int getTemplateId() {
        return instance.getTemplateId();
      }
      public Builder setTemplateId(int value) {
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
      }
      public Builder clearTemplateId() {
        copyOnWrite();
        instance.clearTemplateId();
        return this;
      }

      // repeated string user_msg = 132760
      @Override
      public java.util.List<String>
          getUserMsgList() {
        return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
      }
      @Override
      public int getUserMsgCount() {
        return instance.getUserMsgCount();
      }
      @Override
      public String getUserMsg(int index) {
        return instance.getUserMsg(index);
      }
      @Override
      public com.google.protobuf.ByteString
          getUserMsgBytes(int index) {
        return instance.getUserMsgBytes(index);
      }
      public Builder setUserMsg(
          int index, String value) {
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
      }
      public Builder addUserMsg(
          String value) {
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
      }
      public Builder addAllUserMsg(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
      }
      public Builder clearUserMsg() {
        copyOnWrite();
        instance.clearUserMsg();
        return this;
      }
      public Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
      }

      // optional string request_key = 132758
      @Override
      public boolean hasRequestKey() {
        return instance.hasRequestKey();
      }
      @Override
      public String getRequestKey() {
        return instance.getRequestKey();
      }
      @Override
      public com.google.protobuf.ByteString
          getRequestKeyBytes() {
        return instance.getRequestKeyBytes();
      }
      public Builder setRequestKey(
          String value) {
        copyOnWrite();
        instance.setRequestKey(value);
        return this;
      }
      public Builder clearRequestKey() {
        copyOnWrite();
        instance.clearRequestKey();
        return this;
      }
      public Builder setRequestKeyBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRequestKeyBytes(value);
        return this;
      }
    }
    private byte memoizedIsInitialized = 2;
    @SuppressWarnings("unchecked")
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new RequestResumeBars();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "requestKey_",
              "userMsg_",
              "templateId_",
            };
            String info =
                "\u0001\u0003\u0000\u0001\ue696\u0010\ufb63\u0012\u0003\u0000\u0001\u0001\ue696"
                + "\u0010\u1008\u0001\ue698\u0010\u001a\ufb63\u0012\u1504\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<RequestResumeBars> parser = PARSER;
          if (parser == null) {
            synchronized (RequestResumeBars.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestResumeBars>(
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

    static final RequestResumeBars DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new RequestResumeBars();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          RequestResumeBars.class, DEFAULT_INSTANCE);
    }
    public static RequestResumeBars getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<RequestResumeBars> PARSER;

    public static com.google.protobuf.Parser<RequestResumeBars> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
