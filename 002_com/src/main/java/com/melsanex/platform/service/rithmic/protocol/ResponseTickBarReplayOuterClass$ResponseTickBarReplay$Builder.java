/*
 * Builds and edits tick bar replay response messages on top of the protobuf-lite builder base
 * class. Every read is passed straight to the wrapped instance that GeneratedMessageLite.Builder
 * holds. Every write first calls copyOnWrite() and then forwards to the matching mutator on that
 * instance, returning this so calls chain. Singular fields follow a has/get/set/clear pattern,
 * string fields add ByteString accessors, and repeated fields add count, indexed get and set, add,
 * addAll and clear. The builder keeps no state of its own beyond the inherited instance, so every
 * value lives in that one message object.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for the ResponseTickBarReplay protobuf message.
 * Provides field-level access to tick bar replay data.
 */
public final class ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder
    extends GeneratedMessageLite.Builder<ResponseTickBarReplayOuterClass$ResponseTickBarReplay, ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder>
    implements ResponseTickBarReplayOuterClass$ResponseTickBarReplayOrBuilder {

  /**
   * Package-private, so outside code cannot call this directly. Passing DEFAULT_INSTANCE lets the
   * base class derive its working instance from the default message, so a fresh builder starts
   * with every field unset and every list empty.
   */
  ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder() {
    super(ResponseTickBarReplayOuterClass$ResponseTickBarReplay.DEFAULT_INSTANCE);
  }


  /**
   * Presence flag for the template id. A maintainer should test this rather than compare
   * getTemplateId() to zero, because an unset field and an explicit zero read the same through the
   * getter.
   */
  @Override public boolean hasTemplateId() { return instance.hasTemplateId(); }
  /**
   * Reads the current instance without copying, so reads are cheap and never trigger
   * copyOnWrite().
   */
  @Override public int getTemplateId() { return instance.getTemplateId(); }
  /**
   * copyOnWrite() must come before the mutation: it is what stops a message already returned by
   * build() from changing when this builder is reused. Dropping it would let a later setter alter
   * an earlier result.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setTemplateId(int value) {
    copyOnWrite(); instance.setTemplateId(value); return this;
  }
  /**
   * Clearing resets both the value and the presence flag, so hasTemplateId() reports false
   * afterwards.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearTemplateId() {
    copyOnWrite(); instance.clearTemplateId(); return this;
  }

  @Override public boolean hasRequestKey() { return instance.hasRequestKey(); }
  /**
   * Returns the field's default when hasRequestKey() is false, so callers that need to tell
   * "absent" from "empty" must check presence first.
   */
  @Override public String getRequestKey() { return instance.getRequestKey(); }
  /**
   * Gives the UTF-8 encoded form of the same field that getRequestKey() returns as a Java string.
   */
  @Override public com.google.protobuf.ByteString getRequestKeyBytes() { return instance.getRequestKeyBytes(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setRequestKey(String value) {
    copyOnWrite(); instance.setRequestKey(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearRequestKey() {
    copyOnWrite(); instance.clearRequestKey(); return this;
  }
  /**
   * Stores the key from raw bytes instead of a String. This is the companion to
   * getRequestKeyBytes() for callers that already hold encoded data.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setRequestKeyBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.setRequestKeyBytes(value); return this;
  }

  /**
   * Wraps the instance's list in an unmodifiable view, so elements can only change through the
   * builder's own mutators, which go through copyOnWrite(). Calling add or set on the returned
   * list throws UnsupportedOperationException.
   */
  @Override public java.util.List<String> getUserMsgList() { return java.util.Collections.unmodifiableList(instance.getUserMsgList()); }
  @Override public int getUserMsgCount() { return instance.getUserMsgCount(); }
  /**
   * Index is zero-based and must be below getUserMsgCount().
   */
  @Override public String getUserMsg(int index) { return instance.getUserMsg(index); }
  @Override public com.google.protobuf.ByteString getUserMsgBytes(int index) { return instance.getUserMsgBytes(index); }
  /**
   * Replaces an existing element and does not grow the list. For example, with two messages
   * present, index 1 replaces the second one, and index 2 is out of range.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setUserMsg(int index, String value) {
    copyOnWrite(); instance.setUserMsg(index, value); return this;
  }
  /**
   * Appends to the end, so insertion order is kept. A list holding "a" followed by addUserMsg("b")
   * reads back as ["a", "b"].
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addUserMsg(String value) {
    copyOnWrite(); instance.addUserMsg(value); return this;
  }
  /**
   * Appends every element of values in iteration order after the existing entries. It does not
   * replace them, so call clearUserMsg() first to overwrite the list.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addAllUserMsg(Iterable<String> values) {
    copyOnWrite(); instance.addAllUserMsg(values); return this;
  }
  /**
   * Empties the list, after which getUserMsgCount() is zero.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearUserMsg() {
    copyOnWrite(); instance.clearUserMsg(); return this;
  }
  /**
   * Appends one element given as encoded bytes. It shares the same list as addUserMsg, so the two
   * calls interleave in call order.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addUserMsgBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.addUserMsgBytes(value); return this;
  }

  /**
   * Same unmodifiable-view rule as the user message list. This repeated string field is kept
   * separate from the rp code list.
   */
  @Override public java.util.List<String> getRqHandlerRpCodeList() { return java.util.Collections.unmodifiableList(instance.getRqHandlerRpCodeList()); }
  @Override public int getRqHandlerRpCodeCount() { return instance.getRqHandlerRpCodeCount(); }
  @Override public String getRqHandlerRpCode(int index) { return instance.getRqHandlerRpCode(index); }
  @Override public com.google.protobuf.ByteString getRqHandlerRpCodeBytes(int index) { return instance.getRqHandlerRpCodeBytes(index); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setRqHandlerRpCode(int index, String value) {
    copyOnWrite(); instance.setRqHandlerRpCode(index, value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addRqHandlerRpCode(String value) {
    copyOnWrite(); instance.addRqHandlerRpCode(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addAllRqHandlerRpCode(Iterable<String> values) {
    copyOnWrite(); instance.addAllRqHandlerRpCode(values); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearRqHandlerRpCode() {
    copyOnWrite(); instance.clearRqHandlerRpCode(); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addRqHandlerRpCodeBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.addRqHandlerRpCodeBytes(value); return this;
  }

  /**
   * Another repeated string list with the same view, count, indexed and append semantics as the
   * two lists above.
   */
  @Override public java.util.List<String> getRpCodeList() { return java.util.Collections.unmodifiableList(instance.getRpCodeList()); }
  @Override public int getRpCodeCount() { return instance.getRpCodeCount(); }
  @Override public String getRpCode(int index) { return instance.getRpCode(index); }
  @Override public com.google.protobuf.ByteString getRpCodeBytes(int index) { return instance.getRpCodeBytes(index); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setRpCode(int index, String value) {
    copyOnWrite(); instance.setRpCode(index, value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addRpCode(String value) {
    copyOnWrite(); instance.addRpCode(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addAllRpCode(Iterable<String> values) {
    copyOnWrite(); instance.addAllRpCode(values); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearRpCode() {
    copyOnWrite(); instance.clearRpCode(); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addRpCodeBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.addRpCodeBytes(value); return this;
  }

  /**
   * Presence flag for the symbol string. It is independent of the exchange field, so either can be
   * set alone.
   */
  @Override public boolean hasSymbol() { return instance.hasSymbol(); }
  @Override public String getSymbol() { return instance.getSymbol(); }
  @Override public com.google.protobuf.ByteString getSymbolBytes() { return instance.getSymbolBytes(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setSymbol(String value) {
    copyOnWrite(); instance.setSymbol(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearSymbol() {
    copyOnWrite(); instance.clearSymbol(); return this;
  }
  /**
   * Byte-level setter for the symbol, mirroring getSymbolBytes().
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setSymbolBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.setSymbolBytes(value); return this;
  }

  @Override public boolean hasExchange() { return instance.hasExchange(); }
  @Override public String getExchange() { return instance.getExchange(); }
  @Override public com.google.protobuf.ByteString getExchangeBytes() { return instance.getExchangeBytes(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setExchange(String value) {
    copyOnWrite(); instance.setExchange(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearExchange() {
    copyOnWrite(); instance.clearExchange(); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setExchangeBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.setExchangeBytes(value); return this;
  }

  /**
   * The bar type is held as an enum value, with its own presence flag separate from the sub type.
   */
  @Override public boolean hasType() { return instance.hasType(); }
  /**
   * When hasType() is false, this returns the enum's default constant, not null.
   */
  @Override public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType getType() { return instance.getType(); }
  /**
   * Accepts the enum constant directly. The wire-level conversion to a number happens inside the
   * message, not here.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setType(ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarType value) {
    copyOnWrite(); instance.setType(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearType() {
    copyOnWrite(); instance.clearType(); return this;
  }

  /**
   * Sub type has its own presence flag, so setting the type does not imply a sub type, and the
   * reverse holds too.
   */
  @Override public boolean hasSubType() { return instance.hasSubType(); }
  @Override public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType getSubType() { return instance.getSubType(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setSubType(ResponseTickBarReplayOuterClass$ResponseTickBarReplay$BarSubType value) {
    copyOnWrite(); instance.setSubType(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearSubType() {
    copyOnWrite(); instance.clearSubType(); return this;
  }

  /**
   * Free-form string that accompanies the bar type, with the usual string and byte accessors.
   */
  @Override public boolean hasTypeSpecifier() { return instance.hasTypeSpecifier(); }
  @Override public String getTypeSpecifier() { return instance.getTypeSpecifier(); }
  @Override public com.google.protobuf.ByteString getTypeSpecifierBytes() { return instance.getTypeSpecifierBytes(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setTypeSpecifier(String value) {
    copyOnWrite(); instance.setTypeSpecifier(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearTypeSpecifier() {
    copyOnWrite(); instance.clearTypeSpecifier(); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setTypeSpecifierBytes(com.google.protobuf.ByteString value) {
    copyOnWrite(); instance.setTypeSpecifierBytes(value); return this;
  }

  /**
   * The trade count is a 64-bit long, so large counts do not wrap the way an int would.
   */
  @Override public boolean hasNumTrades() { return instance.hasNumTrades(); }
  @Override public long getNumTrades() { return instance.getNumTrades(); }
  /**
   * Any long is stored as given. No range or sign check is done in this builder.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setNumTrades(long value) {
    copyOnWrite(); instance.setNumTrades(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearNumTrades() {
    copyOnWrite(); instance.clearNumTrades(); return this;
  }

  /**
   * Total, bid and ask volumes are three independent long fields. The builder does not check that
   * bid plus ask equals the total.
   */
  @Override public boolean hasVolume() { return instance.hasVolume(); }
  @Override public long getVolume() { return instance.getVolume(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setVolume(long value) {
    copyOnWrite(); instance.setVolume(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearVolume() {
    copyOnWrite(); instance.clearVolume(); return this;
  }

  @Override public boolean hasBidVolume() { return instance.hasBidVolume(); }
  @Override public long getBidVolume() { return instance.getBidVolume(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setBidVolume(long value) {
    copyOnWrite(); instance.setBidVolume(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearBidVolume() {
    copyOnWrite(); instance.clearBidVolume(); return this;
  }

  @Override public boolean hasAskVolume() { return instance.hasAskVolume(); }
  @Override public long getAskVolume() { return instance.getAskVolume(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setAskVolume(long value) {
    copyOnWrite(); instance.setAskVolume(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearAskVolume() {
    copyOnWrite(); instance.clearAskVolume(); return this;
  }

  /**
   * Open, close, high and low prices are separate double fields, each with its own presence flag.
   * No ordering between them, such as low not above high, is enforced here.
   */
  @Override public boolean hasOpenPrice() { return instance.hasOpenPrice(); }
  @Override public double getOpenPrice() { return instance.getOpenPrice(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setOpenPrice(double value) {
    copyOnWrite(); instance.setOpenPrice(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearOpenPrice() {
    copyOnWrite(); instance.clearOpenPrice(); return this;
  }

  @Override public boolean hasClosePrice() { return instance.hasClosePrice(); }
  @Override public double getClosePrice() { return instance.getClosePrice(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setClosePrice(double value) {
    copyOnWrite(); instance.setClosePrice(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearClosePrice() {
    copyOnWrite(); instance.clearClosePrice(); return this;
  }

  @Override public boolean hasHighPrice() { return instance.hasHighPrice(); }
  @Override public double getHighPrice() { return instance.getHighPrice(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setHighPrice(double value) {
    copyOnWrite(); instance.setHighPrice(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearHighPrice() {
    copyOnWrite(); instance.clearHighPrice(); return this;
  }

  /**
   * Clearing any one price leaves the other three untouched.
   */
  @Override public boolean hasLowPrice() { return instance.hasLowPrice(); }
  @Override public double getLowPrice() { return instance.getLowPrice(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setLowPrice(double value) {
    copyOnWrite(); instance.setLowPrice(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearLowPrice() {
    copyOnWrite(); instance.clearLowPrice(); return this;
  }

  /**
   * Single int with presence tracking, unlike the two repeated int lists that follow.
   */
  @Override public boolean hasCustomSessionOpenSsm() { return instance.hasCustomSessionOpenSsm(); }
  @Override public int getCustomSessionOpenSsm() { return instance.getCustomSessionOpenSsm(); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setCustomSessionOpenSsm(int value) {
    copyOnWrite(); instance.setCustomSessionOpenSsm(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearCustomSessionOpenSsm() {
    copyOnWrite(); instance.clearCustomSessionOpenSsm(); return this;
  }

  /**
   * Elements come back boxed as Integer because Java lists cannot hold primitives. The indexed
   * getter below avoids that boxing for a single read.
   */
  @Override public java.util.List<Integer> getDataBarSsboeList() { return java.util.Collections.unmodifiableList(instance.getDataBarSsboeList()); }
  @Override public int getDataBarSsboeCount() { return instance.getDataBarSsboeCount(); }
  /**
   * Returns a primitive int for one zero-based position below getDataBarSsboeCount().
   */
  @Override public int getDataBarSsboe(int index) { return instance.getDataBarSsboe(index); }
  /**
   * Overwrites one existing position. For example, on the list [10, 20], setDataBarSsboe(0, 5)
   * gives [5, 20].
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setDataBarSsboe(int index, int value) {
    copyOnWrite(); instance.setDataBarSsboe(index, value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addDataBarSsboe(int value) {
    copyOnWrite(); instance.addDataBarSsboe(value); return this;
  }
  /**
   * Takes any Iterable of Integer or a subtype and appends its values in order after the current
   * entries.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addAllDataBarSsboe(Iterable<? extends Integer> values) {
    copyOnWrite(); instance.addAllDataBarSsboe(values); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearDataBarSsboe() {
    copyOnWrite(); instance.clearDataBarSsboe(); return this;
  }

  /**
   * Second repeated int list, with the same boxed-view and indexed-access rules as
   * getDataBarSsboeList. The builder keeps its length separate from the other list and does not
   * tie the two together.
   */
  @Override public java.util.List<Integer> getDataBarUsecsList() { return java.util.Collections.unmodifiableList(instance.getDataBarUsecsList()); }
  @Override public int getDataBarUsecsCount() { return instance.getDataBarUsecsCount(); }
  @Override public int getDataBarUsecs(int index) { return instance.getDataBarUsecs(index); }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder setDataBarUsecs(int index, int value) {
    copyOnWrite(); instance.setDataBarUsecs(index, value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addDataBarUsecs(int value) {
    copyOnWrite(); instance.addDataBarUsecs(value); return this;
  }
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder addAllDataBarUsecs(Iterable<? extends Integer> values) {
    copyOnWrite(); instance.addAllDataBarUsecs(values); return this;
  }
  /**
   * Empties only this list. The other repeated int list and all singular fields keep their values.
   */
  public ResponseTickBarReplayOuterClass$ResponseTickBarReplay$Builder clearDataBarUsecs() {
    copyOnWrite(); instance.clearDataBarUsecs(); return this;
  }
}
