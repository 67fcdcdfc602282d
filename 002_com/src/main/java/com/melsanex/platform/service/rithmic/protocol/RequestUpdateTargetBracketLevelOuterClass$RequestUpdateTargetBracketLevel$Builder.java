package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for {@code RequestUpdateTargetBracketLevel} messages; every accessor
 * delegates to the message instance being built.
 */
public final class RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder extends
        GeneratedMessageLite.Builder<
                RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel,
                RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder> implements
        RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevelOrBuilder {
  /**
   * Starts from the shared default instance; the first mutating call copies it so the default is
   * never changed.
   */
  RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder() {
    super(RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setTemplateId(int value) {
    // copyOnWrite must run before every mutation so a message already returned by build() is left
    // untouched.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @java.lang.Override
  public java.util.List<java.lang.String> getUserMsgList() {
    // The view is read-only, so callers cannot bypass copyOnWrite by editing the list directly.
    return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
  }

  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }

  @java.lang.Override
  public java.lang.String getUserMsg(int i) {
    // Indexes follow list order; an index outside 0 to count minus one fails in the underlying
    // list.
    return instance.getUserMsg(i);
  }

  @java.lang.Override
  public com.google.protobuf.ByteString getUserMsgBytes(int i) {
    return instance.getUserMsgBytes(i);
  }

  /**
   * Replaces the entry at index i; it does not grow the list, so use addUserMsg to append.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setUserMsg(
          int i, java.lang.String value) {
    copyOnWrite();
    instance.setUserMsg(i, value);
    return this;
  }

  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder addUserMsg(java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }

  /**
   * Appends every element in iteration order after any existing entries rather than replacing
   * them.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder addAllUserMsg(
          java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }

  /**
   * Empties the repeated field; a later getUserMsgCount returns zero.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }

  /**
   * Byte form of addUserMsg; the bytes become one more string entry.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }


  /**
   * <pre>
   * FCM identifier.
   * </pre>
   *
   * @return Whether the fcmId field is set.
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  /**
   * <pre>
   * FCM identifier.
   * </pre>
   *
   * @return The fcmId.
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    return instance.getFcmId();
  }
  /**
   * <pre>
   * FCM identifier.
   * </pre>
   *
   * @return The bytes for fcmId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
  getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * <pre>
   * FCM identifier.
   * </pre>
   *
   * @param value The fcmId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setFcmId(
          java.lang.String value) {
    // Setting a string marks the field present, so hasFcmId becomes true even for an empty value.
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  /**
   * <pre>
   * FCM identifier.
   * </pre>
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearFcmId() {
    // After clearing, hasFcmId is false and getFcmId returns the field default.
    copyOnWrite();
    instance.clearFcmId();
    return this;
  }
  /**
   * <pre>
   * FCM identifier.
   * </pre>
   *
   * @param value The bytes for fcmId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setFcmIdBytes(
          com.google.protobuf.ByteString value) {
    // Byte variant of setFcmId, for callers that already hold encoded text.
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }


  /**
   * <pre>
   * IB identifier.
   * </pre>
   *
   * @return Whether the ibId field is set.
   */
  @java.lang.Override
  public boolean hasIbId() {
    return instance.hasIbId();
  }
  /**
   * <pre>
   * IB identifier.
   * </pre>
   *
   * @return The ibId.
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    return instance.getIbId();
  }
  /**
   * <pre>
   * IB identifier.
   * </pre>
   *
   * @return The bytes for ibId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
  getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * <pre>
   * IB identifier.
   * </pre>
   *
   * @param value The ibId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setIbId(
          java.lang.String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  /**
   * <pre>
   * IB identifier.
   * </pre>
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearIbId() {
    copyOnWrite();
    instance.clearIbId();
    return this;
  }
  /**
   * <pre>
   * IB identifier.
   * </pre>
   *
   * @param value The bytes for ibId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setIbIdBytes(
          com.google.protobuf.ByteString value) {
    // Byte variant of setIbId; it sets the same field, so the two setters overwrite each other.
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }


  /**
   * @return Whether the accountId field is set.
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return instance.hasAccountId();
  }
  /**
   * @return The accountId.
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return instance.getAccountId();
  }
  /**
   * @return The bytes for accountId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
  getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  /**
   * @param value The accountId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setAccountId(
          java.lang.String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  /**
   * Clearing drops presence, so the field is left out of the next serialized message.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  /**
   * @param value The bytes for accountId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setAccountIdBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }


  /**
   * @return Whether the basketId field is set.
   */
  @java.lang.Override
  public boolean hasBasketId() {
    return instance.hasBasketId();
  }
  /**
   * @return The basketId.
   */
  @java.lang.Override
  public java.lang.String getBasketId() {
    return instance.getBasketId();
  }
  /**
   * @return The bytes for basketId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
  getBasketIdBytes() {
    return instance.getBasketIdBytes();
  }
  /**
   * @param value The basketId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setBasketId(
          java.lang.String value) {
    copyOnWrite();
    instance.setBasketId(value);
    return this;
  }
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearBasketId() {
    copyOnWrite();
    instance.clearBasketId();
    return this;
  }
  /**
   * @param value The bytes for basketId to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setBasketIdBytes(
          com.google.protobuf.ByteString value) {
    // Byte variant of setBasketId; the last of the two setter calls wins.
    copyOnWrite();
    instance.setBasketIdBytes(value);
    return this;
  }


  /**
   * <pre>
   * Level of the bracket order whose target price ticks are modified.
   * </pre>
   *
   * @return Whether the level field is set.
   */
  @java.lang.Override
  public boolean hasLevel() {
    return instance.hasLevel();
  }
  /**
   * <pre>
   * Level of the bracket order whose target price ticks are modified.
   * </pre>
   *
   * @return The level.
   */
  @java.lang.Override
  public int getLevel() {
    return instance.getLevel();
  }
  /**
   * <pre>
   * Level of the bracket order whose target price ticks are modified.
   * </pre>
   *
   * @param value The level to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setLevel(int value) {
    // Level picks which bracket level the targetTicks value applies to, so set both in one
    // request.
    copyOnWrite();
    instance.setLevel(value);
    return this;
  }
  /**
   * <pre>
   * Level of the bracket order whose target price ticks are modified.
   * </pre>
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearLevel() {
    copyOnWrite();
    instance.clearLevel();
    return this;
  }


  /**
   * @return Whether the targetTicks field is set.
   */
  @java.lang.Override
  public boolean hasTargetTicks() {
    return instance.hasTargetTicks();
  }
  /**
   * @return The targetTicks.
   */
  @java.lang.Override
  public int getTargetTicks() {
    return instance.getTargetTicks();
  }
  /**
   * @param value The targetTicks to set.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder setTargetTicks(int value) {
    // Any int is stored as given; no range check on tick count is done here.
    copyOnWrite();
    instance.setTargetTicks(value);
    return this;
  }
  /**
   * Clearing makes hasTargetTicks false, which differs from setting the value to zero.
   */
  public RequestUpdateTargetBracketLevelOuterClass$RequestUpdateTargetBracketLevel$Builder clearTargetTicks() {
    copyOnWrite();
    instance.clearTargetTicks();
    return this;
  }
}
