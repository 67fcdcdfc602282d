/*
 * Builds a ResponseProductCodes message one field at a time by holding a working message instance
 * and forwarding every read and write to it. Reads return the instance's current values. Each
 * setter, adder and clearer first calls copyOnWrite, so a message already returned by build is
 * never changed by later builder calls. Single fields get a presence check, a getter and mutators.
 * The three repeated string fields also get a count, an indexed get and a list view. Every mutator
 * returns this so calls can be chained, and string fields also accept and expose ByteString forms.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for ResponseProductCodes; every mutator copies the wrapped
 * message on write and then delegates to it.
 */
public final class ResponseProductCodesOuterClass$ResponseProductCodes$Builder
    extends GeneratedMessageLite.Builder<
        ResponseProductCodesOuterClass$ResponseProductCodes, ResponseProductCodesOuterClass$ResponseProductCodes$Builder>
    implements
    ResponseProductCodesOuterClass$ResponseProductCodesOrBuilder {
  /**
   * The default instance is the template handed to the library base class, so any field not set
   * through this builder keeps its default value.
   */
  ResponseProductCodesOuterClass$ResponseProductCodes$Builder() {
    super(ResponseProductCodesOuterClass$ResponseProductCodes.DEFAULT_INSTANCE);
  }


  @Override
  public boolean hasTemplateId() {
    return instance.hasTemplateId();
  }
  @Override
  public int getTemplateId() {
    return instance.getTemplateId();
  }
  /**
   * copyOnWrite must run before the write: once build has returned the current message, it swaps
   * in a copy first, so the returned message stays unchanged.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setTemplateId(int value) {
    copyOnWrite();
  instance.setTemplateId(value);
    return this;
  }
  /**
   * Clearing mutates the instance like any setter, so it needs the same copyOnWrite guard.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearTemplateId() {
    copyOnWrite();
  instance.clearTemplateId();
    return this;
  }

  /**
   * The read-only view stops callers from editing the list without copyOnWrite running, so every
   * change has to go through the mutators below.
   */
  @Override
  public java.util.List<String> getUserMsgList() {
    return java.util.Collections.unmodifiableList(
        instance.getUserMsgList());
  }
  @Override
  public int getUserMsgCount() {
    return instance.getUserMsgCount();
  }
  @Override
  public java.lang.String getUserMsg(int index) {
    return instance.getUserMsg(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return instance.getUserMsgBytes(index);
  }
  /**
   * Replaces the element at index rather than appending; index checking is left to the message's
   * own setter.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
  instance.setUserMsg(index, value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addUserMsg(
      String value) {
    copyOnWrite();
  instance.addUserMsg(value);
    return this;
  }
  /**
   * Appends the elements of values in iteration order after those already present, with one
   * copyOnWrite covering the whole batch.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addAllUserMsg(
      Iterable values) {
    copyOnWrite();
  instance.addAllUserMsg(values);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearUserMsg() {
    copyOnWrite();
  instance.clearUserMsg();
    return this;
  }
  /**
   * ByteString counterpart of addUserMsg, for callers that already hold the encoded bytes.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.addUserMsgBytes(value);
    return this;
  }

  /**
   * Same read-only wrapping as getUserMsgList, applied to the second repeated string field.
   */
  @Override
  public java.util.List<String> getRqHandlerRpCodeList() {
    return java.util.Collections.unmodifiableList(
        instance.getRqHandlerRpCodeList());
  }
  @Override
  public int getRqHandlerRpCodeCount() {
    return instance.getRqHandlerRpCodeCount();
  }
  @Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return instance.getRqHandlerRpCode(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return instance.getRqHandlerRpCodeBytes(index);
  }
  /**
   * Overwrites one existing element; use addRqHandlerRpCode to grow the list.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setRqHandlerRpCode(
      int index, String value) {
    copyOnWrite();
  instance.setRqHandlerRpCode(index, value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addRqHandlerRpCode(
      String value) {
    copyOnWrite();
  instance.addRqHandlerRpCode(value);
    return this;
  }
  /**
   * Bulk append in iteration order; for example, two codes already present plus three from values
   * gives a count of five.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addAllRqHandlerRpCode(
      Iterable values) {
    copyOnWrite();
  instance.addAllRqHandlerRpCode(values);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearRqHandlerRpCode() {
    copyOnWrite();
  instance.clearRqHandlerRpCode();
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * Read-only view of the third repeated string field, wrapped for the same reason as the other
   * two lists.
   */
  @Override
  public java.util.List<String> getRpCodeList() {
    return java.util.Collections.unmodifiableList(
        instance.getRpCodeList());
  }
  @Override
  public int getRpCodeCount() {
    return instance.getRpCodeCount();
  }
  @Override
  public java.lang.String getRpCode(int index) {
    return instance.getRpCode(index);
  }
  @Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return instance.getRpCodeBytes(index);
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setRpCode(
      int index, String value) {
    copyOnWrite();
  instance.setRpCode(index, value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addRpCode(
      String value) {
    copyOnWrite();
  instance.addRpCode(value);
    return this;
  }
  /**
   * Appends after any existing entries rather than replacing them; call clearRpCode first to start
   * from an empty list.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addAllRpCode(
      Iterable values) {
    copyOnWrite();
  instance.addAllRpCode(values);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearRpCode() {
    copyOnWrite();
  instance.clearRpCode();
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.addRpCodeBytes(value);
    return this;
  }

  /**
   * Check hasExchange before relying on getExchange when an unset field must be told apart from
   * one set to a default-looking value.
   */
  @Override
  public boolean hasExchange() {
    return instance.hasExchange();
  }
  @Override
  public java.lang.String getExchange() {
    return instance.getExchange();
  }
  @Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return instance.getExchangeBytes();
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setExchange(
      String value) {
    copyOnWrite();
  instance.setExchange(value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearExchange() {
    copyOnWrite();
  instance.clearExchange();
    return this;
  }
  /**
   * ByteString form of setExchange, guarded by copyOnWrite like the String form.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.setExchangeBytes(value);
    return this;
  }

  @Override
  public boolean hasSymbolName() {
    return instance.hasSymbolName();
  }
  @Override
  public java.lang.String getSymbolName() {
    return instance.getSymbolName();
  }
  @Override
  public com.google.protobuf.ByteString
      getSymbolNameBytes() {
    return instance.getSymbolNameBytes();
  }
  /**
   * Each call replaces the previous value instead of adding to it, unlike the repeated-field add
   * methods.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setSymbolName(
      String value) {
    copyOnWrite();
  instance.setSymbolName(value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearSymbolName() {
    copyOnWrite();
  instance.clearSymbolName();
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setSymbolNameBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.setSymbolNameBytes(value);
    return this;
  }

  @Override
  public boolean hasProductCode() {
    return instance.hasProductCode();
  }
  @Override
  public java.lang.String getProductCode() {
    return instance.getProductCode();
  }
  @Override
  public com.google.protobuf.ByteString
      getProductCodeBytes() {
    return instance.getProductCodeBytes();
  }
  /**
   * Like the other single string fields, the value can be set as a String here or as a ByteString
   * through setProductCodeBytes.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setProductCode(
      String value) {
    copyOnWrite();
  instance.setProductCode(value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearProductCode() {
    copyOnWrite();
  instance.clearProductCode();
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setProductCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.setProductCodeBytes(value);
    return this;
  }

  @Override
  public boolean hasTimezoneTimeOfInterest() {
    return instance.hasTimezoneTimeOfInterest();
  }
  @Override
  public java.lang.String getTimezoneTimeOfInterest() {
    return instance.getTimezoneTimeOfInterest();
  }
  @Override
  public com.google.protobuf.ByteString
      getTimezoneTimeOfInterestBytes() {
    return instance.getTimezoneTimeOfInterestBytes();
  }
  /**
   * The value is stored as given, with no parsing or checking in this builder.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setTimezoneTimeOfInterest(
      String value) {
    copyOnWrite();
  instance.setTimezoneTimeOfInterest(value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearTimezoneTimeOfInterest() {
    copyOnWrite();
  instance.clearTimezoneTimeOfInterest();
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setTimezoneTimeOfInterestBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
  instance.setTimezoneTimeOfInterestBytes(value);
    return this;
  }

  /**
   * Presence check for the first of the two int fields at the end of the message; pair it with
   * getBeginTimeOfInterestMsm when zero is a meaningful value.
   */
  @Override
  public boolean hasBeginTimeOfInterestMsm() {
    return instance.hasBeginTimeOfInterestMsm();
  }
  @Override
  public int getBeginTimeOfInterestMsm() {
    return instance.getBeginTimeOfInterestMsm();
  }
  /**
   * Stores the int unchanged; the builder applies no range check, so any int value is accepted.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setBeginTimeOfInterestMsm(int value) {
    copyOnWrite();
  instance.setBeginTimeOfInterestMsm(value);
    return this;
  }
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearBeginTimeOfInterestMsm() {
    copyOnWrite();
  instance.clearBeginTimeOfInterestMsm();
    return this;
  }

  @Override
  public boolean hasEndTimeOfInterestMsm() {
    return instance.hasEndTimeOfInterestMsm();
  }
  @Override
  public int getEndTimeOfInterestMsm() {
    return instance.getEndTimeOfInterestMsm();
  }
  /**
   * Set independently of setBeginTimeOfInterestMsm; the builder does not check how the two values
   * relate.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder setEndTimeOfInterestMsm(int value) {
    copyOnWrite();
  instance.setEndTimeOfInterestMsm(value);
    return this;
  }
  /**
   * Resets only this field and leaves the begin value as it is.
   */
  public ResponseProductCodesOuterClass$ResponseProductCodes$Builder clearEndTimeOfInterestMsm() {
    copyOnWrite();
  instance.clearEndTimeOfInterestMsm();
    return this;
  }
}
