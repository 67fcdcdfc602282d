package com.melsanex.platform.service.rithmic.protocol;

/**
 * Mutable builder for RequestShowOrders. Each setter first calls copyOnWrite so that a message
 * already built from this builder never sees later changes.
 */
public final class RequestShowOrdersOuterClass$RequestShowOrders$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                RequestShowOrdersOuterClass$RequestShowOrders, RequestShowOrdersOuterClass$RequestShowOrders$Builder> implements
        RequestShowOrdersOuterClass$RequestShowOrdersOrBuilder {
    // Construct using com.melsanex.platform.service.rithmic.protocol.RequestShowOrdersOuterClass$RequestShowOrders.newBuilder()
    RequestShowOrdersOuterClass$RequestShowOrders$Builder() {
        // Starts from the shared default instance. The first write copies it, so the default
        // itself is never mutated.
        super(RequestShowOrdersOuterClass$RequestShowOrders.DEFAULT_INSTANCE);
    }


    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
        // Reads go straight to the current instance without copying, so they are cheap and never
        // cause a copy.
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
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setTemplateId(int value) {
        // Copy must come before the write; otherwise a previously built message sharing this
        // instance would change too.
        copyOnWrite();
        instance.setTemplateId(value);
        return this;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder clearTemplateId() {
        // Clearing drops the presence bit and resets the value to 0, so hasTemplateId becomes
        // false.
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
        // Wrapped read-only, because the backing list belongs to the instance and must change only
        // through the builder's methods.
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
     * @param index The index of the element to return.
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
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setUserMsg(
            int index, String value) {
        // The index must already exist, since set replaces an element and does not append; an
        // out-of-range index throws.
        copyOnWrite();
        instance.setUserMsg(index, value);
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder addUserMsg(
            String value) {
        // A null value throws NullPointerException, because the message rejects null before
        // adding.
        copyOnWrite();
        instance.addUserMsg(value);
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param values The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder addAllUserMsg(
            Iterable<String> values) {
        // Makes the list mutable first, then appends every element of values in iteration order.
        copyOnWrite();
        instance.addAllUserMsg(values);
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder clearUserMsg() {
        // Replaces the list with a fresh empty one instead of emptying the old list, which may be
        // shared with a built message.
        copyOnWrite();
        instance.clearUserMsg();
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     * @param value The bytes of the userMsg to add.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        // The bytes are decoded as UTF-8 and stored as a String, so reading them back re-encodes
        // the text and may not give the same bytes.
        copyOnWrite();
        instance.addUserMsgBytes(value);
        return this;
    }

    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return Whether the fcmId field is set.
     */
    @Override
    public boolean hasFcmId() {
        return instance.hasFcmId();
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return The fcmId.
     */
    @Override
    public String getFcmId() {
        return instance.getFcmId();
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return The bytes for fcmId.
     */
    @Override
    public com.google.protobuf.ByteString
    getFcmIdBytes() {
        return instance.getFcmIdBytes();
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @param value The fcmId to set.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setFcmId(
            String value) {
        // A null value throws NullPointerException. An empty string still marks the field as set.
        copyOnWrite();
        instance.setFcmId(value);
        return this;
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder clearFcmId() {
        // Resets to the default instance's value and clears presence, so a later serialization
        // leaves the field out.
        copyOnWrite();
        instance.clearFcmId();
        return this;
    }
    /**
     * <pre>
     * FCM Id 
     * </pre>
     *
     * <code>optional string fcm_id = 154013;</code>
     * @param value The bytes for fcmId to set.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setFcmIdBytes(
            com.google.protobuf.ByteString value) {
        // Sets presence even when the bytes are empty; the bytes are stored as decoded UTF-8 text.
        copyOnWrite();
        instance.setFcmIdBytes(value);
        return this;
    }

    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return Whether the ibId field is set.
     */
    @Override
    public boolean hasIbId() {
        return instance.hasIbId();
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return The ibId.
     */
    @Override
    public String getIbId() {
        return instance.getIbId();
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return The bytes for ibId.
     */
    @Override
    public com.google.protobuf.ByteString
    getIbIdBytes() {
        return instance.getIbIdBytes();
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @param value The ibId to set.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setIbId(
            String value) {
        // A null value throws NullPointerException. Any non-null string, including an empty one,
        // sets presence.
        copyOnWrite();
        instance.setIbId(value);
        return this;
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder clearIbId() {
        // Clears presence and restores the default string value.
        copyOnWrite();
        instance.clearIbId();
        return this;
    }
    /**
     * <pre>
     * IB Id
     * </pre>
     *
     * <code>optional string ib_id = 154014;</code>
     * @param value The bytes for ibId to set.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setIbIdBytes(
            com.google.protobuf.ByteString value) {
        // Bytes are converted with toStringUtf8 before storing.
        copyOnWrite();
        instance.setIbIdBytes(value);
        return this;
    }

    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return Whether the accountId field is set.
     */
    @Override
    public boolean hasAccountId() {
        return instance.hasAccountId();
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The accountId.
     */
    @Override
    public String getAccountId() {
        return instance.getAccountId();
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return The bytes for accountId.
     */
    @Override
    public com.google.protobuf.ByteString
    getAccountIdBytes() {
        return instance.getAccountIdBytes();
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @param value The accountId to set.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setAccountId(
            String value) {
        // A null value throws NullPointerException. Setting an empty string still counts as
        // present.
        copyOnWrite();
        instance.setAccountId(value);
        return this;
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder clearAccountId() {
        // Clears presence and restores the default string value.
        copyOnWrite();
        instance.clearAccountId();
        return this;
    }
    /**
     * <pre>
     * Account Id
     * </pre>
     *
     * <code>optional string account_id = 154008;</code>
     * @param value The bytes for accountId to set.
     * @return This builder for chaining.
     */
    public RequestShowOrdersOuterClass$RequestShowOrders$Builder setAccountIdBytes(
            com.google.protobuf.ByteString value) {
        // Stores the UTF-8 decoding of value and marks the field as present.
        copyOnWrite();
        instance.setAccountIdBytes(value);
        return this;
    }
}
