/*
 * Accumulates the fields of a ResponseTickBarUpdate message: an optional template_id and two
 * repeated string lists, user_msg and rp_code. Every call is forwarded to a working message
 * instance held by the protobuf-lite base builder. Getters read that instance directly. Each
 * mutator first calls copyOnWrite, so a message already returned from build() keeps its values,
 * then delegates to the message's package-private setter and returns this for chaining.
 */
package com.melsanex.platform.service.rithmic.protocol;

  /**
   * Implements the same read interface as the message, so code that only reads fields can accept
   * either a builder or a built message.
   */
  public final class ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder
      extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate, ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder>
      implements
        ResponseTickBarUpdateOuterClass$ResponseTickBarUpdateOrBuilder {
    /**
     * Package-private; instances come from newBuilder or from the NEW_BUILDER branch of the
     * message's dynamicMethod.
     */
    ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder() {
      // Seeding from the default instance means a fresh builder reports hasTemplateId false,
      // getTemplateId 0 and zero entries in both lists.
      super(ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate.DEFAULT_INSTANCE);
    }


    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    @java.lang.Override
    public boolean hasTemplateId() {
      // Reflects presence bit 0 of the message's bitField0_, so it separates an explicit 0 from an
      // unset value.
      return instance.hasTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    @java.lang.Override
    public int getTemplateId() {
      return instance.getTemplateId();
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder setTemplateId(int value) {
      // copyOnWrite must run before the write; without it, setting the value could change a
      // message already produced by build() from this builder.
      copyOnWrite();
      // Sets presence bit 0 as well as the value, so after setTemplateId(0) hasTemplateId is true
      // while getTemplateId still returns 0.
      instance.setTemplateId(value);
      return this;
    }
    /**
     * <code>optional int32 template_id = 154467;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder clearTemplateId() {
      copyOnWrite();
      // Clears the presence bit and resets the stored value to 0, leaving the field as in a fresh
      // builder.
      instance.clearTemplateId();
      return this;
    }

    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getUserMsgList() {
      // Wrapped read-only so callers cannot change the instance's list directly and skip
      // copyOnWrite.
      return java.util.Collections.unmodifiableList(
          instance.getUserMsgList());
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public int getUserMsgCount() {
      // Returns 0 for a fresh builder or after clearUserMsg.
      return instance.getUserMsgCount();
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
      return instance.getUserMsg(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUserMsgBytes(int index) {
      // Encodes the stored String as UTF-8 on each call, producing a new ByteString.
      return instance.getUserMsgBytes(index);
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder setUserMsg(
        int index, java.lang.String value) {
      copyOnWrite();
      // The index must name an existing entry, from 0 to getUserMsgCount() - 1, because this
      // replaces rather than inserts; a null value throws NullPointerException inside the message
      // setter.
      instance.setUserMsg(index, value);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder addUserMsg(
        java.lang.String value) {
      copyOnWrite();
      // Appends at the end; with two messages already present, the new one is read back with
      // getUserMsg(2).
      instance.addUserMsg(value);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      // Appends every element of values, in iteration order, after the existing entries.
      instance.addAllUserMsg(values);
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder clearUserMsg() {
      copyOnWrite();
      // The message swaps in an empty list rather than emptying the current one in place.
      instance.clearUserMsg();
      return this;
    }
    /**
     * <code>repeated string user_msg = 132760;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Decodes the bytes as UTF-8 and stores the resulting String, so getUserMsgBytes later
      // re-encodes it rather than returning this ByteString.
      instance.addUserMsgBytes(value);
      return this;
    }

    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getRpCodeList() {
      // Read-only for the same reason as getUserMsgList.
      return java.util.Collections.unmodifiableList(
          instance.getRpCodeList());
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public int getRpCodeCount() {
      return instance.getRpCodeCount();
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public java.lang.String getRpCode(int index) {
      return instance.getRpCode(index);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRpCodeBytes(int index) {
      return instance.getRpCodeBytes(index);
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder setRpCode(
        int index, java.lang.String value) {
      copyOnWrite();
      // Same index rule as setUserMsg: the index must lie from 0 to getRpCodeCount() - 1.
      instance.setRpCode(index, value);
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder addRpCode(
        java.lang.String value) {
      copyOnWrite();
      instance.addRpCode(value);
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder addAllRpCode(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      instance.addAllRpCode(values);
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder clearRpCode() {
      copyOnWrite();
      instance.clearRpCode();
      return this;
    }
    /**
     * <code>repeated string rp_code = 132766;</code>
     */
    public ResponseTickBarUpdateOuterClass$ResponseTickBarUpdate$Builder addRpCodeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      // Stored as a decoded UTF-8 String, like addUserMsgBytes.
      instance.addRpCodeBytes(value);
      return this;
    }
  }
