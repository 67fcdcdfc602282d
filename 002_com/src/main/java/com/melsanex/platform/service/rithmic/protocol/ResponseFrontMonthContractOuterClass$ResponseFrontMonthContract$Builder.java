package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Builder for ResponseFrontMonthContract messages.
 */
public final class ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder extends
    GeneratedMessageLite.Builder<ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract, ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder> implements
    ResponseFrontMonthContractOuterClass$ResponseFrontMonthContractOrBuilder {
  /**
   * Starts from the shared default instance; the first mutating call copies it through
   * copyOnWrite, so the default itself is never changed by a builder.
   */
  ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder() {
    super(ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    // Reads go straight to the wrapped instance without copying, so they show every change made so
    // far through this builder.
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setTemplateId(int value) {
    // Every setter calls copyOnWrite before touching instance, so a message already returned by
    // build stays unchanged when this builder keeps being used.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setTemplateId(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearTemplateId() {
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearTemplateId();
    return this;
  }


  /**
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public List
      getUserMsgList() {
    // The view is read-only, so callers cannot bypass copyOnWrite by mutating the list; it
    // reflects later changes made through the builder.
    return Collections.unmodifiableList(
        ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getUserMsgList());
  }
  /**
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getUserMsgCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public String getUserMsg(int index) {
    // Index must lie in zero to getUserMsgCount() minus one; out-of-range values are not checked
    // here and fail in the list lookup.
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getUserMsg(index);
  }
  /**
   * @param index The index of the element to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public ByteString
      getUserMsgBytes(int index) {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getUserMsgBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setUserMsg(
      int index, String value) {
    // Replaces an existing entry only; it cannot grow the list, so an index equal to the count is
    // out of range.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder addUserMsg(
      String value) {
    // Appends at the end, so entries keep the order in which they were added; duplicates are kept.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).addUserMsg(value);
    return this;
  }
  /**
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder addAllUserMsg(
      Iterable values) {
    // Appends every element of values in iteration order after any existing entries; an empty
    // iterable leaves the list as it was.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearUserMsg() {
    // Empties the whole repeated field; there is no per-index removal in this builder.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearUserMsg();
    return this;
  }
  /**
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder addUserMsgBytes(
      ByteString value) {
    // Bytes variant of addUserMsg for callers that already hold encoded text.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).addUserMsgBytes(value);
    return this;
  }


  /**
   * @return A list containing the rpCode.
   */
  @java.lang.Override
  public List
      getRpCodeList() {
    // Same read-only view as getUserMsgList, wrapping the rpCode list instead.
    return Collections.unmodifiableList(
        ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getRpCodeList());
  }
  /**
   * @return The count of rpCode.
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getRpCodeCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @java.lang.Override
  public String getRpCode(int index) {
    // Same index range rule as getUserMsg, bounded by getRpCodeCount().
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getRpCode(index);
  }
  /**
   * @param index The index of the element to return.
   * @return The bytes of the rpCode at the given index.
   */
  @java.lang.Override
  public ByteString
      getRpCodeBytes(int index) {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getRpCodeBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setRpCode(
      int index, String value) {
    // Like setUserMsg, only overwrites an existing position in rpCode.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setRpCode(index, value);
    return this;
  }
  /**
   * @param value The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder addRpCode(
      String value) {
    // Appends after existing codes; order and duplicates are preserved.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).addRpCode(value);
    return this;
  }
  /**
   * @param values The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder addAllRpCode(
      Iterable values) {
    // Adds all given values after the current codes, keeping their iteration order.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).addAllRpCode(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearRpCode() {
    // Removes every rpCode entry at once.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearRpCode();
    return this;
  }
  /**
   * @param value The bytes of the rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder addRpCodeBytes(
      ByteString value) {
    // Bytes variant of addRpCode.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).addRpCodeBytes(value);
    return this;
  }


  /**
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    // Presence is tracked apart from the value, so this tells an unset symbol from one explicitly
    // set.
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasSymbol();
  }
  /**
   * @return The symbol.
   */
  @java.lang.Override
  public String getSymbol() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getSymbol();
  }
  /**
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public ByteString
      getSymbolBytes() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setSymbol(
      String value) {
    // Setting a value also marks the field present, so hasSymbol returns true afterwards.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearSymbol() {
    // Clearing resets both the value and the presence flag, so hasSymbol returns false again.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearSymbol();
    return this;
  }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setSymbolBytes(
      ByteString value) {
    // Bytes form of setSymbol; sets the same field and presence flag.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setSymbolBytes(value);
    return this;
  }


  /**
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasExchange();
  }
  /**
   * @return The exchange.
   */
  @java.lang.Override
  public String getExchange() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getExchange();
  }
  /**
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public ByteString
      getExchangeBytes() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setExchange(
      String value) {
    // Marks exchange present as well as storing the value.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearExchange() {
    // Resets exchange and its presence flag together.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearExchange();
    return this;
  }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setExchangeBytes(
      ByteString value) {
    // Bytes form of setExchange.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setExchangeBytes(value);
    return this;
  }


  /**
   * @return Whether the isFrontMonthSymbol field is set.
   */
  @java.lang.Override
  public boolean hasIsFrontMonthSymbol() {
    // Needed to tell an unset flag from an explicit false, since getIsFrontMonthSymbol alone
    // cannot show the difference.
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasIsFrontMonthSymbol();
  }
  /**
   * @return The isFrontMonthSymbol.
   */
  @java.lang.Override
  public boolean getIsFrontMonthSymbol() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getIsFrontMonthSymbol();
  }
  /**
   * @param value The isFrontMonthSymbol to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setIsFrontMonthSymbol(boolean value) {
    // Setting false still marks the field present, unlike leaving it unset.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setIsFrontMonthSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearIsFrontMonthSymbol() {
    // Returns the field to unset; the getter then gives the default again.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearIsFrontMonthSymbol();
    return this;
  }


  /**
   * @return Whether the symbolName field is set.
   */
  @java.lang.Override
  public boolean hasSymbolName() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasSymbolName();
  }
  /**
   * @return The symbolName.
   */
  @java.lang.Override
  public String getSymbolName() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getSymbolName();
  }
  /**
   * @return The bytes for symbolName.
   */
  @java.lang.Override
  public ByteString
      getSymbolNameBytes() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getSymbolNameBytes();
  }
  /**
   * @param value The symbolName to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setSymbolName(
      String value) {
    // Marks symbolName present as well as storing the value.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setSymbolName(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearSymbolName() {
    // Resets symbolName and its presence flag together.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearSymbolName();
    return this;
  }
  /**
   * @param value The bytes for symbolName to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setSymbolNameBytes(
      ByteString value) {
    // Bytes form of setSymbolName.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setSymbolNameBytes(value);
    return this;
  }


  /**
   * @return Whether the tradingSymbol field is set.
   */
  @java.lang.Override
  public boolean hasTradingSymbol() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasTradingSymbol();
  }
  /**
   * @return The tradingSymbol.
   */
  @java.lang.Override
  public String getTradingSymbol() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getTradingSymbol();
  }
  /**
   * @return The bytes for tradingSymbol.
   */
  @java.lang.Override
  public ByteString
      getTradingSymbolBytes() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getTradingSymbolBytes();
  }
  /**
   * @param value The tradingSymbol to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setTradingSymbol(
      String value) {
    // Marks tradingSymbol present as well as storing the value.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setTradingSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearTradingSymbol() {
    // Resets tradingSymbol and its presence flag together.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearTradingSymbol();
    return this;
  }
  /**
   * @param value The bytes for tradingSymbol to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setTradingSymbolBytes(
      ByteString value) {
    // Bytes form of setTradingSymbol.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setTradingSymbolBytes(value);
    return this;
  }


  /**
   * @return Whether the tradingExchange field is set.
   */
  @java.lang.Override
  public boolean hasTradingExchange() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).hasTradingExchange();
  }
  /**
   * @return The tradingExchange.
   */
  @java.lang.Override
  public String getTradingExchange() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getTradingExchange();
  }
  /**
   * @return The bytes for tradingExchange.
   */
  @java.lang.Override
  public ByteString
      getTradingExchangeBytes() {
    return ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).getTradingExchangeBytes();
  }
  /**
   * @param value The tradingExchange to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setTradingExchange(
      String value) {
    // Marks tradingExchange present as well as storing the value.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setTradingExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder clearTradingExchange() {
    // Resets tradingExchange and its presence flag together.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).clearTradingExchange();
    return this;
  }
  /**
   * @param value The bytes for tradingExchange to set.
   * @return This builder for chaining.
   */
  public ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract$Builder setTradingExchangeBytes(
      ByteString value) {
    // Bytes form of setTradingExchange.
    copyOnWrite();
    ((ResponseFrontMonthContractOuterClass$ResponseFrontMonthContract) instance).setTradingExchangeBytes(value);
    return this;
  }
}
