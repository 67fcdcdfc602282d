package com.melsanex.platform.service.rithmic.protocol;

/**
 * Read-only view shared by the request message and its builder. Each optional field has a
 * has-method, so callers can tell an unset field from one set to its default value, such as 0 or
 * an empty string.
 */
public interface RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummaryOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * @return Whether the templateId field is set.
     */
    boolean hasTemplateId();
    /**
     * @return The templateId.
     */
    int getTemplateId();

    /**
     * @return A list containing the userMsg.
     */
    java.util.List<String>
    getUserMsgList();
    /**
     * @return The count of userMsg.
     */
    int getUserMsgCount();
    /**
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    String getUserMsg(int index);
    /**
     * @param index The index of the element to return.
     * @return The bytes of the userMsg at the given index.
     */
    com.google.protobuf.ByteString
    getUserMsgBytes(int index);

    /**
     * @return Whether the fcmId field is set.
     */
    boolean hasFcmId();
    /**
     * @return The fcmId.
     */
    String getFcmId();
    /**
     * @return The bytes for fcmId.
     */
    com.google.protobuf.ByteString
    getFcmIdBytes();

    /**
     * @return Whether the ibId field is set.
     */
    boolean hasIbId();
    /**
     * @return The ibId.
     */
    String getIbId();
    /**
     * @return The bytes for ibId.
     */
    com.google.protobuf.ByteString
    getIbIdBytes();

    /**
     * @return Whether the accountId field is set.
     */
    boolean hasAccountId();
    /**
     * @return The accountId.
     */
    String getAccountId();
    /**
     * @return The bytes for accountId.
     */
    com.google.protobuf.ByteString
    getAccountIdBytes();

    /**
     * @return Whether the date field is set.
     */
    boolean hasDate();
    /**
     * @return The date.
     */
    String getDate();
    /**
     * @return The bytes for date.
     */
    com.google.protobuf.ByteString
    getDateBytes();
}
