package com.melsanex.platform.service.rithmic.rti;

import java.nio.ByteBuffer;

public final class ResponseOcoOrder {

    public interface ResponseOCOOrderOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

      boolean hasTemplateId();
      int getTemplateId();

      java.util.List<String>
          getUserMsgList();
      int getUserMsgCount();
      String getUserMsg(int index);
      com.google.protobuf.ByteString
          getUserMsgBytes(int index);

      java.util.List<String>
          getUserTagList();
      int getUserTagCount();
      String getUserTag(int index);
      com.google.protobuf.ByteString
          getUserTagBytes(int index);

      java.util.List<String>
          getRqHandlerRpCodeList();
      int getRqHandlerRpCodeCount();
      String getRqHandlerRpCode(int index);
      com.google.protobuf.ByteString
          getRqHandlerRpCodeBytes(int index);

      java.util.List<String>
          getRpCodeList();
      int getRpCodeCount();
      String getRpCode(int index);
      com.google.protobuf.ByteString
          getRpCodeBytes(int index);

      java.util.List<String>
          getBasketIdList();
      int getBasketIdCount();
      String getBasketId(int index);
      com.google.protobuf.ByteString
          getBasketIdBytes(int index);

      java.util.List<Integer> getSsboeList();
      int getSsboeCount();
      int getSsboe(int index);

      java.util.List<Integer> getUsecsList();
      int getUsecsCount();
      int getUsecs(int index);
    }

    public static final class ResponseOCOOrder extends
            com.google.protobuf.GeneratedMessageLite<
                    ResponseOCOOrder, ResponseOCOOrder.Builder> implements
            ResponseOCOOrderOrBuilder {
        private ResponseOCOOrder() {
            userMsg_ = emptyProtobufList();
            userTag_ = emptyProtobufList();
            rqHandlerRpCode_ = emptyProtobufList();
            rpCode_ = emptyProtobufList();
            basketId_ = emptyProtobufList();
            ssboe_ = emptyIntList();
            usecs_ = emptyIntList();
        }

        private int bitField0_;
        public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
        private int templateId_;

        @java.lang.Override
        public boolean hasTemplateId() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        @java.lang.Override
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
        private com.google.protobuf.Internal.ProtobufList<String> userMsg_;

        @java.lang.Override
        public java.util.List<String>
        getUserMsgList() {
            return userMsg_;
        }

        @java.lang.Override
        public int getUserMsgCount() {
            return userMsg_.size();
        }

        @java.lang.Override
        public String getUserMsg(int index) {
            return userMsg_.get(index);
        }

        @java.lang.Override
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
            value.getClass();
            ensureUserMsgIsMutable();
            userMsg_.set(index, value);
        }

        final void addUserMsg(
                String value) {
            value.getClass();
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
                com.google.protobuf.ByteString value) {
            ensureUserMsgIsMutable();
            userMsg_.add(value.toStringUtf8());
        }

        public static final int USER_TAG_FIELD_NUMBER = 154119;
        private com.google.protobuf.Internal.ProtobufList<String> userTag_;

        @java.lang.Override
        public java.util.List<String>
        getUserTagList() {
            return userTag_;
        }

        @java.lang.Override
        public int getUserTagCount() {
            return userTag_.size();
        }

        @java.lang.Override
        public String getUserTag(int index) {
            return userTag_.get(index);
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
        getUserTagBytes(int index) {
            return com.google.protobuf.ByteString.copyFromUtf8(
                    userTag_.get(index));
        }

        private void ensureUserTagIsMutable() {
            com.google.protobuf.Internal.ProtobufList<String> tmp = userTag_;
            if (!tmp.isModifiable()) {
                userTag_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        final void setUserTag(
                int index, String value) {
            value.getClass();
            ensureUserTagIsMutable();
            userTag_.set(index, value);
        }

        final void addUserTag(
                String value) {
            value.getClass();
            ensureUserTagIsMutable();
            userTag_.add(value);
        }

        final void addAllUserTag(
                Iterable<String> values) {
            ensureUserTagIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, userTag_);
        }

        final void clearUserTag() {
            userTag_ = emptyProtobufList();
        }

        final void addUserTagBytes(
                com.google.protobuf.ByteString value) {
            ensureUserTagIsMutable();
            userTag_.add(value.toStringUtf8());
        }

        public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
        private com.google.protobuf.Internal.ProtobufList<String> rqHandlerRpCode_;

        @java.lang.Override
        public java.util.List<String>
        getRqHandlerRpCodeList() {
            return rqHandlerRpCode_;
        }

        @java.lang.Override
        public int getRqHandlerRpCodeCount() {
            return rqHandlerRpCode_.size();
        }

        @java.lang.Override
        public String getRqHandlerRpCode(int index) {
            return rqHandlerRpCode_.get(index);
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
        getRqHandlerRpCodeBytes(int index) {
            return com.google.protobuf.ByteString.copyFromUtf8(
                    rqHandlerRpCode_.get(index));
        }

        private void ensureRqHandlerRpCodeIsMutable() {
            com.google.protobuf.Internal.ProtobufList<String> tmp = rqHandlerRpCode_;
            if (!tmp.isModifiable()) {
                rqHandlerRpCode_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        final void setRqHandlerRpCode(
                int index, String value) {
            value.getClass();
            ensureRqHandlerRpCodeIsMutable();
            rqHandlerRpCode_.set(index, value);
        }

        final void addRqHandlerRpCode(
                String value) {
            value.getClass();
            ensureRqHandlerRpCodeIsMutable();
            rqHandlerRpCode_.add(value);
        }

        final void addAllRqHandlerRpCode(
                Iterable<String> values) {
            ensureRqHandlerRpCodeIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, rqHandlerRpCode_);
        }

        final void clearRqHandlerRpCode() {
            rqHandlerRpCode_ = emptyProtobufList();
        }

        final void addRqHandlerRpCodeBytes(
                com.google.protobuf.ByteString value) {
            ensureRqHandlerRpCodeIsMutable();
            rqHandlerRpCode_.add(value.toStringUtf8());
        }

        public static final int RP_CODE_FIELD_NUMBER = 132766;
        private com.google.protobuf.Internal.ProtobufList<String> rpCode_;

        @java.lang.Override
        public java.util.List<String>
        getRpCodeList() {
            return rpCode_;
        }

        @java.lang.Override
        public int getRpCodeCount() {
            return rpCode_.size();
        }

        @java.lang.Override
        public String getRpCode(int index) {
            return rpCode_.get(index);
        }

        @java.lang.Override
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

        final void setRpCode(
                int index, String value) {
            value.getClass();
            ensureRpCodeIsMutable();
            rpCode_.set(index, value);
        }

        final void addRpCode(
                String value) {
            value.getClass();
            ensureRpCodeIsMutable();
            rpCode_.add(value);
        }

        final void addAllRpCode(
                Iterable<String> values) {
            ensureRpCodeIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, rpCode_);
        }

        final void clearRpCode() {
            rpCode_ = emptyProtobufList();
        }

        final void addRpCodeBytes(
                com.google.protobuf.ByteString value) {
            ensureRpCodeIsMutable();
            rpCode_.add(value.toStringUtf8());
        }

        public static final int BASKET_ID_FIELD_NUMBER = 110300;
        private com.google.protobuf.Internal.ProtobufList<String> basketId_;

        @java.lang.Override
        public java.util.List<String>
        getBasketIdList() {
            return basketId_;
        }

        @java.lang.Override
        public int getBasketIdCount() {
            return basketId_.size();
        }

        @java.lang.Override
        public String getBasketId(int index) {
            return basketId_.get(index);
        }

        @java.lang.Override
        public com.google.protobuf.ByteString
        getBasketIdBytes(int index) {
            return com.google.protobuf.ByteString.copyFromUtf8(
                    basketId_.get(index));
        }

        private void ensureBasketIdIsMutable() {
            com.google.protobuf.Internal.ProtobufList<String> tmp = basketId_;
            if (!tmp.isModifiable()) {
                basketId_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        final void setBasketId(
                int index, String value) {
            value.getClass();
            ensureBasketIdIsMutable();
            basketId_.set(index, value);
        }

        final void addBasketId(
                String value) {
            value.getClass();
            ensureBasketIdIsMutable();
            basketId_.add(value);
        }

        final void addAllBasketId(
                Iterable<String> values) {
            ensureBasketIdIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, basketId_);
        }

        final void clearBasketId() {
            basketId_ = emptyProtobufList();
        }

        final void addBasketIdBytes(
                com.google.protobuf.ByteString value) {
            ensureBasketIdIsMutable();
            basketId_.add(value.toStringUtf8());
        }

        public static final int SSBOE_FIELD_NUMBER = 150100;
        private com.google.protobuf.Internal.IntList ssboe_;

        @java.lang.Override
        public java.util.List<Integer>
        getSsboeList() {
            return ssboe_;
        }

        @java.lang.Override
        public int getSsboeCount() {
            return ssboe_.size();
        }

        @java.lang.Override
        public int getSsboe(int index) {
            return ssboe_.getInt(index);
        }

        private void ensureSsboeIsMutable() {
            com.google.protobuf.Internal.IntList tmp = ssboe_;
            if (!tmp.isModifiable()) {
                ssboe_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        final void setSsboe(
                int index, int value) {
            ensureSsboeIsMutable();
            ssboe_.setInt(index, value);
        }

        final void addSsboe(int value) {
            ensureSsboeIsMutable();
            ssboe_.addInt(value);
        }

        final void addAllSsboe(
                Iterable<? extends Integer> values) {
            ensureSsboeIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, ssboe_);
        }

        final void clearSsboe() {
            ssboe_ = emptyIntList();
        }

        public static final int USECS_FIELD_NUMBER = 150101;
        private com.google.protobuf.Internal.IntList usecs_;

        @java.lang.Override
        public java.util.List<Integer>
        getUsecsList() {
            return usecs_;
        }

        @java.lang.Override
        public int getUsecsCount() {
            return usecs_.size();
        }

        @java.lang.Override
        public int getUsecs(int index) {
            return usecs_.getInt(index);
        }

        private void ensureUsecsIsMutable() {
            com.google.protobuf.Internal.IntList tmp = usecs_;
            if (!tmp.isModifiable()) {
                usecs_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        final void setUsecs(
                int index, int value) {
            ensureUsecsIsMutable();
            usecs_.setInt(index, value);
        }

        final void addUsecs(int value) {
            ensureUsecsIsMutable();
            usecs_.addInt(value);
        }

        final void addAllUsecs(
                Iterable<? extends Integer> values) {
            ensureUsecsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, usecs_);
        }

        final void clearUsecs() {
            usecs_ = emptyIntList();
        }

        public static ResponseOCOOrder parseFrom(
                ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseOCOOrder parseFrom(
                ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseOCOOrder parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseOCOOrder parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseOCOOrder parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ResponseOCOOrder parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ResponseOCOOrder parseFrom(
                java.io.InputStream input)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseOCOOrder parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseOCOOrder parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseOCOOrder parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ResponseOCOOrder parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ResponseOCOOrder parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ResponseOCOOrder prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        ResponseOCOOrder, Builder> implements
                ResponseOCOOrderOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @java.lang.Override
            public boolean hasTemplateId() {
                return instance.hasTemplateId();
            }

            @java.lang.Override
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

            @java.lang.Override
            public java.util.List<String>
            getUserMsgList() {
                return java.util.Collections.unmodifiableList(
                        instance.getUserMsgList());
            }

            @java.lang.Override
            public int getUserMsgCount() {
                return instance.getUserMsgCount();
            }

            @java.lang.Override
            public String getUserMsg(int index) {
                return instance.getUserMsg(index);
            }

            @java.lang.Override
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

            @java.lang.Override
            public java.util.List<String>
            getUserTagList() {
                return java.util.Collections.unmodifiableList(
                        instance.getUserTagList());
            }

            @java.lang.Override
            public int getUserTagCount() {
                return instance.getUserTagCount();
            }

            @java.lang.Override
            public String getUserTag(int index) {
                return instance.getUserTag(index);
            }

            @java.lang.Override
            public com.google.protobuf.ByteString
            getUserTagBytes(int index) {
                return instance.getUserTagBytes(index);
            }

            public Builder setUserTag(
                    int index, String value) {
                copyOnWrite();
                instance.setUserTag(index, value);
                return this;
            }

            public Builder addUserTag(
                    String value) {
                copyOnWrite();
                instance.addUserTag(value);
                return this;
            }

            public Builder addAllUserTag(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllUserTag(values);
                return this;
            }

            public Builder clearUserTag() {
                copyOnWrite();
                instance.clearUserTag();
                return this;
            }

            public Builder addUserTagBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addUserTagBytes(value);
                return this;
            }

            @java.lang.Override
            public java.util.List<String>
            getRqHandlerRpCodeList() {
                return java.util.Collections.unmodifiableList(
                        instance.getRqHandlerRpCodeList());
            }

            @java.lang.Override
            public int getRqHandlerRpCodeCount() {
                return instance.getRqHandlerRpCodeCount();
            }

            @java.lang.Override
            public String getRqHandlerRpCode(int index) {
                return instance.getRqHandlerRpCode(index);
            }

            @java.lang.Override
            public com.google.protobuf.ByteString
            getRqHandlerRpCodeBytes(int index) {
                return instance.getRqHandlerRpCodeBytes(index);
            }

            public Builder setRqHandlerRpCode(
                    int index, String value) {
                copyOnWrite();
                instance.setRqHandlerRpCode(index, value);
                return this;
            }

            public Builder addRqHandlerRpCode(
                    String value) {
                copyOnWrite();
                instance.addRqHandlerRpCode(value);
                return this;
            }

            public Builder addAllRqHandlerRpCode(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllRqHandlerRpCode(values);
                return this;
            }

            public Builder clearRqHandlerRpCode() {
                copyOnWrite();
                instance.clearRqHandlerRpCode();
                return this;
            }

            public Builder addRqHandlerRpCodeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addRqHandlerRpCodeBytes(value);
                return this;
            }

            @java.lang.Override
            public java.util.List<String>
            getRpCodeList() {
                return java.util.Collections.unmodifiableList(
                        instance.getRpCodeList());
            }

            @java.lang.Override
            public int getRpCodeCount() {
                return instance.getRpCodeCount();
            }

            @java.lang.Override
            public String getRpCode(int index) {
                return instance.getRpCode(index);
            }

            @java.lang.Override
            public com.google.protobuf.ByteString
            getRpCodeBytes(int index) {
                return instance.getRpCodeBytes(index);
            }

            public Builder setRpCode(
                    int index, String value) {
                copyOnWrite();
                instance.setRpCode(index, value);
                return this;
            }

            public Builder addRpCode(
                    String value) {
                copyOnWrite();
                instance.addRpCode(value);
                return this;
            }

            public Builder addAllRpCode(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllRpCode(values);
                return this;
            }

            public Builder clearRpCode() {
                copyOnWrite();
                instance.clearRpCode();
                return this;
            }

            public Builder addRpCodeBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addRpCodeBytes(value);
                return this;
            }

            @java.lang.Override
            public java.util.List<String>
            getBasketIdList() {
                return java.util.Collections.unmodifiableList(
                        instance.getBasketIdList());
            }

            @java.lang.Override
            public int getBasketIdCount() {
                return instance.getBasketIdCount();
            }

            @java.lang.Override
            public String getBasketId(int index) {
                return instance.getBasketId(index);
            }

            @java.lang.Override
            public com.google.protobuf.ByteString
            getBasketIdBytes(int index) {
                return instance.getBasketIdBytes(index);
            }

            public Builder setBasketId(
                    int index, String value) {
                copyOnWrite();
                instance.setBasketId(index, value);
                return this;
            }

            public Builder addBasketId(
                    String value) {
                copyOnWrite();
                instance.addBasketId(value);
                return this;
            }

            public Builder addAllBasketId(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllBasketId(values);
                return this;
            }

            public Builder clearBasketId() {
                copyOnWrite();
                instance.clearBasketId();
                return this;
            }

            public Builder addBasketIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.addBasketIdBytes(value);
                return this;
            }

            @java.lang.Override
            public java.util.List<Integer>
            getSsboeList() {
                return java.util.Collections.unmodifiableList(
                        instance.getSsboeList());
            }

            @java.lang.Override
            public int getSsboeCount() {
                return instance.getSsboeCount();
            }

            @java.lang.Override
            public int getSsboe(int index) {
                return instance.getSsboe(index);
            }

            public Builder setSsboe(
                    int index, int value) {
                copyOnWrite();
                instance.setSsboe(index, value);
                return this;
            }

            public Builder addSsboe(int value) {
                copyOnWrite();
                instance.addSsboe(value);
                return this;
            }

            public Builder addAllSsboe(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllSsboe(values);
                return this;
            }

            public Builder clearSsboe() {
                copyOnWrite();
                instance.clearSsboe();
                return this;
            }

            @java.lang.Override
            public java.util.List<Integer>
            getUsecsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getUsecsList());
            }

            @java.lang.Override
            public int getUsecsCount() {
                return instance.getUsecsCount();
            }

            @java.lang.Override
            public int getUsecs(int index) {
                return instance.getUsecs(index);
            }

            public Builder setUsecs(
                    int index, int value) {
                copyOnWrite();
                instance.setUsecs(index, value);
                return this;
            }

            public Builder addUsecs(int value) {
                copyOnWrite();
                instance.addUsecs(value);
                return this;
            }

            public Builder addAllUsecs(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllUsecs(values);
                return this;
            }

            public Builder clearUsecs() {
                copyOnWrite();
                instance.clearUsecs();
                return this;
            }
        }

        private byte memoizedIsInitialized = 2;

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ResponseOCOOrder();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    // field names in the order the encoded message info refers to them
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "basketId_",
                            "userMsg_",
                            "rqHandlerRpCode_",
                            "rpCode_",
                            "ssboe_",
                            "usecs_",
                            "userTag_",
                            "templateId_",
                    };
                    String info =
                            "\u0001\b\0\u0001\ueedc\r\ufb63\u0012\b\0\u0007\u0001\ueedc\r\u001a\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uea54\u0012\u0016\uea55\u0012\u0016\ufa07\u0012\u001a\ufb63\u0012\u1504\0";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ResponseOCOOrder> parser = PARSER;
                    if (parser == null) {
                        synchronized (ResponseOCOOrder.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ResponseOCOOrder>(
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


        static final ResponseOCOOrder DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ResponseOCOOrder();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    ResponseOCOOrder.class, DEFAULT_INSTANCE);
        }

        public static ResponseOCOOrder getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<ResponseOCOOrder> PARSER;

        public static com.google.protobuf.Parser<ResponseOCOOrder> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
