/*
 * Gives mutable, chainable access to a ResponseListUnacceptedAgreements message, which the
 * protobuf-lite base builder then turns into an immutable message through build. Each mutating
 * method calls copyOnWrite from the base builder before it forwards the change, so the builder
 * edits its own instance and leaves messages already built from it unchanged. Read methods skip
 * that step and read the current instance directly. The fields take three shapes: an int template
 * id, three repeated string lists, and five single strings that each have has, get and bytes
 * accessors.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for {@code ResponseListUnacceptedAgreements} messages; every call
 * delegates to the copy-on-write message instance.
 */
public  final class ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
        ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements, ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder> implements
        ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreementsOrBuilder {
  /**
   * Package-private, so code outside this package cannot construct a builder directly. It starts
   * from the shared default message, so until a setter runs every has method reports false and
   * every list is empty.
   */
  ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder() {
    super(ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements.DEFAULT_INSTANCE);
  }


  /**
   * Separates an explicitly set template id from an unset one; getTemplateId returns a value
   * either way, so it cannot tell the two apart.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setTemplateId(int value) {
    // copyOnWrite has to come before the write, or the change could land on an instance that build
    // already returned or on the shared default, and alter an object other code holds.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearTemplateId() {
    // Makes the field unset again, so hasTemplateId turns false, instead of storing a zero.
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @java.lang.Override
  public java.util.List<java.lang.String>
  getUserMsgList() {
    // Wrapped read-only so callers cannot change the list without copyOnWrite running; edits must
    // go through setUserMsg, addUserMsg, addAllUserMsg, addUserMsgBytes or clearUserMsg.
    return java.util.Collections.unmodifiableList(
            instance.getUserMsgList());
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();}
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getUserMsgBytes(int index) {
    // Returns the same entry that getUserMsg gives, as its UTF-8 bytes in a ByteString.
    return instance.getUserMsgBytes(index);
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setUserMsg(
          int index, java.lang.String value) {
    copyOnWrite();
    // Replaces an existing entry and does not grow the list, so index must be below
    // getUserMsgCount(); for example, setting index 2 needs a count of at least 3.
    instance.setUserMsg(index, value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addUserMsg(
          java.lang.String value) {
    copyOnWrite();
    // Appends at the end: after two adds the count is 2 and the second value is at index 1.
    instance.addUserMsg(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addAllUserMsg(
          java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    // Appends every element of values in iteration order after the existing entries instead of
    // replacing them, so call clearUserMsg first if the list should be replaced.
    instance.addAllUserMsg(values);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addUserMsgBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Appends an entry that is already in byte form, with no String conversion on this side.
    instance.addUserMsgBytes(value);
    return this;
  }

  @java.lang.Override
  public java.util.List<java.lang.String>
  getRqHandlerRpCodeList() {
    // Read-only for the same reason as getUserMsgList; all three repeated fields follow that
    // accessor pattern.
    return java.util.Collections.unmodifiableList(
            instance.getRqHandlerRpCodeList());
  }
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return instance.getRqHandlerRpCodeCount();}
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return instance.getRqHandlerRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getRqHandlerRpCodeBytes(int index) {
    return instance.getRqHandlerRpCodeBytes(index);
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setRqHandlerRpCode(
          int index, java.lang.String value) {
    copyOnWrite();
    // As with setUserMsg, index must point at an existing entry, so it must be below
    // getRqHandlerRpCodeCount().
    instance.setRqHandlerRpCode(index, value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addRqHandlerRpCode(
          java.lang.String value) {
    copyOnWrite();
    instance.addRqHandlerRpCode(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addAllRqHandlerRpCode(
          java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    // Adds after any codes already present; existing entries are kept.
    instance.addAllRqHandlerRpCode(values);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    instance.clearRqHandlerRpCode();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addRqHandlerRpCodeBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRqHandlerRpCodeBytes(value);
    return this;
  }

  @java.lang.Override
  public java.util.List<java.lang.String>
  getRpCodeList() {
    return java.util.Collections.unmodifiableList(
            instance.getRpCodeList());
  }
  @java.lang.Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();}
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    // Reads by position; valid indexes run from 0 to getRpCodeCount() minus one.
    return instance.getRpCode(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setRpCode(
          int index, java.lang.String value) {
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addRpCode(
          java.lang.String value) {
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addAllRpCode(
          java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    // Adds after the existing codes; clearRpCode first gives a fresh list.
    instance.addAllRpCode(values);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder addRpCodeBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasFcmId() {
    return instance.hasFcmId();
  }
  @java.lang.Override
  public java.lang.String getFcmId() {
    return instance.getFcmId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getFcmIdBytes() {
    // Gives the same value as getFcmId, in byte form.
    return instance.getFcmIdBytes();
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setFcmId(
          java.lang.String value) {
    copyOnWrite();
    // setFcmId and setFcmIdBytes write the same field, so the one called last decides the value.
    instance.setFcmId(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearFcmId() {
    copyOnWrite();
    // Makes the field unset, so hasFcmId becomes false, instead of storing an empty string.
    instance.clearFcmId();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setFcmIdBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setFcmIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasIbId() {
    // Follows the same has, get and bytes pattern as the fcm id accessors above.
    return instance.hasIbId();
  }
  @java.lang.Override
  public java.lang.String getIbId() {
    return instance.getIbId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setIbId(
          java.lang.String value) {
    copyOnWrite();
    // Overwrites any earlier value, including one stored through setIbIdBytes.
    instance.setIbId(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearIbId() {
    copyOnWrite();
    // Unsets the field, so hasIbId reports false afterwards.
    instance.clearIbId();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setIbIdBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAgreementTitle() {
    // True only after a set call with no clearAgreementTitle after it.
    return instance.hasAgreementTitle();
  }
  @java.lang.Override
  public java.lang.String getAgreementTitle() {
    return instance.getAgreementTitle();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getAgreementTitleBytes() {
    return instance.getAgreementTitleBytes();
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setAgreementTitle(
          java.lang.String value) {
    copyOnWrite();
    // The String and bytes setters share this one field; the later call wins.
    instance.setAgreementTitle(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearAgreementTitle() {
    copyOnWrite();
    instance.clearAgreementTitle();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setAgreementTitleBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAgreementTitleBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAgreementId() {
    // Lets a reader tell an absent agreement id from one that is present but empty.
    return instance.hasAgreementId();
  }
  @java.lang.Override
  public java.lang.String getAgreementId() {
    return instance.getAgreementId();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getAgreementIdBytes() {
    return instance.getAgreementIdBytes();
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setAgreementId(
          java.lang.String value) {
    copyOnWrite();
    // Mutates only this builder's copy, so messages built earlier keep their old id.
    instance.setAgreementId(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearAgreementId() {
    copyOnWrite();
    instance.clearAgreementId();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setAgreementIdBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAgreementIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasAgreementAcceptanceRequest() {
    // Reports whether an acceptance request value was set since the last clear.
    return instance.hasAgreementAcceptanceRequest();
  }
  @java.lang.Override
  public java.lang.String getAgreementAcceptanceRequest() {
    return instance.getAgreementAcceptanceRequest();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
  getAgreementAcceptanceRequestBytes() {
    return instance.getAgreementAcceptanceRequestBytes();
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setAgreementAcceptanceRequest(
          java.lang.String value) {
    copyOnWrite();
    // Overwrites any value stored earlier through either this setter or its bytes form.
    instance.setAgreementAcceptanceRequest(value);
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder clearAgreementAcceptanceRequest() {
    copyOnWrite();
    // Unsets the field, so hasAgreementAcceptanceRequest becomes false.
    instance.clearAgreementAcceptanceRequest();
    return this;
  }
  public ResponseListUnacceptedAgreementsOuterClass$ResponseListUnacceptedAgreements$Builder setAgreementAcceptanceRequestBytes(
          com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Takes the value in byte form; like every mutator here it returns this so calls can be
    // chained.
    instance.setAgreementAcceptanceRequestBytes(value);
    return this;
  }
}
