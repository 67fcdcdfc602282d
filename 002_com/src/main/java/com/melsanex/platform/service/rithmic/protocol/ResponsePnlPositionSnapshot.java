package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class ResponsePnlPositionSnapshot {

    private ResponsePnlPositionSnapshot() {}

    public static void registerAllExtensions(
        com.google.protobuf.ExtensionRegistryLite registry) {
    }

    public interface ResponsePnLPositionSnapshotOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>optional int32 template_id = 154467;</code>
         * @return Whether the templateId field is set.
         */
        boolean hasTemplateId();
        /**
         * <code>optional int32 template_id = 154467;</code>
         * @return The templateId.
         */
        int getTemplateId();

        /**
         * <code>repeated string user_msg = 132760;</code>
         * @return A list containing the userMsg.
         */
        java.util.List<String>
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
        String getUserMsg(int index);
        /**
         * <code>repeated string user_msg = 132760;</code>
         * @param index The index of the value to return.
         * @return The bytes of the userMsg at the given index.
         */
        com.google.protobuf.ByteString
            getUserMsgBytes(int index);

        /**
         * <code>repeated string rp_code = 132766;</code>
         * @return A list containing the rpCode.
         */
        java.util.List<String>
            getRpCodeList();
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @return The count of rpCode.
         */
        int getRpCodeCount();
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @param index The index of the element to return.
         * @return The rpCode at the given index.
         */
        String getRpCode(int index);
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @param index The index of the value to return.
         * @return The bytes of the rpCode at the given index.
         */
        com.google.protobuf.ByteString
            getRpCodeBytes(int index);
    }

    /**
     * Protobuf type {@code rti.ResponsePnLPositionSnapshot}
     */
    public static final class ResponsePnLPositionSnapshot extends
            com.google.protobuf.GeneratedMessageLite<
                ResponsePnLPositionSnapshot, ResponsePnLPositionSnapshot.Builder> implements
            ResponsePnLPositionSnapshotOrBuilder {
        private ResponsePnLPositionSnapshot() {
            userMsg_ = emptyProtobufList();
            rpCode_ = emptyProtobufList();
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
        private com.google.protobuf.Internal.ProtobufList<String> userMsg_;
        /**
         * <code>repeated string user_msg = 132760;</code>
         * @return A list containing the userMsg.
         */
        @Override
        public java.util.List<String>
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
          com.google.protobuf.AbstractMessageLite.addAll(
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
            com.google.protobuf.ByteString value) {
          ensureUserMsgIsMutable();
          userMsg_.add(value.toStringUtf8());
        }

        public static final int RP_CODE_FIELD_NUMBER = 132766;
        private com.google.protobuf.Internal.ProtobufList<String> rpCode_;
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @return A list containing the rpCode.
         */
        @Override
        public java.util.List<String>
            getRpCodeList() {
          return rpCode_;
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @return The count of rpCode.
         */
        @Override
        public int getRpCodeCount() {
          return rpCode_.size();
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @param index The index of the element to return.
         * @return The rpCode at the given index.
         */
        @Override
        public String getRpCode(int index) {
          return rpCode_.get(index);
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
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
          com.google.protobuf.Internal.ProtobufList<String> tmp = rpCode_;
          if (!tmp.isModifiable()) {
            rpCode_ =
                com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
           }
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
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
         * <code>repeated string rp_code = 132766;</code>
         * @param value The rpCode to add.
         */
        final void addRpCode(
            String value) {
          value.getClass();
      ensureRpCodeIsMutable();
          rpCode_.add(value);
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @param values The rpCode to add.
         */
        final void addAllRpCode(
            Iterable<String> values) {
          ensureRpCodeIsMutable();
          com.google.protobuf.AbstractMessageLite.addAll(
              values, rpCode_);
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         */
        final void clearRpCode() {
          rpCode_ = emptyProtobufList();
        }
        /**
         * <code>repeated string rp_code = 132766;</code>
         * @param value The bytes of the rpCode to add.
         */
        final void addRpCodeBytes(
            com.google.protobuf.ByteString value) {
          ensureRpCodeIsMutable();
          rpCode_.add(value.toStringUtf8());
        }

        public static ResponsePnLPositionSnapshot parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ResponsePnLPositionSnapshot parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ResponsePnLPositionSnapshot parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponsePnLPositionSnapshot parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ResponsePnLPositionSnapshot parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static ResponsePnLPositionSnapshot parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponsePnLPositionSnapshot.Builder newBuilder() {
            return (ResponsePnLPositionSnapshot.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static ResponsePnLPositionSnapshot.Builder newBuilder(ResponsePnLPositionSnapshot prototype) {
            return (ResponsePnLPositionSnapshot.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code rti.ResponsePnLPositionSnapshot}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                  ResponsePnLPositionSnapshot, ResponsePnLPositionSnapshot.Builder>
                implements
                ResponsePnLPositionSnapshotOrBuilder {
            // Construct using ResponsePnLPositionSnapshot.newBuilder()
            Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>optional int32 template_id = 154467;</code>
             * @return Whether the templateId field is set.
             */
            @Override
            public boolean hasTemplateId() {
              return instance.hasTemplateId();
            }
            /**
             * <code>optional int32 template_id = 154467;</code>
             * @return The templateId.
             */
            @Override
            public int getTemplateId() {
              return instance.getTemplateId();
            }
            /**
             * <code>optional int32 template_id = 154467;</code>
             * @param value The templateId to set.
             * @return This builder for chaining.
             */
            public Builder setTemplateId(int value) {
              copyOnWrite();
              instance.setTemplateId(value);
              return this;
            }
            /**
             * <code>optional int32 template_id = 154467;</code>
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
            @Override
            public java.util.List<String>
                getUserMsgList() {
              return java.util.Collections.unmodifiableList(
                  instance.getUserMsgList());
            }
            /**
             * <code>repeated string user_msg = 132760;</code>
             * @return The count of userMsg.
             */
            @Override
            public int getUserMsgCount() {
              return instance.getUserMsgCount();
            }
            /**
             * <code>repeated string user_msg = 132760;</code>
             * @param index The index of the element to return.
             * @return The userMsg at the given index.
             */
            @Override
            public String getUserMsg(int index) {
              return instance.getUserMsg(index);
            }
            /**
             * <code>repeated string user_msg = 132760;</code>
             * @param index The index of the value to return.
             * @return The bytes of the userMsg at the given index.
             */
            @Override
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
                int index, String value) {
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
                String value) {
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
                Iterable<String> values) {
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
             * <code>repeated string rp_code = 132766;</code>
             * @return A list containing the rpCode.
             */
            @Override
            public java.util.List<String>
                getRpCodeList() {
              return java.util.Collections.unmodifiableList(
                  instance.getRpCodeList());
            }
            /**
             * <code>repeated string rp_code = 132766;</code>
             * @return The count of rpCode.
             */
            @Override
            public int getRpCodeCount() {
              return instance.getRpCodeCount();
            }
            /**
             * <code>repeated string rp_code = 132766;</code>
             * @param index The index of the element to return.
             * @return The rpCode at the given index.
             */
            @Override
            public String getRpCode(int index) {
              return instance.getRpCode(index);
            }
            /**
             * <code>repeated string rp_code = 132766;</code>
             * @param index The index of the value to return.
             * @return The bytes of the rpCode at the given index.
             */
            @Override
            public com.google.protobuf.ByteString
                getRpCodeBytes(int index) {
              return instance.getRpCodeBytes(index);
            }
            /**
             * <code>repeated string rp_code = 132766;</code>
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
             * <code>repeated string rp_code = 132766;</code>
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
             * <code>repeated string rp_code = 132766;</code>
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
             * <code>repeated string rp_code = 132766;</code>
             * @return This builder for chaining.
             */
            public Builder clearRpCode() {
              copyOnWrite();
              instance.clearRpCode();
              return this;
            }
            /**
             * <code>repeated string rp_code = 132766;</code>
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

        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ResponsePnLPositionSnapshot();
                }
                case NEW_BUILDER: {
                    return new ResponsePnLPositionSnapshot.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                        "bitField0_",
                        "userMsg_",
                        "rpCode_",
                        "templateId_",
                    };
                    String info =
                        "\u0001\u0003\u0000\u0001\ue698\u0010\ufb63\u0012\u0003\u0000\u0002" +
                        "\u0001\ue698\u0010\u001a\ue69e\u0010\u001a\ufb63\u0012\u1504\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ResponsePnLPositionSnapshot> parser = PARSER;
                    if (parser == null) {
                        synchronized (ResponsePnLPositionSnapshot.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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


        static final ResponsePnLPositionSnapshot DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new ResponsePnLPositionSnapshot();
            GeneratedMessageLite.registerDefaultInstance(
                    ResponsePnLPositionSnapshot.class, DEFAULT_INSTANCE);
        }

        public static ResponsePnLPositionSnapshot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<ResponsePnLPositionSnapshot> PARSER;

        public static com.google.protobuf.Parser<ResponsePnLPositionSnapshot> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private byte memoizedIsInitialized = (byte) 2;
    }
}
