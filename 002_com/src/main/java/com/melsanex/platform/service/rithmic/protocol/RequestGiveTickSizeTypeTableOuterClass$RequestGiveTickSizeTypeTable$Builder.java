/*
 * Builds a request message holding an optional integer template id, a repeated list of user
 * message strings and an optional tick size type string. Every getter reads from the wrapped
 * message in the inherited instance field. Every mutator first calls copyOnWrite and then forwards
 * to the message's package-private setter, so a message already built or shared is never changed.
 * Each mutator returns this, so calls can be chained. Setting a singular field turns on its
 * presence bit in the message, and clearing it turns the bit off and restores that field's
 * default.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder
        extends GeneratedMessageLite.Builder<RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable, RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder>
        implements RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTableOrBuilder {
    /**
     * Construct using RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable.newBuilder()
     */
    RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder() {
        // Starts from the shared default message; because every write goes through copyOnWrite,
        // that default instance stays untouched.
        super(RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable.DEFAULT_INSTANCE);
    }


    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    @Override
    public boolean hasTemplateId() {
        // Reads the presence bit, not the value, so after setTemplateId(0) this returns true while
        // getTemplateId still returns 0, just as it does when the field is unset.
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).hasTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    @Override
    public int getTemplateId() {
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder setTemplateId(int value) {
        // copyOnWrite has to come before the write; otherwise the change would reach the shared
        // default or a message already returned by build.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).setTemplateId(value);
        return this;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder clearTemplateId() {
        // Clears the presence bit and resets the stored value to 0.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).clearTemplateId();
        return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public java.util.List<String>
    getUserMsgList() {
        // Wrapped as read-only so callers cannot edit the message's list directly and skip
        // copyOnWrite.
        return java.util.Collections.unmodifiableList(
                ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getUserMsgList());
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public int getUserMsgCount() {
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getUserMsgCount();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public java.lang.String getUserMsg(int index) {
        // An index outside zero to getUserMsgCount minus one throws from the underlying list.
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getUserMsg(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
        // Encodes the stored string to UTF-8 on each call rather than keeping the bytes.
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getUserMsgBytes(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder setUserMsg(
            int index, String value) {
        // Replaces an existing entry only, so the index must already exist; a null value throws in
        // the message.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).setUserMsg(index, value);
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder addUserMsg(
            String value) {
        // Appends to the end; the message copies its list into a mutable one first if needed.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).addUserMsg(value);
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder addAllUserMsg(
            Iterable<String> values) {
        // Appends every element of values after the existing entries, keeping their order.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).addAllUserMsg(values);
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder clearUserMsg() {
        // Swaps in a fresh empty list rather than emptying the current one, so a list shared with
        // a built message is left as it was.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).clearUserMsg();
        return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder addUserMsgBytes(
            com.google.protobuf.ByteString value) {
        // Decodes the bytes as UTF-8 and appends the resulting string.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * <code>optional string tick_size_type = 154167;</code>
     */
    @Override
    public boolean hasTickSizeType() {
        // Like hasTemplateId, this reports whether a value was set, even if that value matches the
        // default.
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).hasTickSizeType();
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    @Override
    public java.lang.String getTickSizeType() {
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getTickSizeType();
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getTickSizeTypeBytes() {
        return ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).getTickSizeTypeBytes();
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder setTickSizeType(
            String value) {
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).setTickSizeType(value);
        return this;
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder clearTickSizeType() {
        // Clears the presence bit and copies the default instance's value back into the field.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).clearTickSizeType();
        return this;
    }
    /**
     * <pre>
     * The desired tick size type.
     * </pre>
     *
     * <code>optional string tick_size_type = 154167;</code>
     */
    public RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable$Builder setTickSizeTypeBytes(
            com.google.protobuf.ByteString value) {
        // Decodes the bytes as UTF-8 and sets the presence bit, the same result as setTickSizeType
        // with the decoded string.
        copyOnWrite();
        ((RequestGiveTickSizeTypeTableOuterClass$RequestGiveTickSizeTypeTable) instance).setTickSizeTypeBytes(value);
        return this;
    }
}
