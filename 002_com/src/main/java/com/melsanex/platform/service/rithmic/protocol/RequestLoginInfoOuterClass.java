package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class RequestLoginInfoOuterClass {
    private RequestLoginInfoOuterClass() {}
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static interface RequestLoginInfoOrBuilder extends MessageLiteOrBuilder {
        boolean hasTemplateId();
        int getTemplateId();
        List<String>
                getUserMsgList();
        int getUserMsgCount();
        String getUserMsg(int index);
        ByteString getUserMsgBytes(int index);
    }
    public static final class RequestLoginInfo extends GeneratedMessageLite<RequestLoginInfo, RequestLoginInfo.Builder> implements RequestLoginInfoOuterClass.RequestLoginInfoOrBuilder {
        private RequestLoginInfo() {
            this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        }

        private int bitField0_;
        public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
        private int templateId_;
        @Override
        public boolean hasTemplateId() {
            return (bitField0_ & 0x00000001) != 0;
        }

        @Override
        public int getTemplateId() {
            return templateId_;
        }

        final void setTemplateId(int value) {
            bitField0_ |= 0x00000001;
            templateId_ = value;
        }

        final void clearTemplateId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            templateId_ = 0;
        }

        public static final int USER_MSG_FIELD_NUMBER = 132760;
        private Internal.ProtobufList<String> userMsg_;
        @Override
        public List<String>
        getUserMsgList() {
            return userMsg_;
        }

        @Override
        public int getUserMsgCount() {
            return userMsg_.size();
        }

        @Override
        public String getUserMsg(int index) {
            return userMsg_.get(index);
        }

        @Override
        public ByteString getUserMsgBytes(int index) {
            return ByteString.copyFromUtf8(userMsg_.get(index));
        }

        private void ensureUserMsgIsMutable() {
            Internal.ProtobufList<String> tmp = userMsg_;
            if (!tmp.isModifiable()) {
                userMsg_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        final void setUserMsg(
                int index, String value) {
            java.lang.Class<?> valueClass = value.getClass();
            ensureUserMsgIsMutable();
            userMsg_.set(index, value);
        }

        final void addUserMsg(String value) {
            java.lang.Class<?> valueClass = value.getClass();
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
            userMsg_ = emptyProtobufList();
        }

        final void addUserMsgBytes(
                ByteString value) {

            ensureUserMsgIsMutable();
            userMsg_.add(value.toStringUtf8());
        }

        public static RequestLoginInfo parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestLoginInfo parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestLoginInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestLoginInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestLoginInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RequestLoginInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RequestLoginInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestLoginInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static RequestLoginInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestLoginInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RequestLoginInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RequestLoginInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RequestLoginInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        RequestLoginInfo, Builder> implements
                RequestLoginInfoOrBuilder {

            Builder() {
                super(DEFAULT_INSTANCE);
            }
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
            @Override
            public List<String>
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
            public ByteString getUserMsgBytes(int index) {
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
                    ByteString value) {
                copyOnWrite();
                instance.addUserMsgBytes(value);
                return this;
            }
        }
        @SuppressWarnings({"unchecked", "fallthrough"})
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new RequestLoginInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "userMsg_",
                            "templateId_",
                    };
                    String info =
                            "\u0001\u0002\u0000\u0001\ue698\u0010\ufb63\u0012\u0002\u0000\u0001\u0001\ue698\u0010\u001a\ufb63\u0012\u1504\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<RequestLoginInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (RequestLoginInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<RequestLoginInfo>(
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
                    memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // 2 = not yet computed, 1 = initialized, 0 = not initialized
        private byte memoizedIsInitialized = 2;
        static final RequestLoginInfo DEFAULT_INSTANCE;
        static {
            RequestLoginInfo defaultInstance = new RequestLoginInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    RequestLoginInfo.class, defaultInstance);
        }

        public static RequestLoginInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<RequestLoginInfo> PARSER;
        public static com.google.protobuf.Parser<RequestLoginInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
