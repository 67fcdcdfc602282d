package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

public final class ResponseShowAgreementOuterClass$ResponseShowAgreement extends GeneratedMessageLite<ResponseShowAgreementOuterClass$ResponseShowAgreement, ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder> implements ResponseShowAgreementOuterClass$ResponseShowAgreementOrBuilder {
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    public static final int USER_MSG_FIELD_NUMBER = 132760;
    private Internal.ProtobufList<String> userMsg_;
    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<String> rqHandlerRpCode_;
    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<String> rpCode_;
    public static final int AGREEMENT_TITLE_FIELD_NUMBER = 153406;
    private String agreementTitle_;
    public static final int AGREEMENT_ID_FIELD_NUMBER = 153407;
    private String agreementId_;
    public static final int AGREEMENT_FIELD_NUMBER = 153405;
    private ByteString agreement_;
    public static final int AGREEMENT_HTML_FIELD_NUMBER = 153432;
    private ByteString agreementHtml_;
    public static final int AGREEMENT_MANDATORY_FLAG_FIELD_NUMBER = 153410;
    private String agreementMandatoryFlag_;
    public static final int AGREEMENT_STATUS_FIELD_NUMBER = 153415;
    private String agreementStatus_;
    public static final int AGREEMENT_ACCEPTANCE_REQUEST_FIELD_NUMBER = 153430;
    private String agreementAcceptanceRequest_;

    private ResponseShowAgreementOuterClass$ResponseShowAgreement() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
        this.agreementTitle_ = "";
        this.agreementId_ = "";
        this.agreement_ = ByteString.EMPTY;
        this.agreementHtml_ = ByteString.EMPTY;
        this.agreementMandatoryFlag_ = "";
        this.agreementStatus_ = "";
        this.agreementAcceptanceRequest_ = "";
    }

    public boolean hasTemplateId() {
        return (this.bitField0_ & 1) != 0;
    }

    public int getTemplateId() {
        return this.templateId_;
    }

    final void setTemplateId(int value) {
        this.bitField0_ |= 1;
        this.templateId_ = value;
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

    public String getUserMsg(int index) {
        return (String) this.userMsg_.get(index);
    }

    public ByteString getUserMsgBytes(int index) {
        return ByteString.copyFromUtf8((String) this.userMsg_.get(index));
    }

    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<String> tmp = this.userMsg_;
        if (!tmp.isModifiable()) {
            this.userMsg_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setUserMsg(int index, String value) {
        Objects.requireNonNull(value);
        ensureUserMsgIsMutable();
        this.userMsg_.set(index, value);
    }

    final void addUserMsg(String value) {
        Objects.requireNonNull(value);
        ensureUserMsgIsMutable();
        this.userMsg_.add(value);
    }

    final void addAllUserMsg(Iterable<String> values) {
        ensureUserMsgIsMutable();
        AbstractMessageLite.addAll(values, this.userMsg_);
    }

    final void clearUserMsg() {
        this.userMsg_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addUserMsgBytes(ByteString value) {
        ensureUserMsgIsMutable();
        this.userMsg_.add(value.toStringUtf8());
    }

    public List<String> getRqHandlerRpCodeList() {
        return this.rqHandlerRpCode_;
    }

    public int getRqHandlerRpCodeCount() {
        return this.rqHandlerRpCode_.size();
    }

    public String getRqHandlerRpCode(int index) {
        return (String) this.rqHandlerRpCode_.get(index);
    }

    public ByteString getRqHandlerRpCodeBytes(int index) {
        return ByteString.copyFromUtf8((String) this.rqHandlerRpCode_.get(index));
    }

    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = this.rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            this.rqHandlerRpCode_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRqHandlerRpCode(int index, String value) {
        Objects.requireNonNull(value);
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.set(index, value);
    }

    final void addRqHandlerRpCode(String value) {
        Objects.requireNonNull(value);
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value);
    }

    final void addAllRqHandlerRpCode(Iterable<String> values) {
        ensureRqHandlerRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rqHandlerRpCode_);
    }

    final void clearRqHandlerRpCode() {
        this.rqHandlerRpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRqHandlerRpCodeBytes(ByteString value) {
        ensureRqHandlerRpCodeIsMutable();
        this.rqHandlerRpCode_.add(value.toStringUtf8());
    }

    public List<String> getRpCodeList() {
        return this.rpCode_;
    }

    public int getRpCodeCount() {
        return this.rpCode_.size();
    }

    public String getRpCode(int index) {
        return (String) this.rpCode_.get(index);
    }

    public ByteString getRpCodeBytes(int index) {
        return ByteString.copyFromUtf8((String) this.rpCode_.get(index));
    }

    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<String> tmp = this.rpCode_;
        if (!tmp.isModifiable()) {
            this.rpCode_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    final void setRpCode(int index, String value) {
        Objects.requireNonNull(value);
        ensureRpCodeIsMutable();
        this.rpCode_.set(index, value);
    }

    final void addRpCode(String value) {
        Objects.requireNonNull(value);
        ensureRpCodeIsMutable();
        this.rpCode_.add(value);
    }

    final void addAllRpCode(Iterable<String> values) {
        ensureRpCodeIsMutable();
        AbstractMessageLite.addAll(values, this.rpCode_);
    }

    final void clearRpCode() {
        this.rpCode_ = GeneratedMessageLite.emptyProtobufList();
    }

    final void addRpCodeBytes(ByteString value) {
        ensureRpCodeIsMutable();
        this.rpCode_.add(value.toStringUtf8());
    }

    public boolean hasAgreementTitle() {
        return (this.bitField0_ & 2) != 0;
    }

    public String getAgreementTitle() {
        return this.agreementTitle_;
    }

    public ByteString getAgreementTitleBytes() {
        return ByteString.copyFromUtf8(this.agreementTitle_);
    }

    final void setAgreementTitle(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 2;
        this.agreementTitle_ = value;
    }

    final void clearAgreementTitle() {
        this.bitField0_ &= -3;
        this.agreementTitle_ = getDefaultInstance().getAgreementTitle();
    }

    final void setAgreementTitleBytes(ByteString value) {
        this.agreementTitle_ = value.toStringUtf8();
        this.bitField0_ |= 2;
    }

    public boolean hasAgreementId() {
        return (this.bitField0_ & 4) != 0;
    }

    public String getAgreementId() {
        return this.agreementId_;
    }

    public ByteString getAgreementIdBytes() {
        return ByteString.copyFromUtf8(this.agreementId_);
    }

    final void setAgreementId(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 4;
        this.agreementId_ = value;
    }

    final void clearAgreementId() {
        this.bitField0_ &= -5;
        this.agreementId_ = getDefaultInstance().getAgreementId();
    }

    final void setAgreementIdBytes(ByteString value) {
        this.agreementId_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public boolean hasAgreement() {
        return (this.bitField0_ & 8) != 0;
    }

    public ByteString getAgreement() {
        return this.agreement_;
    }

    final void setAgreement(ByteString value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 8;
        this.agreement_ = value;
    }

    final void clearAgreement() {
        this.bitField0_ &= -9;
        this.agreement_ = getDefaultInstance().getAgreement();
    }

    public boolean hasAgreementHtml() {
        return (this.bitField0_ & 16) != 0;
    }

    public ByteString getAgreementHtml() {
        return this.agreementHtml_;
    }

    final void setAgreementHtml(ByteString value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 16;
        this.agreementHtml_ = value;
    }

    final void clearAgreementHtml() {
        this.bitField0_ &= -17;
        this.agreementHtml_ = getDefaultInstance().getAgreementHtml();
    }

    public boolean hasAgreementMandatoryFlag() {
        return (this.bitField0_ & 32) != 0;
    }

    public String getAgreementMandatoryFlag() {
        return this.agreementMandatoryFlag_;
    }

    public ByteString getAgreementMandatoryFlagBytes() {
        return ByteString.copyFromUtf8(this.agreementMandatoryFlag_);
    }

    final void setAgreementMandatoryFlag(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 32;
        this.agreementMandatoryFlag_ = value;
    }

    final void clearAgreementMandatoryFlag() {
        this.bitField0_ &= -33;
        this.agreementMandatoryFlag_ = getDefaultInstance().getAgreementMandatoryFlag();
    }

    final void setAgreementMandatoryFlagBytes(ByteString value) {
        this.agreementMandatoryFlag_ = value.toStringUtf8();
        this.bitField0_ |= 32;
    }

    public boolean hasAgreementStatus() {
        return (this.bitField0_ & 64) != 0;
    }

    public String getAgreementStatus() {
        return this.agreementStatus_;
    }

    public ByteString getAgreementStatusBytes() {
        return ByteString.copyFromUtf8(this.agreementStatus_);
    }

    final void setAgreementStatus(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 64;
        this.agreementStatus_ = value;
    }

    final void clearAgreementStatus() {
        this.bitField0_ &= -65;
        this.agreementStatus_ = getDefaultInstance().getAgreementStatus();
    }

    final void setAgreementStatusBytes(ByteString value) {
        this.agreementStatus_ = value.toStringUtf8();
        this.bitField0_ |= 64;
    }

    public boolean hasAgreementAcceptanceRequest() {
        return (this.bitField0_ & 128) != 0;
    }

    public String getAgreementAcceptanceRequest() {
        return this.agreementAcceptanceRequest_;
    }

    public ByteString getAgreementAcceptanceRequestBytes() {
        return ByteString.copyFromUtf8(this.agreementAcceptanceRequest_);
    }

    final void setAgreementAcceptanceRequest(String value) {
        Objects.requireNonNull(value);
        this.bitField0_ |= 128;
        this.agreementAcceptanceRequest_ = value;
    }

    final void clearAgreementAcceptanceRequest() {
        this.bitField0_ &= -129;
        this.agreementAcceptanceRequest_ = getDefaultInstance().getAgreementAcceptanceRequest();
    }

    final void setAgreementAcceptanceRequestBytes(ByteString value) {
        this.agreementAcceptanceRequest_ = value.toStringUtf8();
        this.bitField0_ |= 128;
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(InputStream input) throws java.io.IOException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseDelimitedFrom(InputStream input) throws java.io.IOException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(CodedInputStream input) throws java.io.IOException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws java.io.IOException {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder newBuilder() {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder newBuilder(ResponseShowAgreementOuterClass$ResponseShowAgreement prototype) {
        return (ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    static final ResponseShowAgreementOuterClass$ResponseShowAgreement DEFAULT_INSTANCE;
    private static volatile Parser<ResponseShowAgreementOuterClass$ResponseShowAgreement> PARSER;

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ResponseShowAgreementOuterClass$ResponseShowAgreement();
            case NEW_BUILDER:
                return new ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "userMsg_", "rqHandlerRpCode_", "rpCode_", "agreement_", "agreementTitle_", "agreementId_", "agreementMandatoryFlag_", "agreementStatus_", "agreementAcceptanceRequest_", "agreementHtml_", "templateId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u000b\0\u0001\ue698\u0010\ufb63\u0012\u000b\0\u0003\u0001\ue698\u0010\u001a\ue69c\u0010\u001a\ue69e\u0010\u001a\uf73d\u0012\u100a\u0003\uf73e\u0012\u1008\u0001\uf73f\u0012\u1008\u0002\uf742\u0012\u1008\u0005\uf747\u0012\u1008\u0006\uf756\u0012\u1008\u0007\uf758\u0012\u100a\u0004\ufb63\u0012\u1504\0", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ResponseShowAgreementOuterClass$ResponseShowAgreement> tmpParser = PARSER;
                if (tmpParser == null) {
                    synchronized (ResponseShowAgreementOuterClass$ResponseShowAgreement.class) {
                        tmpParser = PARSER;
                        if (tmpParser == null) {
                            tmpParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = tmpParser;
                        }
                    }
                }
                return tmpParser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        ResponseShowAgreementOuterClass$ResponseShowAgreement defaultInstance = new ResponseShowAgreementOuterClass$ResponseShowAgreement();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ResponseShowAgreementOuterClass$ResponseShowAgreement.class, defaultInstance);
    }

    public static ResponseShowAgreementOuterClass$ResponseShowAgreement getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResponseShowAgreementOuterClass$ResponseShowAgreement> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
