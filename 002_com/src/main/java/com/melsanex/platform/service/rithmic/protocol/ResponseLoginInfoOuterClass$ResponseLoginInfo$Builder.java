package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for the login-info response; every getter reads through to the message it wraps, and
 * every setter changes that message only after copyOnWrite has run.
 */
public final class ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder extends GeneratedMessageLite.Builder<ResponseLoginInfoOuterClass$ResponseLoginInfo, ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder> implements ResponseLoginInfoOuterClass$ResponseLoginInfoOrBuilder
{
    ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder() {
        // The builder starts from the shared default instance; copyOnWrite must run before any
        // change so that this default is never altered.
        super(ResponseLoginInfoOuterClass$ResponseLoginInfo.DEFAULT_INSTANCE);
    }
    
    /**
     * @return Whether the templateId field is set.
     */
    @Override
    public boolean hasTemplateId() {
      // This reports presence, not value, so a templateId that was set to zero still returns true
      // here.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).hasTemplateId();
    }
    /**
     * @return The templateId.
     */
    @Override
    public int getTemplateId() {
      // When templateId is unset, this returns the field default rather than failing; check
      // hasTemplateId to tell the two apart.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getTemplateId();
    }
    /**
     * @param value The templateId to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setTemplateId(int value) {
      // Every mutator first calls copyOnWrite so that a message already returned by build, or the
      // default instance, keeps its values while the builder changes.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setTemplateId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearTemplateId() {
      // After clearing, hasTemplateId returns false and getTemplateId returns the default again.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearTemplateId();
      return this;
    }

    /**
     * @return A list containing the userMsg.
     */
    @Override
    public java.util.List<String>
        getUserMsgList() {
      // Callers get a read-only view, so changes to userMsg must go through the builder methods,
      // which copy first.
      return java.util.Collections.unmodifiableList(
          ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getUserMsgList());
    }
    /**
     * @return The count of userMsg.
     */
    @Override
    public int getUserMsgCount() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getUserMsgCount();
    }
    /**
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @Override
    public String getUserMsg(int index) {
      // An index outside zero to count minus one throws instead of returning null.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getUserMsg(index);
    }
    /**
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getUserMsgBytes(index);
    }
    /**
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setUserMsg(
        int index, String value) {
      // setUserMsg replaces an existing element only; it cannot grow the list, so use addUserMsg
      // to append.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setUserMsg(index, value);
      return this;
    }
    /**
     * @param value The userMsg to add.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder addUserMsg(
        String value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).addUserMsg(value);
      return this;
    }
    /**
     * @param values The userMsg values to add.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder addAllUserMsg(
        Iterable<String> values) {
      // All values are appended in iteration order after any userMsg entries already present.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).addAllUserMsg(values);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearUserMsg() {
      // After clearing, getUserMsgCount returns zero and the list is empty, not null.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearUserMsg();
      return this;
    }
    /**
     * @param value The bytes of the userMsg to add.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      // The bytes are stored as given; the string getters later read them as UTF-8 text.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).addUserMsgBytes(value);
      return this;
    }

    /**
     * @return A list containing the rpCode.
     */
    @Override
    public java.util.List<String>
        getRpCodeList() {
      // This is a read-only view like getUserMsgList; changes go through setRpCode, addRpCode or
      // clearRpCode.
      return java.util.Collections.unmodifiableList(
          ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getRpCodeList());
    }
    /**
     * @return The count of rpCode.
     */
    @Override
    public int getRpCodeCount() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getRpCodeCount();
    }
    /**
     * @param index The index of the element to return.
     * @return The rpCode at the given index.
     */
    @Override
    public String getRpCode(int index) {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getRpCode(index);
    }
    /**
     * @param index The index of the value to return.
     * @return The bytes of the rpCode at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getRpCodeBytes(int index) {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getRpCodeBytes(index);
    }
    /**
     * @param index The index to set the value at.
     * @param value The rpCode to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setRpCode(
        int index, String value) {
      // The index must already exist; for example, with two rpCode entries only index 0 or 1 is
      // valid.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setRpCode(index, value);
      return this;
    }
    /**
     * @param value The rpCode to add.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder addRpCode(
        String value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).addRpCode(value);
      return this;
    }
    /**
     * @param values The rpCode values to add.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder addAllRpCode(
        Iterable<String> values) {
      // Values are appended after the existing rpCode entries, so two calls with the same values
      // produce duplicates.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).addAllRpCode(values);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearRpCode() {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearRpCode();
      return this;
    }
    /**
     * @param value The bytes of the rpCode to add.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder addRpCodeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).addRpCodeBytes(value);
      return this;
    }

    /**
     * @return Whether the fcmId field is set.
     */
    @Override
    public boolean hasFcmId() {
      // Presence is tracked apart from the value, so an fcmId set to the empty string still counts
      // as set.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).hasFcmId();
    }
    /**
     * @return The fcmId.
     */
    @Override
    public String getFcmId() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getFcmId();
    }
    /**
     * @return The bytes for fcmId.
     */
    @Override
    public com.google.protobuf.ByteString
        getFcmIdBytes() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getFcmIdBytes();
    }
    /**
     * @param value The fcmId to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setFcmId(
        String value) {
      // This also marks fcmId as present, so hasFcmId returns true afterwards.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setFcmId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearFcmId() {
      // Clearing drops presence; getFcmId then returns the default value.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearFcmId();
      return this;
    }
    /**
     * @param value The bytes for fcmId to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setFcmIdBytes(
        com.google.protobuf.ByteString value) {
      // setFcmIdBytes and setFcmId write the same field, so whichever is called last wins.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setFcmIdBytes(value);
      return this;
    }

    /**
     * @return Whether the ibId field is set.
     */
    @Override
    public boolean hasIbId() {
      // Like the other optional strings, ibId keeps a presence bit that is separate from its text.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).hasIbId();
    }
    /**
     * @return The ibId.
     */
    @Override
    public String getIbId() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getIbId();
    }
    /**
     * @return The bytes for ibId.
     */
    @Override
    public com.google.protobuf.ByteString
        getIbIdBytes() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getIbIdBytes();
    }
    /**
     * @param value The ibId to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setIbId(
        String value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setIbId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearIbId() {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearIbId();
      return this;
    }
    /**
     * @param value The bytes for ibId to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setIbIdBytes(
        com.google.protobuf.ByteString value) {
      // setIbIdBytes writes the same field as setIbId, so the later of the two calls decides the
      // value.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setIbIdBytes(value);
      return this;
    }

    /**
     * @return Whether the firstName field is set.
     */
    @Override
    public boolean hasFirstName() {
      // Presence check for firstName; getFirstName alone cannot tell an unset name from an empty
      // one.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).hasFirstName();
    }
    /**
     * @return The firstName.
     */
    @Override
    public String getFirstName() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getFirstName();
    }
    /**
     * @return The bytes for firstName.
     */
    @Override
    public com.google.protobuf.ByteString
        getFirstNameBytes() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getFirstNameBytes();
    }
    /**
     * @param value The firstName to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setFirstName(
        String value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setFirstName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearFirstName() {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearFirstName();
      return this;
    }
    /**
     * @param value The bytes for firstName to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setFirstNameBytes(
        com.google.protobuf.ByteString value) {
      // setFirstNameBytes writes the same field as setFirstName.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setFirstNameBytes(value);
      return this;
    }

    /**
     * @return Whether the lastName field is set.
     */
    @Override
    public boolean hasLastName() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).hasLastName();
    }
    /**
     * @return The lastName.
     */
    @Override
    public String getLastName() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getLastName();
    }
    /**
     * @return The bytes for lastName.
     */
    @Override
    public com.google.protobuf.ByteString
        getLastNameBytes() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getLastNameBytes();
    }
    /**
     * @param value The lastName to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setLastName(
        String value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setLastName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearLastName() {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearLastName();
      return this;
    }
    /**
     * @param value The bytes for lastName to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setLastNameBytes(
        com.google.protobuf.ByteString value) {
      // setLastNameBytes writes the same field as setLastName.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setLastNameBytes(value);
      return this;
    }

    /**
     * @return Whether the userType field is set.
     */
    @Override
    public boolean hasUserType() {
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).hasUserType();
    }
    /**
     * @return The userType.
     */
    @Override
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType getUserType() {
      // When userType is unset, this returns the enum default, so check hasUserType before
      // treating the value as sent.
      return ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).getUserType();
    }
    /**
     * @param value The userType to set.
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder setUserType(ResponseLoginInfoOuterClass$ResponseLoginInfo$UserType value) {
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).setUserType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public ResponseLoginInfoOuterClass$ResponseLoginInfo$Builder clearUserType() {
      // After clearing, hasUserType returns false.
      copyOnWrite();
      ((ResponseLoginInfoOuterClass$ResponseLoginInfo) instance).clearUserType();
      return this;
    }
}
