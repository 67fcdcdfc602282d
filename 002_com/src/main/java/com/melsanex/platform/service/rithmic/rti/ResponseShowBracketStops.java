package com.melsanex.platform.service.rithmic.rti;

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
import java.util.Collections;
import java.util.List;

public final class ResponseShowBracketStops extends GeneratedMessageLite<ResponseShowBracketStops, ResponseShowBracketStops.Builder> implements ResponseShowBracketStopsOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;
    public static final int BASKET_ID_FIELD_NUMBER = 110300;
    private String basketId_;
    public static final int STOP_QUANTITY_FIELD_NUMBER = 154459;
    private String stopQuantity_;
    public static final int STOP_QUANTITY_RELEASED_FIELD_NUMBER = 154466;
    private String stopQuantityReleased_;
    public static final int STOP_TICKS_FIELD_NUMBER = 154458;
    private String stopTicks_;
    public static final int BRACKET_TRAILING_FIELD_ID_FIELD_NUMBER = 157062;
    private String bracketTrailingFieldId_;
    public static final int TRAILING_STOP_TRIGGER_TICKS_FIELD_NUMBER = 157124;
    private String trailingStopTriggerTicks_;

    private ResponseShowBracketStops() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.basketId_ = "";
        this.stopQuantity_ = "";
        this.stopQuantityReleased_ = "";
        this.stopTicks_ = "";
        this.bracketTrailingFieldId_ = "";
        this.trailingStopTriggerTicks_ = "";
    }

    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int n) {
        this.bitField0_ |= 1;
        this.templateId_ = n;
    }

    final void clearTemplateId() {
        this.bitField0_ &= -2;
        this.templateId_ = 0;
    }

    public List<String> getUserMsgList() {
        return this.userMsg_;
    }

    public int getUserMsgCount() {
        return this.userMsg_.size();
    }

    public String getUserMsg(int n) {
        return this.userMsg_.get(n);
    }

    public ByteString getUserMsgBytes(int n) {
        return ByteString.copyFromUtf8(this.userMsg_.get(n));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> protobufList = this.userMsg_;
        if (!protobufList.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setUserMsg(int n, String string) {
        string.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.set(n, string);
    }

    final void addUserMsg(String string) {
        string.getClass();
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(string);
    }

    final void addAllUserMsg(Iterable<String> iterable) {
        this.ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(iterable, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString byteString) {
        this.ensureUserMsgIsMutable();
        this.userMsg_.add(byteString.toStringUtf8());
    }

    public List<String> getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    public String getRqHandlerRpCode(int n) {
        return this.rqHandlerRpCode_.get(n);
    }

    public ByteString getRqHandlerRpCodeBytes(int n) {
        return ByteString.copyFromUtf8(this.rqHandlerRpCode_.get(n));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<String> protobufList = this.rqHandlerRpCode_;
        if (!protobufList.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setRqHandlerRpCode(int n, String string) {
        string.getClass();
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(n, string);
    }

    final void addRqHandlerRpCode(String string) {
        string.getClass();
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(string);
    }

    final void addAllRqHandlerRpCode(Iterable<String> iterable) {
        this.ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(ByteString byteString) {
        this.ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(byteString.toStringUtf8());
    }

    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    public String getRpCode(int n) {
        return this.rpCode_.get(n);
    }

    public ByteString getRpCodeBytes(int n) {
        return ByteString.copyFromUtf8(this.rpCode_.get(n));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> protobufList = this.rpCode_;
        if (!protobufList.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    final void setRpCode(int n, String string) {
        string.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.set(n, string);
    }

    final void addRpCode(String string) {
        string.getClass();
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(string);
    }

    final void addAllRpCode(Iterable<String> iterable) {
        this.ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(iterable, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString byteString) {
        this.ensureRpCodeIsMutable();
        this.rpCode_.add(byteString.toStringUtf8());
    }

    public boolean hasBasketId() {
        return (this.bitField0_ & 2) != 0;
    }

    public String getBasketId() {
        return this.basketId_;
    }

    public ByteString getBasketIdBytes() {
        return ByteString.copyFromUtf8(this.basketId_);
    }

    final void setBasketId(String string) {
        string.getClass();
        this.bitField0_ |= 2;
        this.basketId_ = string;
    }

    final void clearBasketId() {
        this.bitField0_ &= -3;
        this.basketId_ = ResponseShowBracketStops.getDefaultInstance().getBasketId();
    }

    final void setBasketIdBytes(ByteString byteString) {
        this.basketId_ = byteString.toStringUtf8();
        this.bitField0_ |= 2;
    }

    public boolean hasStopQuantity() {
        return (this.bitField0_ & 4) != 0;
    }

    public String getStopQuantity() {
        return this.stopQuantity_;
    }

    public ByteString getStopQuantityBytes() {
        return ByteString.copyFromUtf8(this.stopQuantity_);
    }

    final void setStopQuantity(String string) {
        string.getClass();
        this.bitField0_ |= 4;
        this.stopQuantity_ = string;
    }

    final void clearStopQuantity() {
        this.bitField0_ &= -5;
        this.stopQuantity_ = ResponseShowBracketStops.getDefaultInstance().getStopQuantity();
    }

    final void setStopQuantityBytes(ByteString byteString) {
        this.stopQuantity_ = byteString.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public boolean hasStopQuantityReleased() {
        return (this.bitField0_ & 8) != 0;
    }

    public String getStopQuantityReleased() {
        return this.stopQuantityReleased_;
    }

    public ByteString getStopQuantityReleasedBytes() {
        return ByteString.copyFromUtf8(this.stopQuantityReleased_);
    }

    final void setStopQuantityReleased(String string) {
        string.getClass();
        this.bitField0_ |= 8;
        this.stopQuantityReleased_ = string;
    }

    final void clearStopQuantityReleased() {
        this.bitField0_ &= -9;
        this.stopQuantityReleased_ = ResponseShowBracketStops.getDefaultInstance().getStopQuantityReleased();
    }

    final void setStopQuantityReleasedBytes(ByteString byteString) {
        this.stopQuantityReleased_ = byteString.toStringUtf8();
        this.bitField0_ |= 8;
    }

    public boolean hasStopTicks() {
        return (this.bitField0_ & 0x10) != 0;
    }

    public String getStopTicks() {
        return this.stopTicks_;
    }

    public ByteString getStopTicksBytes() {
        return ByteString.copyFromUtf8(this.stopTicks_);
    }

    final void setStopTicks(String string) {
        string.getClass();
        this.bitField0_ |= 0x10;
        this.stopTicks_ = string;
    }

    final void clearStopTicks() {
        this.bitField0_ &= -17;
        this.stopTicks_ = ResponseShowBracketStops.getDefaultInstance().getStopTicks();
    }

    final void setStopTicksBytes(ByteString byteString) {
        this.stopTicks_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x10;
    }

    public boolean hasBracketTrailingFieldId() {
        return (this.bitField0_ & 0x20) != 0;
    }

    public String getBracketTrailingFieldId() {
        return this.bracketTrailingFieldId_;
    }

    public ByteString getBracketTrailingFieldIdBytes() {
        return ByteString.copyFromUtf8(this.bracketTrailingFieldId_);
    }

    final void setBracketTrailingFieldId(String string) {
        string.getClass();
        this.bitField0_ |= 0x20;
        this.bracketTrailingFieldId_ = string;
    }

    final void clearBracketTrailingFieldId() {
        this.bitField0_ &= -33;
        this.bracketTrailingFieldId_ = ResponseShowBracketStops.getDefaultInstance().getBracketTrailingFieldId();
    }

    final void setBracketTrailingFieldIdBytes(ByteString byteString) {
        this.bracketTrailingFieldId_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x20;
    }

    public boolean hasTrailingStopTriggerTicks() {
        return (this.bitField0_ & 0x40) != 0;
    }

    public String getTrailingStopTriggerTicks() {
        return this.trailingStopTriggerTicks_;
    }

    public ByteString getTrailingStopTriggerTicksBytes() {
        return ByteString.copyFromUtf8(this.trailingStopTriggerTicks_);
    }

    final void setTrailingStopTriggerTicks(String string) {
        string.getClass();
        this.bitField0_ |= 0x40;
        this.trailingStopTriggerTicks_ = string;
    }

    final void clearTrailingStopTriggerTicks() {
        this.bitField0_ &= -65;
        this.trailingStopTriggerTicks_ = ResponseShowBracketStops.getDefaultInstance().getTrailingStopTriggerTicks();
    }

    final void setTrailingStopTriggerTicksBytes(ByteString byteString) {
        this.trailingStopTriggerTicks_ = byteString.toStringUtf8();
        this.bitField0_ |= 0x40;
    }

    public static ResponseShowBracketStops parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResponseShowBracketStops parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResponseShowBracketStops parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResponseShowBracketStops parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResponseShowBracketStops parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byArray);
    }

    public static ResponseShowBracketStops parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byArray, extensionRegistryLite);
    }

    public static ResponseShowBracketStops parseFrom(InputStream inputStream) throws IOException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseShowBracketStops parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseShowBracketStops parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (ResponseShowBracketStops)ResponseShowBracketStops.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResponseShowBracketStops parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ResponseShowBracketStops)ResponseShowBracketStops.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResponseShowBracketStops parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResponseShowBracketStops parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ResponseShowBracketStops)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResponseShowBracketStops.Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseShowBracketStops.Builder newBuilder(ResponseShowBracketStops responseShowBracketStops) {
        return (Builder)DEFAULT_INSTANCE.createBuilder(responseShowBracketStops);
    }

    private byte memoizedIsInitialized = 2;
    static final ResponseShowBracketStops DEFAULT_INSTANCE;
    private static volatile Parser<ResponseShowBracketStops> PARSER;

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object object, Object object2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseShowBracketStops();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objectArray = new Object[]{"bitField0_", "basketId_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "stopTicks_", "stopQuantity_", "stopQuantityReleased_", "templateId_", "bracketTrailingFieldId_", "trailingStopTriggerTicks_"};
                String string = "\u0001\n\u0000\u0001\ueedc\r\ue5c4\u0013\n\u0000\u0003\u0001\ueedc\r\u1008\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\ufb5a\u0012\u1008\u0004\ufb5b\u0012\u1008\u0002\ufb62\u0012\u1008\u0003\ufb63\u0012\u1504\u0000\ue586\u0013\u1008\u0005\ue5c4\u0013\u1008\u0006";
                return ResponseShowBracketStops.newMessageInfo(DEFAULT_INSTANCE, string, objectArray);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ResponseShowBracketStops> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseShowBracketStops.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<ResponseShowBracketStops>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte)this.memoizedIsInitialized;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                this.memoizedIsInitialized = object == null ? (byte)0 : 1;
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    public static ResponseShowBracketStops getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseShowBracketStops> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        ResponseShowBracketStops responseShowBracketStops;
        DEFAULT_INSTANCE = responseShowBracketStops = new ResponseShowBracketStops();
        GeneratedMessageLite.registerDefaultInstance(ResponseShowBracketStops.class, responseShowBracketStops);
    }

    public static final class Builder
    extends GeneratedMessageLite.Builder<ResponseShowBracketStops, Builder>
    implements ResponseShowBracketStopsOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        @Override
        public boolean hasTemplateId() {
            return ((ResponseShowBracketStops)this.instance).hasTemplateId();
        }

        @Override
        public int getTemplateId() {
            return ((ResponseShowBracketStops)this.instance).getTemplateId();
        }

        public Builder setTemplateId(int n) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setTemplateId(n);
            return this;
        }

        public Builder clearTemplateId() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearTemplateId();
            return this;
        }

        @Override
        public List<String> getUserMsgList() {
            return Collections.unmodifiableList(((ResponseShowBracketStops)this.instance).getUserMsgList());
        }

        @Override
        public int getUserMsgCount() {
            return ((ResponseShowBracketStops)this.instance).getUserMsgCount();
        }

        @Override
        public String getUserMsg(int n) {
            return ((ResponseShowBracketStops)this.instance).getUserMsg(n);
        }

        @Override
        public ByteString getUserMsgBytes(int n) {
            return ((ResponseShowBracketStops)this.instance).getUserMsgBytes(n);
        }

        public Builder setUserMsg(int n, String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setUserMsg(n, string);
            return this;
        }

        public Builder addUserMsg(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addUserMsg(string);
            return this;
        }

        public Builder addAllUserMsg(Iterable<String> iterable) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addAllUserMsg(iterable);
            return this;
        }

        public Builder clearUserMsg() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearUserMsg();
            return this;
        }

        public Builder addUserMsgBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addUserMsgBytes(byteString);
            return this;
        }

        @Override
        public List<String> getRqHandlerRpCodeList() {
            return Collections.unmodifiableList(((ResponseShowBracketStops)this.instance).getRqHandlerRpCodeList());
        }

        @Override
        public int getRqHandlerRpCodeCount() {
            return ((ResponseShowBracketStops)this.instance).getRqHandlerRpCodeCount();
        }

        @Override
        public String getRqHandlerRpCode(int n) {
            return ((ResponseShowBracketStops)this.instance).getRqHandlerRpCode(n);
        }

        @Override
        public ByteString getRqHandlerRpCodeBytes(int n) {
            return ((ResponseShowBracketStops)this.instance).getRqHandlerRpCodeBytes(n);
        }

        public Builder setRqHandlerRpCode(int n, String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setRqHandlerRpCode(n, string);
            return this;
        }

        public Builder addRqHandlerRpCode(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addRqHandlerRpCode(string);
            return this;
        }

        public Builder addAllRqHandlerRpCode(Iterable<String> iterable) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addAllRqHandlerRpCode(iterable);
            return this;
        }

        public Builder clearRqHandlerRpCode() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearRqHandlerRpCode();
            return this;
        }

        public Builder addRqHandlerRpCodeBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addRqHandlerRpCodeBytes(byteString);
            return this;
        }

        @Override
        public List<String> getRpCodeList() {
            return Collections.unmodifiableList(((ResponseShowBracketStops)this.instance).getRpCodeList());
        }

        @Override
        public int getRpCodeCount() {
            return ((ResponseShowBracketStops)this.instance).getRpCodeCount();
        }

        @Override
        public String getRpCode(int n) {
            return ((ResponseShowBracketStops)this.instance).getRpCode(n);
        }

        @Override
        public ByteString getRpCodeBytes(int n) {
            return ((ResponseShowBracketStops)this.instance).getRpCodeBytes(n);
        }

        public Builder setRpCode(int n, String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setRpCode(n, string);
            return this;
        }

        public Builder addRpCode(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addRpCode(string);
            return this;
        }

        public Builder addAllRpCode(Iterable<String> iterable) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addAllRpCode(iterable);
            return this;
        }

        public Builder clearRpCode() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearRpCode();
            return this;
        }

        public Builder addRpCodeBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).addRpCodeBytes(byteString);
            return this;
        }

        @Override
        public boolean hasBasketId() {
            return ((ResponseShowBracketStops)this.instance).hasBasketId();
        }

        @Override
        public String getBasketId() {
            return ((ResponseShowBracketStops)this.instance).getBasketId();
        }

        @Override
        public ByteString getBasketIdBytes() {
            return ((ResponseShowBracketStops)this.instance).getBasketIdBytes();
        }

        public Builder setBasketId(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setBasketId(string);
            return this;
        }

        public Builder clearBasketId() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearBasketId();
            return this;
        }

        public Builder setBasketIdBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setBasketIdBytes(byteString);
            return this;
        }

        @Override
        public boolean hasStopQuantity() {
            return ((ResponseShowBracketStops)this.instance).hasStopQuantity();
        }

        @Override
        public String getStopQuantity() {
            return ((ResponseShowBracketStops)this.instance).getStopQuantity();
        }

        @Override
        public ByteString getStopQuantityBytes() {
            return ((ResponseShowBracketStops)this.instance).getStopQuantityBytes();
        }

        public Builder setStopQuantity(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setStopQuantity(string);
            return this;
        }

        public Builder clearStopQuantity() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearStopQuantity();
            return this;
        }

        public Builder setStopQuantityBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setStopQuantityBytes(byteString);
            return this;
        }

        @Override
        public boolean hasStopQuantityReleased() {
            return ((ResponseShowBracketStops)this.instance).hasStopQuantityReleased();
        }

        @Override
        public String getStopQuantityReleased() {
            return ((ResponseShowBracketStops)this.instance).getStopQuantityReleased();
        }

        @Override
        public ByteString getStopQuantityReleasedBytes() {
            return ((ResponseShowBracketStops)this.instance).getStopQuantityReleasedBytes();
        }

        public Builder setStopQuantityReleased(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setStopQuantityReleased(string);
            return this;
        }

        public Builder clearStopQuantityReleased() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearStopQuantityReleased();
            return this;
        }

        public Builder setStopQuantityReleasedBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setStopQuantityReleasedBytes(byteString);
            return this;
        }

        @Override
        public boolean hasStopTicks() {
            return ((ResponseShowBracketStops)this.instance).hasStopTicks();
        }

        @Override
        public String getStopTicks() {
            return ((ResponseShowBracketStops)this.instance).getStopTicks();
        }

        @Override
        public ByteString getStopTicksBytes() {
            return ((ResponseShowBracketStops)this.instance).getStopTicksBytes();
        }

        public Builder setStopTicks(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setStopTicks(string);
            return this;
        }

        public Builder clearStopTicks() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearStopTicks();
            return this;
        }

        public Builder setStopTicksBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setStopTicksBytes(byteString);
            return this;
        }

        @Override
        public boolean hasBracketTrailingFieldId() {
            return ((ResponseShowBracketStops)this.instance).hasBracketTrailingFieldId();
        }

        @Override
        public String getBracketTrailingFieldId() {
            return ((ResponseShowBracketStops)this.instance).getBracketTrailingFieldId();
        }

        @Override
        public ByteString getBracketTrailingFieldIdBytes() {
            return ((ResponseShowBracketStops)this.instance).getBracketTrailingFieldIdBytes();
        }

        public Builder setBracketTrailingFieldId(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setBracketTrailingFieldId(string);
            return this;
        }

        public Builder clearBracketTrailingFieldId() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearBracketTrailingFieldId();
            return this;
        }

        public Builder setBracketTrailingFieldIdBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setBracketTrailingFieldIdBytes(byteString);
            return this;
        }

        @Override
        public boolean hasTrailingStopTriggerTicks() {
            return ((ResponseShowBracketStops)this.instance).hasTrailingStopTriggerTicks();
        }

        @Override
        public String getTrailingStopTriggerTicks() {
            return ((ResponseShowBracketStops)this.instance).getTrailingStopTriggerTicks();
        }

        @Override
        public ByteString getTrailingStopTriggerTicksBytes() {
            return ((ResponseShowBracketStops)this.instance).getTrailingStopTriggerTicksBytes();
        }

        public Builder setTrailingStopTriggerTicks(String string) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setTrailingStopTriggerTicks(string);
            return this;
        }

        public Builder clearTrailingStopTriggerTicks() {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).clearTrailingStopTriggerTicks();
            return this;
        }

        public Builder setTrailingStopTriggerTicksBytes(ByteString byteString) {
            this.copyOnWrite();
            ((ResponseShowBracketStops)this.instance).setTrailingStopTriggerTicksBytes(byteString);
            return this;
        }
    }
}
