package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for RequestExitPosition in the protobuf lite style: every getter reads the wrapped
 * message instance, and every setter or clear first calls copyOnWrite so that a message already
 * handed out by this builder is never changed by later edits.
 */
public final class RequestExitPositionOuterClass$RequestExitPosition$Builder extends GeneratedMessageLite.Builder<RequestExitPositionOuterClass$RequestExitPosition, RequestExitPositionOuterClass$RequestExitPosition$Builder>
    implements RequestExitPositionOuterClass$RequestExitPositionOrBuilder {

  RequestExitPositionOuterClass$RequestExitPosition$Builder() {
    // The builder starts from the shared default instance; copyOnWrite must run before any
    // mutation, or the shared default would be changed for every user.
    super(RequestExitPositionOuterClass$RequestExitPosition.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    // Presence is tracked separately from value, so a field set to zero or an empty string still
    // reports as set until it is cleared.
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    // When the field is unset this returns the default value, so callers that need to tell "unset"
    // from zero must check hasTemplateId first.
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setTemplateId(int value) {
    // Without this call the setter would write into an instance that may already be shared with a
    // built message.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearTemplateId() {
    // Clearing resets both the value and the presence flag, so hasTemplateId is false afterwards.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearTemplateId();
    return this;
  }


  /**
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The list is wrapped read-only so that callers cannot bypass copyOnWrite by changing the
    // message's list directly.
    return java.util.Collections.unmodifiableList(
        ((RequestExitPositionOuterClass$RequestExitPosition) instance).getUserMsgList());
  }
  /**
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getUserMsgCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    // An index outside 0 to getUserMsgCount() minus 1 throws from the list rather than returning
    // null.
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getUserMsg(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getUserMsgBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setUserMsg(
      int index, java.lang.String value) {
    // Replaces an existing element only; it cannot grow the list, so an index equal to the count
    // still fails.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder addUserMsg(
      java.lang.String value) {
    // Elements are appended in call order, and the same order is kept when the message is
    // serialized.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).addUserMsg(value);
    return this;
  }
  /**
   * @param values The userMsg values to add.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // All values are appended after any existing elements; the list is not replaced, so call
    // clearUserMsg first to start fresh.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearUserMsg() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearUserMsg();
    return this;
  }
  /**
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    // The bytes form lets the caller supply the encoded text directly instead of a Java String.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).addUserMsgBytes(value);
    return this;
  }


  /**
   * @return Whether the windowName field is set.
   */
  @java.lang.Override
  public boolean hasWindowName() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasWindowName();
  }
  /**
   * @return The windowName.
   */
  @java.lang.Override
  public java.lang.String getWindowName() {
    // An unset string field reads as the empty string rather than null, so use hasWindowName to
    // test for presence.
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getWindowName();
  }
  /**
   * @return The bytes for windowName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getWindowNameBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getWindowNameBytes();
  }
  /**
   * @param value The windowName to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setWindowName(
      java.lang.String value) {
    // The message does the value check; the builder only forwards after copyOnWrite.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setWindowName(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearWindowName() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearWindowName();
    return this;
  }
  /**
   * @param value The bytes for windowName to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setWindowNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setWindowNameBytes(value);
    return this;
  }


  /**
   * @return Whether the fcmId field is set.
   */
  @java.lang.Override
  public boolean hasFcmId() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasFcmId();
  }
  /**
   * @return The fcmId.
   */
  @java.lang.Override
  public java.lang.String getFcmId() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getFcmId();
  }
  /**
   * @return The bytes for fcmId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFcmIdBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getFcmIdBytes();
  }
  /**
   * @param value The fcmId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setFcmId(
      java.lang.String value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setFcmId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearFcmId() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearFcmId();
    return this;
  }
  /**
   * @param value The bytes for fcmId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setFcmIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setFcmIdBytes(value);
    return this;
  }


  /**
   * @return Whether the ibId field is set.
   */
  @java.lang.Override
  public boolean hasIbId() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasIbId();
  }
  /**
   * @return The ibId.
   */
  @java.lang.Override
  public java.lang.String getIbId() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getIbId();
  }
  /**
   * @return The bytes for ibId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getIbIdBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getIbIdBytes();
  }
  /**
   * @param value The ibId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setIbId(
      java.lang.String value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setIbId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearIbId() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearIbId();
    return this;
  }
  /**
   * @param value The bytes for ibId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setIbIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setIbIdBytes(value);
    return this;
  }


  /**
   * @return Whether the accountId field is set.
   */
  @java.lang.Override
  public boolean hasAccountId() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasAccountId();
  }
  /**
   * @return The accountId.
   */
  @java.lang.Override
  public java.lang.String getAccountId() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getAccountId();
  }
  /**
   * @return The bytes for accountId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAccountIdBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getAccountIdBytes();
  }
  /**
   * @param value The accountId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setAccountId(
      java.lang.String value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setAccountId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearAccountId() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearAccountId();
    return this;
  }
  /**
   * @param value The bytes for accountId to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setAccountIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setAccountIdBytes(value);
    return this;
  }


  /**
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasSymbol();
  }
  /**
   * @return The symbol.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getSymbol();
  }
  /**
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearSymbol() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearSymbol();
    return this;
  }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setSymbolBytes(value);
    return this;
  }


  /**
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasExchange();
  }
  /**
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getExchange();
  }
  /**
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearExchange() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearExchange();
    return this;
  }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setExchangeBytes(value);
    return this;
  }


  /**
   * @return Whether the tradingAlgorithm field is set.
   */
  @java.lang.Override
  public boolean hasTradingAlgorithm() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasTradingAlgorithm();
  }
  /**
   * @return The tradingAlgorithm.
   */
  @java.lang.Override
  public java.lang.String getTradingAlgorithm() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getTradingAlgorithm();
  }
  /**
   * @return The bytes for tradingAlgorithm.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTradingAlgorithmBytes() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getTradingAlgorithmBytes();
  }
  /**
   * @param value The tradingAlgorithm to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setTradingAlgorithm(
      java.lang.String value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setTradingAlgorithm(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearTradingAlgorithm() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearTradingAlgorithm();
    return this;
  }
  /**
   * @param value The bytes for tradingAlgorithm to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setTradingAlgorithmBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setTradingAlgorithmBytes(value);
    return this;
  }


  /**
   * @return Whether the manualOrAuto field is set.
   */
  @java.lang.Override
  public boolean hasManualOrAuto() {
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).hasManualOrAuto();
  }
  /**
   * @return The manualOrAuto.
   */
  @java.lang.Override
  public RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement getManualOrAuto() {
    // This returns the enum form of the stored number; how an unset or unrecognized number maps to
    // a constant is decided by the message and is not visible here.
    return ((RequestExitPositionOuterClass$RequestExitPosition) instance).getManualOrAuto();
  }
  /**
   * @param value The manualOrAuto to set.
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder setManualOrAuto(RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement value) {
    // Only MANUAL or AUTO can be passed here; a raw number has to be converted with
    // OrderPlacement.forNumber first.
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).setManualOrAuto(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public RequestExitPositionOuterClass$RequestExitPosition$Builder clearManualOrAuto() {
    copyOnWrite();
    ((RequestExitPositionOuterClass$RequestExitPosition) instance).clearManualOrAuto();
    return this;
  }
}
