package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements extends
        GeneratedMessageLite<
                ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements,
                ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder> implements
                ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreementsOrBuilder {
    private ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements() {
        userMsg_ = emptyProtobufList();
        rqHandlerRpCode_ = emptyProtobufList();
        rpCode_ = emptyProtobufList();
        fcmId_ = "";
        ibId_ = "";
        agreementTitle_ = "";
        agreementId_ = "";
        agreementAcceptanceRequest_ = "";
    }
    private int bitField0_;
    public static final int TEMPLATE_ID_FIELD_NUMBER = 154467;
    private int templateId_;
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @java.lang.Override
    public boolean hasTemplateId() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return The templateId.
     */
    @java.lang.Override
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
    private Internal.ProtobufList<java.lang.String> userMsg_;
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return A list containing the userMsg.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
    getUserMsgList() {
        return userMsg_;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return The count of userMsg.
     */
    @java.lang.Override
    public int getUserMsgCount() {
        return userMsg_.size();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
        return userMsg_.get(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                userMsg_.get(index));
    }
    private void ensureUserMsgIsMutable() {
        Internal.ProtobufList<java.lang.String> tmp = userMsg_;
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

    public static final int RQ_HANDLER_RP_CODE_FIELD_NUMBER = 132764;
    private Internal.ProtobufList<java.lang.String> rqHandlerRpCode_;
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @return A list containing the rqHandlerRpCode.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
    getRqHandlerRpCodeList() {
        return rqHandlerRpCode_;
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @return The count of rqHandlerRpCode.
     */
    @java.lang.Override
    public int getRqHandlerRpCodeCount() {
        return rqHandlerRpCode_.size();
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index of the element to return.
     * @return The rqHandlerRpCode at the given index.
     */
    @java.lang.Override
    public java.lang.String getRqHandlerRpCode(int index) {
        return rqHandlerRpCode_.get(index);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rqHandlerRpCode at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getRqHandlerRpCodeBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                rqHandlerRpCode_.get(index));
    }
    private void ensureRqHandlerRpCodeIsMutable() {
        Internal.ProtobufList<java.lang.String> tmp = rqHandlerRpCode_;
        if (!tmp.isModifiable()) {
            rqHandlerRpCode_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index to set the value at.
     * @param value The rqHandlerRpCode to set.
     */
    final void setRqHandlerRpCode(
            int index, java.lang.String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.set(index, value);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param value The rqHandlerRpCode to add.
     */
    final void addRqHandlerRpCode(
            java.lang.String value) {
        value.getClass();
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.add(value);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param values The rqHandlerRpCode to add.
     */
    final void addAllRqHandlerRpCode(
            java.lang.Iterable<java.lang.String> values) {
        ensureRqHandlerRpCodeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, rqHandlerRpCode_);
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     */
    final void clearRqHandlerRpCode() {
        rqHandlerRpCode_ = emptyProtobufList();
    }
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param value The bytes of the rqHandlerRpCode to add.
     */
    final void addRqHandlerRpCodeBytes(
            com.google.protobuf.ByteString value) {
        ensureRqHandlerRpCodeIsMutable();
        rqHandlerRpCode_.add(value.toStringUtf8());
    }

    public static final int RP_CODE_FIELD_NUMBER = 132766;
    private Internal.ProtobufList<java.lang.String> rpCode_;
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return A list containing the rpCode.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
    getRpCodeList() {
        return rpCode_;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return The count of rpCode.
     */
    @java.lang.Override
    public int getRpCodeCount() {
        return rpCode_.size();
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    @java.lang.Override
    public java.lang.String getRpCode(int index) {
        return rpCode_.get(index);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getRpCodeBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                rpCode_.get(index));
    }
    private void ensureRpCodeIsMutable() {
        Internal.ProtobufList<java.lang.String> tmp = rpCode_;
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
            int index, java.lang.String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.set(index, value);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param value The rpCode to add.
     */
    final void addRpCode(
            java.lang.String value) {
        value.getClass();
        ensureRpCodeIsMutable();
        rpCode_.add(value);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param values The rpCode to add.
     */
    final void addAllRpCode(
            java.lang.Iterable<java.lang.String> values) {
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

    public static final int FCM_ID_FIELD_NUMBER = 154013;
    private java.lang.String fcmId_;
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return Whether the fcmId field is set.
     */
    @java.lang.Override
    public boolean hasFcmId() {
        return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return The fcmId.
     */
    @java.lang.Override
    public java.lang.String getFcmId() {
        return fcmId_;
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return The bytes for fcmId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getFcmIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fcmId_);
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @param value The fcmId to set.
     */
    final void setFcmId(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000002;
        fcmId_ = value;
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     */
    final void clearFcmId() {
        bitField0_ = (bitField0_ & ~0x00000002);
        fcmId_ = getDefaultInstance().getFcmId();
    }
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @param value The bytes for fcmId to set.
     */
    final void setFcmIdBytes(
            com.google.protobuf.ByteString value) {
        fcmId_ = value.toStringUtf8();
        bitField0_ |= 0x00000002;
    }

    public static final int IB_ID_FIELD_NUMBER = 154014;
    private java.lang.String ibId_;
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return Whether the ibId field is set.
     */
    @java.lang.Override
    public boolean hasIbId() {
        return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return The ibId.
     */
    @java.lang.Override
    public java.lang.String getIbId() {
        return ibId_;
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return The bytes for ibId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getIbIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(ibId_);
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @param value The ibId to set.
     */
    final void setIbId(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000004;
        ibId_ = value;
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     */
    final void clearIbId() {
        bitField0_ = (bitField0_ & ~0x00000004);
        ibId_ = getDefaultInstance().getIbId();
    }
    /**
     * <code>optional string ib_id = 154014;</code>
     * @param value The bytes for ibId to set.
     */
    final void setIbIdBytes(
            com.google.protobuf.ByteString value) {
        ibId_ = value.toStringUtf8();
        bitField0_ |= 0x00000004;
    }

    public static final int AGREEMENT_TITLE_FIELD_NUMBER = 153406;
    private java.lang.String agreementTitle_;
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @return Whether the agreementTitle field is set.
     */
    @java.lang.Override
    public boolean hasAgreementTitle() {
        return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @return The agreementTitle.
     */
    @java.lang.Override
    public java.lang.String getAgreementTitle() {
        return agreementTitle_;
    }
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @return The bytes for agreementTitle.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAgreementTitleBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agreementTitle_);
    }
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @param value The agreementTitle to set.
     */
    final void setAgreementTitle(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000008;
        agreementTitle_ = value;
    }
    /**
     * <code>optional string agreement_title = 153406;</code>
     */
    final void clearAgreementTitle() {
        bitField0_ = (bitField0_ & ~0x00000008);
        agreementTitle_ = getDefaultInstance().getAgreementTitle();
    }
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @param value The bytes for agreementTitle to set.
     */
    final void setAgreementTitleBytes(
            com.google.protobuf.ByteString value) {
        agreementTitle_ = value.toStringUtf8();
        bitField0_ |= 0x00000008;
    }

    public static final int AGREEMENT_ID_FIELD_NUMBER = 153407;
    private java.lang.String agreementId_;
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @return Whether the agreementId field is set.
     */
    @java.lang.Override
    public boolean hasAgreementId() {
        return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @return The agreementId.
     */
    @java.lang.Override
    public java.lang.String getAgreementId() {
        return agreementId_;
    }
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @return The bytes for agreementId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAgreementIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agreementId_);
    }
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @param value The agreementId to set.
     */
    final void setAgreementId(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000010;
        agreementId_ = value;
    }
    /**
     * <code>optional string agreement_id = 153407;</code>
     */
    final void clearAgreementId() {
        bitField0_ = (bitField0_ & ~0x00000010);
        agreementId_ = getDefaultInstance().getAgreementId();
    }
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @param value The bytes for agreementId to set.
     */
    final void setAgreementIdBytes(
            com.google.protobuf.ByteString value) {
        agreementId_ = value.toStringUtf8();
        bitField0_ |= 0x00000010;
    }

    public static final int AGREEMENT_ACCEPTANCE_REQUEST_FIELD_NUMBER = 153430;
    private java.lang.String agreementAcceptanceRequest_;
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @return Whether the agreementAcceptanceRequest field is set.
     */
    @java.lang.Override
    public boolean hasAgreementAcceptanceRequest() {
        return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @return The agreementAcceptanceRequest.
     */
    @java.lang.Override
    public java.lang.String getAgreementAcceptanceRequest() {
        return agreementAcceptanceRequest_;
    }
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @return The bytes for agreementAcceptanceRequest.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getAgreementAcceptanceRequestBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(agreementAcceptanceRequest_);
    }
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @param value The agreementAcceptanceRequest to set.
     */
    final void setAgreementAcceptanceRequest(
            java.lang.String value) {
        value.getClass();
        bitField0_ |= 0x00000020;
        agreementAcceptanceRequest_ = value;
    }
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     */
    final void clearAgreementAcceptanceRequest() {
        bitField0_ = (bitField0_ & ~0x00000020);
        agreementAcceptanceRequest_ = getDefaultInstance().getAgreementAcceptanceRequest();
    }
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @param value The bytes for agreementAcceptanceRequest to set.
     */
    final void setAgreementAcceptanceRequestBytes(
            com.google.protobuf.ByteString value) {
        agreementAcceptanceRequest_ = value.toStringUtf8();
        bitField0_ |= 0x00000020;
    }

    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder newBuilder() {
        return (ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder newBuilder(ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements prototype) {
        return (ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    private byte memoizedIsInitialized = 2;
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements();
            }
            case NEW_BUILDER: {
                return new ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "userMsg_",
                        "rqHandlerRpCode_",
                        "rpCode_",
                        "agreementTitle_",
                        "agreementId_",
                        "agreementAcceptanceRequest_",
                        "fcmId_",
                        "ibId_",
                        "templateId_",
                };
                String info =
                        "\u0001\t\u0000\u0001\uE698\u0010\uFB63\u0012\t\u0000\u0003\u0001\uE698\u0010\u001a\uE69C\u0010\u001a\uE69E\u0010\u001a\uF73E\u0012\u1008\u0003\uF73F\u0012\u1008\u0004\uF756\u0012\u1008\u0005\uF99D\u0012\u1008\u0001\uF99E\u0012\u1008\u0002\uFB63\u0012\u1504\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements> parser = PARSER;
                if (parser == null) {
                    synchronized (ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements>(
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


    static final ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements DEFAULT_INSTANCE;
    static {
        ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements defaultInstance =
                new ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements.class, defaultInstance);
    }

    public static ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements> PARSER;

    public static com.google.protobuf.Parser<ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
