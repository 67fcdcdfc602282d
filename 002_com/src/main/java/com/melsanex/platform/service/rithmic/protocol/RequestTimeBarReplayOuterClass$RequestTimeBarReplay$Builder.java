/*
 * Builds a time-bar replay request one field at a time. Each getter reads straight through to the
 * wrapped message instance. Each setter, adder or clearer first calls copyOnWrite, then changes
 * that instance and returns this, so calls can be chained. The builder starts from the message's
 * shared DEFAULT_INSTANCE, and a private copy is made at the first change rather than altering
 * that shared default.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      RequestTimeBarReplayOuterClass$RequestTimeBarReplay, RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder>
    implements RequestTimeBarReplayOuterClass$RequestTimeBarReplayOrBuilder {
  /**
   * Package-private, so code outside this package cannot call this constructor directly; the super
   * call seeds the builder with the default message, which is only read until a write forces a
   * copy.
   */
  RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder() {
    super(RequestTimeBarReplayOuterClass$RequestTimeBarReplay.DEFAULT_INSTANCE);
  }


  @java.lang.Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @java.lang.Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setTemplateId(int value) {
    // copyOnWrite must run before the change; without it the write could land on the shared
    // default instance or on a message already handed out from this builder.
    copyOnWrite();
    instance.setTemplateId(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearTemplateId() {
    copyOnWrite();
    instance.clearTemplateId();
    return this;
  }

  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The unmodifiable view makes callers change the list only through setUserMsg, addUserMsg,
    // addAllUserMsg or clearUserMsg, each of which calls copyOnWrite first.
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @java.lang.Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    // Valid indexes run from 0 to getUserMsgCount() - 1.
    return instance.getUserMsg(index);
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * Writes at an existing index instead of growing the list; use addUserMsg or addAllUserMsg to
   * add entries.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setUserMsg(
      int index, java.lang.String value) {
    copyOnWrite();
    instance.setUserMsg(index, value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    instance.addUserMsg(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    copyOnWrite();
    instance.addAllUserMsg(values);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearUserMsg() {
    copyOnWrite();
    instance.clearUserMsg();
    return this;
  }
  /**
   * Takes the entry as a ByteString rather than a String, for callers that already hold the bytes;
   * getUserMsgBytes reads entries back in the same form.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.addUserMsgBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasSymbol() {
    return instance.hasSymbol();
  }
  @java.lang.Override
  public java.lang.String getSymbol() {
    return instance.getSymbol();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return instance.getSymbolBytes();
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    instance.setSymbol(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearSymbol() {
    copyOnWrite();
    instance.clearSymbol();
    return this;
  }
  /**
   * ByteString counterpart of setSymbol; getSymbolBytes returns the stored symbol in this form,
   * and setExchangeBytes works the same way for the exchange.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setSymbolBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @java.lang.Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    instance.setExchange(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearExchange() {
    copyOnWrite();
    instance.clearExchange();
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setExchangeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasBarType() {
    return instance.hasBarType();
  }
  @java.lang.Override
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType getBarType() {
    return instance.getBarType();
  }
  /**
   * Because every setter returns this, calls chain. For example,
   * setBarType(MINUTE_BAR).setBarTypePeriod(5) leaves getBarType() returning MINUTE_BAR, whose
   * getNumber() is 2, and getBarTypePeriod() returning 5.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setBarType(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType value) {
    copyOnWrite();
    instance.setBarType(value);
    return this;
  }
  /**
   * After a clear, hasBarType() reports the field as unset again. Every other clear* method pairs
   * with its has* method in the same way.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearBarType() {
    copyOnWrite();
    instance.clearBarType();
    return this;
  }

  @java.lang.Override
  public boolean hasBarTypePeriod() {
    return instance.hasBarTypePeriod();
  }
  @java.lang.Override
  public int getBarTypePeriod() {
    return instance.getBarTypePeriod();
  }
  /**
   * The period is a separate int field, so it can be set or cleared without touching the bar type.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setBarTypePeriod(int value) {
    copyOnWrite();
    instance.setBarTypePeriod(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearBarTypePeriod() {
    copyOnWrite();
    instance.clearBarTypePeriod();
    return this;
  }

  @java.lang.Override
  public boolean hasStartIndex() {
    return instance.hasStartIndex();
  }
  @java.lang.Override
  public int getStartIndex() {
    return instance.getStartIndex();
  }
  /**
   * Start and finish indexes are independent fields, and the builder checks neither their order
   * nor their range before passing them on.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setStartIndex(int value) {
    copyOnWrite();
    instance.setStartIndex(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearStartIndex() {
    copyOnWrite();
    instance.clearStartIndex();
    return this;
  }

  @java.lang.Override
  public boolean hasFinishIndex() {
    return instance.hasFinishIndex();
  }
  @java.lang.Override
  public int getFinishIndex() {
    return instance.getFinishIndex();
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setFinishIndex(int value) {
    copyOnWrite();
    instance.setFinishIndex(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearFinishIndex() {
    copyOnWrite();
    instance.clearFinishIndex();
    return this;
  }

  @java.lang.Override
  public boolean hasUserMaxCount() {
    return instance.hasUserMaxCount();
  }
  @java.lang.Override
  public int getUserMaxCount() {
    return instance.getUserMaxCount();
  }
  /**
   * The value is passed to the instance unchanged, with no range check in the builder.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setUserMaxCount(int value) {
    copyOnWrite();
    instance.setUserMaxCount(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearUserMaxCount() {
    copyOnWrite();
    instance.clearUserMaxCount();
    return this;
  }

  @java.lang.Override
  public boolean hasDirection() {
    return instance.hasDirection();
  }
  @java.lang.Override
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction getDirection() {
    return instance.getDirection();
  }
  /**
   * Takes a Direction constant, FIRST or LAST, rather than its number; use Direction.forNumber to
   * turn a number into a constant first.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setDirection(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction value) {
    copyOnWrite();
    instance.setDirection(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearDirection() {
    copyOnWrite();
    instance.clearDirection();
    return this;
  }

  @java.lang.Override
  public boolean hasTimeOrder() {
    return instance.hasTimeOrder();
  }
  @java.lang.Override
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder getTimeOrder() {
    return instance.getTimeOrder();
  }
  /**
   * Takes a TimeOrder constant, FORWARDS or BACKWARDS; forNumber converts a wire number and
   * returns null for anything else.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setTimeOrder(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder value) {
    copyOnWrite();
    instance.setTimeOrder(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearTimeOrder() {
    copyOnWrite();
    instance.clearTimeOrder();
    return this;
  }

  @java.lang.Override
  public boolean hasResumeBars() {
    return instance.hasResumeBars();
  }
  @java.lang.Override
  public boolean getResumeBars() {
    return instance.getResumeBars();
  }
  /**
   * Check hasResumeBars to tell an explicit false from a flag that was never set.
   */
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder setResumeBars(boolean value) {
    copyOnWrite();
    instance.setResumeBars(value);
    return this;
  }
  public RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Builder clearResumeBars() {
    copyOnWrite();
    instance.clearResumeBars();
    return this;
  }

}
