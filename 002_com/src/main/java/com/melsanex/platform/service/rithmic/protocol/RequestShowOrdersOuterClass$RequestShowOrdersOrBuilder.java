package com.melsanex.platform.service.rithmic.protocol;

/**
 * Shared read interface for RequestShowOrders and its builder. The template, FCM, IB and account
 * fields are optional with presence tracking; userMsg is repeated and empty by default.
 */
public interface RequestShowOrdersOuterClass$RequestShowOrdersOrBuilder extends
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
     * @param index The index of the element to return.
     * @return The bytes of the userMsg at the given index.
     */
    com.google.protobuf.ByteString
    getUserMsgBytes(int index);

    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return Whether the fcmId field is set.
     */
    boolean hasFcmId();
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return The fcmId.
     */
    String getFcmId();
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return The bytes for fcmId.
     */
    com.google.protobuf.ByteString
    getFcmIdBytes();

    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return Whether the ibId field is set.
     */
    boolean hasIbId();
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return The ibId.
     */
    String getIbId();
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return The bytes for ibId.
     */
    com.google.protobuf.ByteString
    getIbIdBytes();

    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return Whether the accountId field is set.
     */
    boolean hasAccountId();
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The accountId.
     */
    String getAccountId();
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The bytes for accountId.
     */
    com.google.protobuf.ByteString
    getAccountIdBytes();
}
