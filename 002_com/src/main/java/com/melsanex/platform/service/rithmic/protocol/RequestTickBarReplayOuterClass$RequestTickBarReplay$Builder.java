package com.melsanex.platform.service.rithmic.protocol;

/**
 * Mutable builder over a message instance; every setter and clear calls copyOnWrite first so a
 * message already handed out is never altered through this builder.
 */
public final class RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                RequestTickBarReplayOuterClass$RequestTickBarReplay, RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder> implements
        RequestTickBarReplayOuterClass$RequestTickBarReplayOrBuilder {
    /**
     * Starts from the shared default instance, which copyOnWrite replaces with a private copy
     * before the first change.
     */
    RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder() {
      super(RequestTickBarReplayOuterClass$RequestTickBarReplay.DEFAULT_INSTANCE);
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
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setTemplateId(int value) {
      // Without copyOnWrite the write would reach the shared default or an already built message.
      copyOnWrite();
      instance.setTemplateId(value);
      return this;
    }
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearTemplateId() {
      copyOnWrite();
      instance.clearTemplateId();
      return this;
    }

    /**
     * @return A list containing the userMsg.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
    getUserMsgList() {
      // Wrapped read-only so list changes must go through the builder's methods, which copy before
      // writing.
      return java.util.Collections.unmodifiableList(
          instance.getUserMsgList());
    }
    /**
     * @return The count of userMsg.
     */
    @java.lang.Override
    public int getUserMsgCount() {
      return instance.getUserMsgCount();
    }
    /**
     * @param index The index of the element to return.
     * @return The userMsg at the given index.
     */
    @java.lang.Override
    public java.lang.String getUserMsg(int index) {
      // Index must lie in 0 to count minus 1, as with java.util.List.
      return instance.getUserMsg(index);
    }
    /**
     * @param index The index of the value to return.
     * @return The bytes of the userMsg at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getUserMsgBytes(int index) {
      return instance.getUserMsgBytes(index);
    }
    /**
     * @param index The index to set the value at.
     * @param value The userMsg to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setUserMsg(
        int index, java.lang.String value) {
      // Replaces an existing element, so index must already be within the list; it does not extend
      // the list.
      copyOnWrite();
      instance.setUserMsg(index, value);
      return this;
    }
    /**
     * @param value The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder addUserMsg(
        java.lang.String value) {
      // Appends after existing entries; repeated calls keep insertion order and allow duplicates.
      copyOnWrite();
      instance.addUserMsg(value);
      return this;
    }
    /**
     * @param values The userMsg to add.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder addAllUserMsg(
        java.lang.Iterable<java.lang.String> values) {
      // Adds every element of values in iteration order to the end of the list.
      copyOnWrite();
      instance.addAllUserMsg(values);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearUserMsg() {
      copyOnWrite();
      instance.clearUserMsg();
      return this;
    }
    /**
     * @param value The bytes of the userMsg to add.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder addUserMsgBytes(
        com.google.protobuf.ByteString value) {
      // Appends the raw bytes as one entry without going through a Java String.
      copyOnWrite();
      instance.addUserMsgBytes(value);
      return this;
    }

    /**
     * @return Whether the symbol field is set.
     */
    @java.lang.Override
    public boolean hasSymbol() {
      return instance.hasSymbol();
    }
    /**
     * @return The symbol.
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
      return instance.getSymbol();
    }
    /**
     * @return The bytes for symbol.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
      return instance.getSymbolBytes();
    }
    /**
     * @param value The symbol to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setSymbol(
        java.lang.String value) {
      // The has flag for symbol turns true on set and false again after clearSymbol.
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearSymbol() {
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
    /**
     * @param value The bytes for symbol to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setSymbolBytes(
        com.google.protobuf.ByteString value) {
      // Stores the bytes directly; getSymbol later decodes them as a string.
      copyOnWrite();
      instance.setSymbolBytes(value);
      return this;
    }

    /**
     * @return Whether the exchange field is set.
     */
    @java.lang.Override
    public boolean hasExchange() {
      return instance.hasExchange();
    }
    /**
     * @return The exchange.
     */
    @java.lang.Override
    public java.lang.String getExchange() {
      return instance.getExchange();
    }
    /**
     * @return The bytes for exchange.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getExchangeBytes() {
      return instance.getExchangeBytes();
    }
    /**
     * @param value The exchange to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setExchange(
        java.lang.String value) {
      copyOnWrite();
      instance.setExchange(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearExchange() {
      copyOnWrite();
      instance.clearExchange();
      return this;
    }
    /**
     * @param value The bytes for exchange to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setExchangeBytes(
        com.google.protobuf.ByteString value) {
      // Byte form of setExchange, for callers that already hold encoded bytes.
      copyOnWrite();
      instance.setExchangeBytes(value);
      return this;
    }

    /**
     * @return Whether the barType field is set.
     */
    @java.lang.Override
    public boolean hasBarType() {
      return instance.hasBarType();
    }
    /**
     * @return The barType.
     */
    @java.lang.Override
    public com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType getBarType() {
      return instance.getBarType();
    }
    /**
     * @param value The barType to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setBarType(com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType value) {
      // Takes a constant rather than a raw number, so only TICK_BAR, RANGE_BAR or VOLUME_BAR can
      // be set here.
      copyOnWrite();
      instance.setBarType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearBarType() {
      // After clearing, hasBarType is false; getBarType then yields whatever the message treats as
      // default.
      copyOnWrite();
      instance.clearBarType();
      return this;
    }

    /**
     * @return Whether the barSubType field is set.
     */
    @java.lang.Override
    public boolean hasBarSubType() {
      return instance.hasBarSubType();
    }
    /**
     * @return The barSubType.
     */
    @java.lang.Override
    public com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType getBarSubType() {
      return instance.getBarSubType();
    }
    /**
     * @param value The barSubType to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setBarSubType(com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType value) {
      // Accepts only REGULAR or CUSTOM as a constant; raw codes are not set through this builder.
      copyOnWrite();
      instance.setBarSubType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearBarSubType() {
      copyOnWrite();
      instance.clearBarSubType();
      return this;
    }

    /**
     * @return Whether the barTypeSpecifier field is set.
     */
    @java.lang.Override
    public boolean hasBarTypeSpecifier() {
      return instance.hasBarTypeSpecifier();
    }
    /**
     * @return The barTypeSpecifier.
     */
    @java.lang.Override
    public java.lang.String getBarTypeSpecifier() {
      return instance.getBarTypeSpecifier();
    }
    /**
     * @return The bytes for barTypeSpecifier.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getBarTypeSpecifierBytes() {
      return instance.getBarTypeSpecifierBytes();
    }
    /**
     * @param value The barTypeSpecifier to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setBarTypeSpecifier(
        java.lang.String value) {
      // Free-form text whose format is not checked by the builder.
      copyOnWrite();
      instance.setBarTypeSpecifier(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearBarTypeSpecifier() {
      copyOnWrite();
      instance.clearBarTypeSpecifier();
      return this;
    }
    /**
     * @param value The bytes for barTypeSpecifier to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setBarTypeSpecifierBytes(
        com.google.protobuf.ByteString value) {
      // Byte form of setBarTypeSpecifier; the bytes are kept as given.
      copyOnWrite();
      instance.setBarTypeSpecifierBytes(value);
      return this;
    }

    /**
     * @return Whether the startIndex field is set.
     */
    @java.lang.Override
    public boolean hasStartIndex() {
      return instance.hasStartIndex();
    }
    /**
     * @return The startIndex.
     */
    @java.lang.Override
    public int getStartIndex() {
      return instance.getStartIndex();
    }
    /**
     * @param value The startIndex to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setStartIndex(int value) {
      // Any int is stored, including 0 and negatives; hasStartIndex then reports true even for 0.
      copyOnWrite();
      instance.setStartIndex(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearStartIndex() {
      // Clearing differs from setting 0: hasStartIndex becomes false.
      copyOnWrite();
      instance.clearStartIndex();
      return this;
    }

    /**
     * @return Whether the finishIndex field is set.
     */
    @java.lang.Override
    public boolean hasFinishIndex() {
      return instance.hasFinishIndex();
    }
    /**
     * @return The finishIndex.
     */
    @java.lang.Override
    public int getFinishIndex() {
      return instance.getFinishIndex();
    }
    /**
     * @param value The finishIndex to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setFinishIndex(int value) {
      // No check against startIndex happens here; any ordering of the two is accepted.
      copyOnWrite();
      instance.setFinishIndex(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearFinishIndex() {
      copyOnWrite();
      instance.clearFinishIndex();
      return this;
    }

    /**
     * @return Whether the userMaxCount field is set.
     */
    @java.lang.Override
    public boolean hasUserMaxCount() {
      return instance.hasUserMaxCount();
    }
    /**
     * @return The userMaxCount.
     */
    @java.lang.Override
    public int getUserMaxCount() {
      return instance.getUserMaxCount();
    }
    /**
     * @param value The userMaxCount to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setUserMaxCount(int value) {
      // Setting 0 still marks the field present, unlike clearUserMaxCount.
      copyOnWrite();
      instance.setUserMaxCount(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearUserMaxCount() {
      copyOnWrite();
      instance.clearUserMaxCount();
      return this;
    }

    /**
     * @return Whether the customSessionOpenSsm field is set.
     */
    @java.lang.Override
    public boolean hasCustomSessionOpenSsm() {
      return instance.hasCustomSessionOpenSsm();
    }
    /**
     * @return The customSessionOpenSsm.
     */
    @java.lang.Override
    public int getCustomSessionOpenSsm() {
      return instance.getCustomSessionOpenSsm();
    }
    /**
     * @param value The customSessionOpenSsm to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setCustomSessionOpenSsm(int value) {
      // Stored as given; no range check is done on the value.
      copyOnWrite();
      instance.setCustomSessionOpenSsm(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearCustomSessionOpenSsm() {
      copyOnWrite();
      instance.clearCustomSessionOpenSsm();
      return this;
    }

    /**
     * @return Whether the customSessionCloseSsm field is set.
     */
    @java.lang.Override
    public boolean hasCustomSessionCloseSsm() {
      return instance.hasCustomSessionCloseSsm();
    }
    /**
     * @return The customSessionCloseSsm.
     */
    @java.lang.Override
    public int getCustomSessionCloseSsm() {
      return instance.getCustomSessionCloseSsm();
    }
    /**
     * @param value The customSessionCloseSsm to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setCustomSessionCloseSsm(int value) {
      // No check against the open value is made here.
      copyOnWrite();
      instance.setCustomSessionCloseSsm(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearCustomSessionCloseSsm() {
      copyOnWrite();
      instance.clearCustomSessionCloseSsm();
      return this;
    }

    /**
     * @return Whether the direction field is set.
     */
    @java.lang.Override
    public boolean hasDirection() {
      return instance.hasDirection();
    }
    /**
     * @return The direction.
     */
    @java.lang.Override
    public com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction getDirection() {
      return instance.getDirection();
    }
    /**
     * @param value The direction to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setDirection(com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction value) {
      // Accepts FIRST or LAST only, since a constant is required.
      copyOnWrite();
      instance.setDirection(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearDirection() {
      copyOnWrite();
      instance.clearDirection();
      return this;
    }

    /**
     * @return Whether the timeOrder field is set.
     */
    @java.lang.Override
    public boolean hasTimeOrder() {
      return instance.hasTimeOrder();
    }
    /**
     * @return The timeOrder.
     */
    @java.lang.Override
    public com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder getTimeOrder() {
      return instance.getTimeOrder();
    }
    /**
     * @param value The timeOrder to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setTimeOrder(com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder value) {
      // Accepts FORWARDS or BACKWARDS only.
      copyOnWrite();
      instance.setTimeOrder(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearTimeOrder() {
      copyOnWrite();
      instance.clearTimeOrder();
      return this;
    }

    /**
     * @return Whether the resumeBars field is set.
     */
    @java.lang.Override
    public boolean hasResumeBars() {
      return instance.hasResumeBars();
    }
    /**
     * @return The resumeBars.
     */
    @java.lang.Override
    public boolean getResumeBars() {
      return instance.getResumeBars();
    }
    /**
     * @param value The resumeBars to set.
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder setResumeBars(boolean value) {
      // Setting false still marks the field present; use clearResumeBars to make hasResumeBars
      // false.
      copyOnWrite();
      instance.setResumeBars(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public RequestTickBarReplayOuterClass$RequestTickBarReplay$Builder clearResumeBars() {
      // Returns resumeBars to unset, not merely false.
      copyOnWrite();
      instance.clearResumeBars();
      return this;
    }
}
