package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view of the agreements-list response. The message class implements it. Each optional
 * field has a has-method that reports presence separately from its value: an unset string field
 * reads as an empty string and an unset template id reads as 0, so only the has-method tells
 * "absent" apart from an explicitly sent empty or zero value. The three repeated string fields
 * (user messages, request-handler codes and response codes) are empty lists when none arrived,
 * never null, and each keeps its own count. The indexed getters throw for an index outside zero to
 * count minus one. The bytes getters build a fresh UTF-8 ByteString on every call, so callers that
 * need the bytes repeatedly should keep the result rather than call again. Field numbers here must
 * match those used by the message class and its parser, or values land in the wrong field or are
 * dropped as unknown.
 */
public interface ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreementsOrBuilder extends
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
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @return A list containing the rqHandlerRpCode.
     */
    java.util.List<java.lang.String>
    getRqHandlerRpCodeList();
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @return The count of rqHandlerRpCode.
     */
    int getRqHandlerRpCodeCount();
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index of the element to return.
     * @return The rqHandlerRpCode at the given index.
     */
    java.lang.String getRqHandlerRpCode(int index);
    /**
     * <code>repeated string rq_handler_rp_code = 132764;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rqHandlerRpCode at the given index.
     */
    com.google.protobuf.ByteString
    getRqHandlerRpCodeBytes(int index);

    /**
     * <code>repeated string rp_code = 132766;</code>
     * @return A list containing the rpCode.
     */
    java.util.List<java.lang.String>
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
    java.lang.String getRpCode(int index);
    /**
     * <code>repeated string rp_code = 132766;</code>
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    com.google.protobuf.ByteString
    getRpCodeBytes(int index);

    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return Whether the fcmId field is set.
     */
    boolean hasFcmId();
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return The fcmId.
     */
    java.lang.String getFcmId();
    /**
     * <code>optional string fcm_id = 154013;</code>
     * @return The bytes for fcmId.
     */
    com.google.protobuf.ByteString
    getFcmIdBytes();

    /**
     * <code>optional string ib_id = 154014;</code>
     * @return Whether the ibId field is set.
     */
    boolean hasIbId();
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return The ibId.
     */
    java.lang.String getIbId();
    /**
     * <code>optional string ib_id = 154014;</code>
     * @return The bytes for ibId.
     */
    com.google.protobuf.ByteString
    getIbIdBytes();

    /**
     * <code>optional string agreement_title = 153406;</code>
     * @return Whether the agreementTitle field is set.
     */
    boolean hasAgreementTitle();
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @return The agreementTitle.
     */
    java.lang.String getAgreementTitle();
    /**
     * <code>optional string agreement_title = 153406;</code>
     * @return The bytes for agreementTitle.
     */
    com.google.protobuf.ByteString
    getAgreementTitleBytes();

    /**
     * <code>optional string agreement_id = 153407;</code>
     * @return Whether the agreementId field is set.
     */
    boolean hasAgreementId();
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @return The agreementId.
     */
    java.lang.String getAgreementId();
    /**
     * <code>optional string agreement_id = 153407;</code>
     * @return The bytes for agreementId.
     */
    com.google.protobuf.ByteString
    getAgreementIdBytes();

    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @return Whether the agreementAcceptanceRequest field is set.
     */
    boolean hasAgreementAcceptanceRequest();
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @return The agreementAcceptanceRequest.
     */
    java.lang.String getAgreementAcceptanceRequest();
    /**
     * <code>optional string agreement_acceptance_request = 153430;</code>
     * @return The bytes for agreementAcceptanceRequest.
     */
    com.google.protobuf.ByteString
    getAgreementAcceptanceRequestBytes();
}
