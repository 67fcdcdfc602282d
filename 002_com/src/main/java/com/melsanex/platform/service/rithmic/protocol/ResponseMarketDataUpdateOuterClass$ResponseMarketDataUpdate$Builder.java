/*
 * Accumulates the fields of a market-data-update response before it is built: one optional int32
 * template id and two repeated string lists. Reads go to the wrapped message in the inherited
 * instance field. Writes first call copyOnWrite, then the message's package-private mutator, and
 * return the builder so calls can be chained. Presence bits, null checks on single strings and
 * list copying happen in the message class.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate, ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder> implements
    ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdateOrBuilder {
  /**
   * Reached through newBuilder or the NEW_BUILDER case; starting from the default instance means a
   * fresh builder has no template id and two empty lists.
   */
  ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder() {
    super(ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate.DEFAULT_INSTANCE);
  }


  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @Override
  public boolean hasTemplateId() {
    // True only after setTemplateId sets bit 0 of the message's bit field and before
    // clearTemplateId drops it; an explicitly set 0 still counts as present.
    return instance.hasTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  @Override
  public int getTemplateId() {
    // Returns 0 when the field was never set or was cleared, so use hasTemplateId to tell that
    // apart from an explicit 0.
    return instance.getTemplateId();
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder setTemplateId(int value) {
    // Must come before the mutation so a message already returned by build() is not changed
    // through this builder.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * <code>optional int32 template_id = 154467;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder clearTemplateId() {
    copyOnWrite();
    // Drops the presence bit and resets the stored value to 0.
    instance.clearTemplateId();
    return this;
  }

  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public java.util.List<String>
      getUserMsgList() {
    // Wrapped read-only, so callers cannot edit the message's list without going through
    // copyOnWrite; use the add and set methods instead.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    // Encodes the stored string as UTF-8 on every call; nothing is cached.
    return instance.getUserMsgBytes(index);
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
    // A null value throws NullPointerException, and the list rejects an index outside 0 to count
    // minus 1.
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder addUserMsg(
      String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder addAllUserMsg(
      Iterable<String> values) {
    copyOnWrite();
    // Appends in iteration order; an empty iterable adds nothing.
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder clearUserMsg() {
    copyOnWrite();
    // Replaces the whole list with an empty one rather than removing elements one by one.
    instance.clearUserMsg();
    return this;
  }
  /**
   * <code>repeated string user_msg = 132760;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Decodes the bytes as UTF-8 and stores the resulting String.
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override
  public java.util.List<String>
      getRpCodeList() {
    // Same read-only wrapping as getUserMsgList; the two lists are separate fields.
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override
  public String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder setRpCode(
      int index, String value) {
    copyOnWrite();
    // Same null and index rules as setUserMsg.
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder addRpCode(
      String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder addAllRpCode(
      Iterable<String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder clearRpCode() {
    copyOnWrite();
    // Empties only rp_code; user_msg and the template id stay as they are.
    instance.clearRpCode();
    return this;
  }
  /**
   * <code>repeated string rp_code = 132766;</code>
   */
  public ResponseMarketDataUpdateOuterClass$ResponseMarketDataUpdate$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }
}
