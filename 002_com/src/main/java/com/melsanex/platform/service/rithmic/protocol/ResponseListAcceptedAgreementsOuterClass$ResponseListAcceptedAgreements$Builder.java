package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for the protobuf-lite list-accepted-agreements response; every mutator copies the
 * wrapped message on write before changing it, so messages already built from this builder keep
 * their values.
 */
public final class ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder extends
    GeneratedMessageLite.Builder<
      ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements, ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder>
    implements
    ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreementsOrBuilder {
  ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder() {
    // Starts from the shared default instance; the first copyOnWrite call replaces it with a
    // private copy before anything is changed.
    super(ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @Override
  public boolean hasTemplateId() {
    // Reads go straight to the current instance and do not copy it, so a call never changes state.
    return instance.hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setTemplateId(int value) {
    // This copy must come before the set; without it the change would land in the shared default
    // instance or in a message already returned by build.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearTemplateId() {  copyOnWrite();
    // copyOnWrite runs on the line above, on the same line as the method header, so that clearing
    // still leaves any already-built message unchanged.
    instance.clearTemplateId();
    return this;
  }

  /**
   * @return A list containing the userMsg.
   */
  @Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The list is wrapped as unmodifiable, so callers can only change it through the builder's
    // add, set and clear methods, which copy first.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  /**
   * @return The count of userMsg.
   */
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @Override
  public java.lang.String getUserMsg(int index) {
    // Throws for an index outside zero to getUserMsgCount() minus one, the same way the list of
    // the instance does.
    return instance.getUserMsg(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setUserMsg(
      int index, java.lang.String value) {
    // setUserMsg replaces an entry that already exists and does not grow the list, so the index
    // must be below getUserMsgCount().
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  /**
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addUserMsg(
      java.lang.String value) {
    // Appends at the end, so entries keep the order in which they were added; duplicates are kept.
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  /**
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Appends every element of the iterable in turn, after those already present; an empty
    // iterable leaves the list as it was.
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearUserMsg() {
    // Empties only this repeated field; the other fields keep their values.
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // Adds the raw bytes as one more entry alongside those added as strings; the entries share a
    // single list and count.
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * @return A list containing the rqHandlerRpCode.
   */
  @Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    // As with userMsg, this view is read-only; changes must go through the methods below so that
    // the copy is made first.
    return java.util.Collections.unmodifiableList(
        instance.getRqHandlerRpCodeList());
  }
  /**
   * @return The count of rqHandlerRpCode.
   */
  @Override
  public int getRqHandlerRpCodeCount() {
    return instance.getRqHandlerRpCodeCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The rqHandlerRpCode at the given index.
   */
  @Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return instance.getRqHandlerRpCode(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rqHandlerRpCode at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return instance.getRqHandlerRpCodeBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The rqHandlerRpCode to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setRqHandlerRpCode(
      int index, java.lang.String value) {
    // The index must refer to an entry that already exists; use addRqHandlerRpCode to grow the
    // list.
    copyOnWrite();
    instance.setRqHandlerRpCode(index, value);
    return this;
  }
  /**
   * @param value The rqHandlerRpCode to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addRqHandlerRpCode(
      java.lang.String value) {
    copyOnWrite();
    instance.addRqHandlerRpCode(value);
    return this;
  }
  /**
   * @param values The rqHandlerRpCode to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRqHandlerRpCode(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    instance.clearRqHandlerRpCode();
    return this;
  }
  /**
   * @param value The bytes of the rqHandlerRpCode to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * @return A list containing the rpCode.
   */
  @Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    // A read-only view of the rpCode entries at the moment of the call.
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  /**
   * @return The count of rpCode.
   */
  @Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @Override
  public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setRpCode(
      int index, java.lang.String value) {
    // Replaces an existing entry in place; the index must be below getRpCodeCount().
    copyOnWrite();
    instance.setRpCode(index, value);
    return this;
  }
  /**
   * @param value The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addRpCode(
      java.lang.String value) {
    // Appends one entry, so a list of two codes becomes three with the new one at index 2.
    copyOnWrite();
    instance.addRpCode(value);
    return this;
  }
  /**
   * @param values The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllRpCode(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearRpCode() {
    copyOnWrite();
    instance.clearRpCode();
    return this;
  }
  /**
   * @param value The bytes of the rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addRpCodeBytes(value);
    return this;
  }

  /**
   * @return Whether the fcmId field is set.
   */
  @Override
  public boolean hasFcmId() {
    // Presence is tracked apart from the value, so a field set to an empty string still reports
    // true here, while a field never set reports false.
    return instance.hasFcmId();
  }
  /**
   * @return The fcmId.
   */
  @Override
  public java.lang.String getFcmId() {
    // When the field is not set, this returns the default value and not null; check hasFcmId to
    // tell the two cases apart.
    return instance.getFcmId();
  }
  /**
   * @return The bytes for fcmId.
   */
  @Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return instance.getFcmIdBytes();
  }
  /**
   * @param value The fcmId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setFcmId(
      java.lang.String value) {
    // Also marks the field as present, so hasFcmId returns true afterwards.
    copyOnWrite();
    instance.setFcmId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearFcmId() {  copyOnWrite();
    // Resets the value to its default and clears its presence, so hasFcmId returns false
    // afterwards.
    instance.clearFcmId();
    return this;
  }
  /**
   * @param value The bytes for fcmId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    // Stores the bytes directly; getFcmId later reads them back as a String.
    instance.setFcmIdBytes(value);
    return this;
  }

  /**
   * @return Whether the ibId field is set.
   */
  @Override
  public boolean hasIbId() {
    // True only after setIbId or setIbIdBytes, and false again after clearIbId.
    return instance.hasIbId();
  }
  /**
   * @return The ibId.
   */
  @Override
  public java.lang.String getIbId() {
    return instance.getIbId();
  }
  /**
   * @return The bytes for ibId.
   */
  @Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return instance.getIbIdBytes();
  }
  /**
   * @param value The ibId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    instance.setIbId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearIbId() {  copyOnWrite();
    instance.clearIbId();
    return this;
  }
  /**
   * @param value The bytes for ibId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setIbIdBytes(value);
    return this;
  }

  /**
   * @return Whether the agreementAcceptanceSsboe field is set.
   */
  @Override
  public boolean hasAgreementAcceptanceSsboe() {
    // Because presence is tracked, a value of zero that was set explicitly can be told apart from
    // a field that was never set.
    return instance.hasAgreementAcceptanceSsboe();
  }
  /**
   * @return The agreementAcceptanceSsboe.
   */
  @Override
  public int getAgreementAcceptanceSsboe() {
    // Returns 0 when the field is not set; use hasAgreementAcceptanceSsboe to tell that apart from
    // a 0 that was set.
    return instance.getAgreementAcceptanceSsboe();
  }
  /**
   * @param value The agreementAcceptanceSsboe to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementAcceptanceSsboe(int value) {
    copyOnWrite();
    instance.setAgreementAcceptanceSsboe(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearAgreementAcceptanceSsboe() {  copyOnWrite();
    // copyOnWrite sits on the header line, so the built message keeps its earlier value while this
    // builder drops it.
    instance.clearAgreementAcceptanceSsboe();
    return this;
  }

  /**
   * @return Whether the agreementAcceptanceStatus field is set.
   */
  @Override
  public boolean hasAgreementAcceptanceStatus() {
    // As with the other optional string fields, presence is tracked separately from the string's
    // contents.
    return instance.hasAgreementAcceptanceStatus();
  }
  /**
   * @return The agreementAcceptanceStatus.
   */
  @Override
  public java.lang.String getAgreementAcceptanceStatus() {
    return instance.getAgreementAcceptanceStatus();
  }
  /**
   * @return The bytes for agreementAcceptanceStatus.
   */
  @Override
  public com.google.protobuf.ByteString
      getAgreementAcceptanceStatusBytes() {
    return instance.getAgreementAcceptanceStatusBytes();
  }
  /**
   * @param value The agreementAcceptanceStatus to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementAcceptanceStatus(
      java.lang.String value) {
    copyOnWrite();
    instance.setAgreementAcceptanceStatus(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearAgreementAcceptanceStatus() {  copyOnWrite();
    instance.clearAgreementAcceptanceStatus();
    return this;
  }
  /**
   * @param value The bytes for agreementAcceptanceStatus to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementAcceptanceStatusBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAgreementAcceptanceStatusBytes(value);
    return this;
  }

  /**
   * @return Whether the agreementAcceptanceRequest field is set.
   */
  @Override
  public boolean hasAgreementAcceptanceRequest() {
    // True only once setAgreementAcceptanceRequest or setAgreementAcceptanceRequestBytes has been
    // called and no clear has followed.
    return instance.hasAgreementAcceptanceRequest();
  }
  /**
   * @return The agreementAcceptanceRequest.
   */
  @Override
  public java.lang.String getAgreementAcceptanceRequest() {
    return instance.getAgreementAcceptanceRequest();
  }
  /**
   * @return The bytes for agreementAcceptanceRequest.
   */
  @Override
  public com.google.protobuf.ByteString
      getAgreementAcceptanceRequestBytes() {
    return instance.getAgreementAcceptanceRequestBytes();
  }
  /**
   * @param value The agreementAcceptanceRequest to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementAcceptanceRequest(
      java.lang.String value) {
    copyOnWrite();
    instance.setAgreementAcceptanceRequest(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearAgreementAcceptanceRequest() {  copyOnWrite();
    instance.clearAgreementAcceptanceRequest();
    return this;
  }
  /**
   * @param value The bytes for agreementAcceptanceRequest to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementAcceptanceRequestBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAgreementAcceptanceRequestBytes(value);
    return this;
  }

  /**
   * @return Whether the agreementTitle field is set.
   */
  @Override
  public boolean hasAgreementTitle() {
    return instance.hasAgreementTitle();
  }
  /**
   * @return The agreementTitle.
   */
  @Override
  public java.lang.String getAgreementTitle() {
    return instance.getAgreementTitle();
  }
  /**
   * @return The bytes for agreementTitle.
   */
  @Override
  public com.google.protobuf.ByteString
      getAgreementTitleBytes() {
    return instance.getAgreementTitleBytes();
  }
  /**
   * @param value The agreementTitle to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementTitle(
      java.lang.String value) {
    // Overwrites any earlier title on this builder only; messages already built keep the title
    // they had when they were built.
    copyOnWrite();
    instance.setAgreementTitle(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearAgreementTitle() {  copyOnWrite();
    instance.clearAgreementTitle();
    return this;
  }
  /**
   * @param value The bytes for agreementTitle to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementTitleBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAgreementTitleBytes(value);
    return this;
  }

  /**
   * @return Whether the agreementId field is set.
   */
  @Override
  public boolean hasAgreementId() {
    // True only after setAgreementId or setAgreementIdBytes, and false again after
    // clearAgreementId.
    return instance.hasAgreementId();
  }
  /**
   * @return The agreementId.
   */
  @Override
  public java.lang.String getAgreementId() {
    return instance.getAgreementId();
  }
  /**
   * @return The bytes for agreementId.
   */
  @Override
  public com.google.protobuf.ByteString
      getAgreementIdBytes() {
    return instance.getAgreementIdBytes();
  }
  /**
   * @param value The agreementId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementId(
      java.lang.String value) {
    copyOnWrite();
    // The value is written to the private copy made on the line above.
    instance.setAgreementId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder clearAgreementId() {  copyOnWrite();
    instance.clearAgreementId();
    return this;
  }
  /**
   * @param value The bytes for agreementId to set.
   * @return This builder for chaining.
   */
  public ResponseListAcceptedAgreementsOuterClass$ResponseListAcceptedAgreements$Builder setAgreementIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setAgreementIdBytes(value);
    return this;
  }
}
