package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for {@link ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay}.
 */
public final class ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder extends
    GeneratedMessageLite.Builder<ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay, ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder>
    implements
    ResponseTimeBarReplayOuterClass$ResponseTimeBarReplayOrBuilder {
  /**
   * Package-private, so callers cannot construct this directly; builders are obtained through the
   * message class. It starts from the shared default instance, and the first mutating call copies
   * it, so the shared default is never written to.
   */
  ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder() {
    super(ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay.DEFAULT_INSTANCE);
  }


  /**
   * @return Whether the templateId field is set.
   */
  @java.lang.Override
  public boolean hasTemplateId() {
    // Reads go straight to the current instance without copying. A getter called after build()
    // therefore sees the same values as the built message until the next setter forces a copy.
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasTemplateId();
  }
  /**
   * @return The templateId.
   */
  @java.lang.Override
  public int getTemplateId() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getTemplateId();
  }
  /**
   * @param value The templateId to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setTemplateId(int value) {
    // copyOnWrite must run before the cast-and-set below. The builder may still point at an
    // instance shared with a message already handed out by build(), and writing without the copy
    // would change that message too.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setTemplateId(value);
    // Returns this same builder, not a copy, so chained calls all accumulate on one instance.
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearTemplateId() {
    // Clearing is not the same as setting 0. After the clear, hasTemplateId reports false, whereas
    // setTemplateId(0) leaves it reporting true.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearTemplateId();
    return this;
  }

  /**
   * @return Whether the requestKey field is set.
   */
  @java.lang.Override
  public boolean hasRequestKey() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasRequestKey();
  }
  /**
   * @return The requestKey.
   */
  @java.lang.Override
  public java.lang.String getRequestKey() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRequestKey();
  }
  /**
   * @return The bytes for requestKey.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRequestKeyBytes() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRequestKeyBytes();
  }
  /**
   * @param value The requestKey to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setRequestKey(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setRequestKey(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearRequestKey() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearRequestKey();
    return this;
  }
  /**
   * @param value The bytes for requestKey to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setRequestKeyBytes(
      com.google.protobuf.ByteString value) {
    // The string and bytes setters write the same requestKey field. Whichever call comes last
    // wins, and getRequestKey reads back the result either way.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setRequestKeyBytes(value);
    return this;
  }


  /**
   * @return A list containing the userMsg.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getUserMsgList() {
    // The list is wrapped unmodifiable so callers cannot add to the instance's internal list and
    // bypass copyOnWrite. All changes to userMsg must go through the add, set and clear methods.
    return java.util.Collections.unmodifiableList(
        ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getUserMsgList());
  }
  /**
   * @return The count of userMsg.
   */
  @java.lang.Override
  public int getUserMsgCount() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getUserMsgCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The userMsg at the given index.
   */
  @java.lang.Override
  public java.lang.String getUserMsg(int index) {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getUserMsg(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the userMsg at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getUserMsgBytes(int index) {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getUserMsgBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The userMsg to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setUserMsg(
      int index, java.lang.String value) {
    // Replaces an existing element and does not grow the list. The index must be in the range from
    // 0 to getUserMsgCount() minus 1, or the list raises an index exception.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * @param value The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addUserMsg(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addUserMsg(value);
    return this;
  }
  /**
   * @param values The userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addAllUserMsg(
      java.lang.Iterable<java.lang.String> values) {
    // Appends after any existing entries instead of replacing them, so calling this twice with the
    // same two values leaves four entries. Call clearUserMsg first when the list should be
    // replaced.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearUserMsg() {
    // Copies first even though the list ends up empty, so a message built earlier keeps its
    // entries.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearUserMsg();
    return this;
  }
  /**
   * @param value The bytes of the userMsg to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addUserMsgBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addUserMsgBytes(value);
    return this;
  }


  /**
   * @return A list containing the rqHandlerRpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRqHandlerRpCodeList() {
    // Wrapped unmodifiable for the same reason as the userMsg list. An unguarded edit here would
    // leak into any message already built from this builder.
    return java.util.Collections.unmodifiableList(
        ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRqHandlerRpCodeList());
  }
  /**
   * @return The count of rqHandlerRpCode.
   */
  @java.lang.Override
  public int getRqHandlerRpCodeCount() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRqHandlerRpCodeCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The rqHandlerRpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index) {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRqHandlerRpCode(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rqHandlerRpCode at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRqHandlerRpCodeBytes(int index) {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRqHandlerRpCodeBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The rqHandlerRpCode to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setRqHandlerRpCode(
      int index, java.lang.String value) {
    // The index must already exist, in the range from 0 to getRqHandlerRpCodeCount() minus 1. To
    // append a value, use addRqHandlerRpCode instead.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setRqHandlerRpCode(index, value);
    return this;
  }
  /**
   * @param value The rqHandlerRpCode to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addRqHandlerRpCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addRqHandlerRpCode(value);
    return this;
  }
  /**
   * @param values The rqHandlerRpCode to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addAllRqHandlerRpCode(
      java.lang.Iterable<java.lang.String> values) {
    // Appends to existing entries; duplicates are kept as separate entries. Clear first to replace
    // the list.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addAllRqHandlerRpCode(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearRqHandlerRpCode();
    return this;
  }
  /**
   * @param value The bytes of the rqHandlerRpCode to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addRqHandlerRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addRqHandlerRpCodeBytes(value);
    return this;
  }


  /**
   * @return A list containing the rpCode.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getRpCodeList() {
    // Wrapped unmodifiable so rpCode can only change through the builder methods, which copy
    // first.
    return java.util.Collections.unmodifiableList(
        ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRpCodeList());
  }
  /**
   * @return The count of rpCode.
   */
  @java.lang.Override
  public int getRpCodeCount() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRpCodeCount();
  }
  /**
   * @param index The index of the element to return.
   * @return The rpCode at the given index.
   */
  @java.lang.Override
  public java.lang.String getRpCode(int index) {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRpCode(index);
  }
  /**
   * @param index The index of the value to return.
   * @return The bytes of the rpCode at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRpCodeBytes(int index) {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getRpCodeBytes(index);
  }
  /**
   * @param index The index to set the value at.
   * @param value The rpCode to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setRpCode(
      int index, java.lang.String value) {
    // The index must already exist, in the range from 0 to getRpCodeCount() minus 1. Appending
    // goes through addRpCode or addAllRpCode.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setRpCode(index, value);
    return this;
  }
  /**
   * @param value The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addRpCode(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addRpCode(value);
    return this;
  }
  /**
   * @param values The rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addAllRpCode(
      java.lang.Iterable<java.lang.String> values) {
    // Appends to existing entries; duplicates are kept as separate entries. Clear first to replace
    // the list.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addAllRpCode(values);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearRpCode() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearRpCode();
    return this;
  }
  /**
   * @param value The bytes of the rpCode to add.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder addRpCodeBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).addRpCodeBytes(value);
    return this;
  }


  /**
   * @return Whether the symbol field is set.
   */
  @java.lang.Override
  public boolean hasSymbol() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasSymbol();
  }
  /**
   * @return The symbol.
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getSymbol();
  }
  /**
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getSymbolBytes();
  }
  /**
   * @param value The symbol to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setSymbol(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setSymbol(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearSymbol() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearSymbol();
    return this;
  }
  /**
   * @param value The bytes for symbol to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setSymbolBytes(
      com.google.protobuf.ByteString value) {
    // Shares the symbol field with setSymbol, so the later of the two calls determines the value.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setSymbolBytes(value);
    return this;
  }


  /**
   * @return Whether the exchange field is set.
   */
  @java.lang.Override
  public boolean hasExchange() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasExchange();
  }
  /**
   * @return The exchange.
   */
  @java.lang.Override
  public java.lang.String getExchange() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getExchange();
  }
  /**
   * @return The bytes for exchange.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getExchangeBytes() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getExchangeBytes();
  }
  /**
   * @param value The exchange to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setExchange(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setExchange(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearExchange() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearExchange();
    return this;
  }
  /**
   * @param value The bytes for exchange to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setExchangeBytes(
      com.google.protobuf.ByteString value) {
    // Shares the exchange field with setExchange, so the later of the two calls determines the
    // value.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setExchangeBytes(value);
    return this;
  }


  /**
   * @return Whether the type field is set.
   */
  @java.lang.Override
  public boolean hasType() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasType();
  }
  /**
   * @return The type.
   */
  @java.lang.Override
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType getType() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getType();
  }
  /**
   * @param value The type to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setType(ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType value) {
    // This takes the generated enum type, not a raw number, so only values defined in the bar type
    // enum can be set through this method.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setType(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearType() {
    // Clearing resets the field so that hasType reports false. After that, getType returns the
    // message's default for the field, not the last value set.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearType();
    return this;
  }


  /**
   * @return Whether the period field is set.
   */
  @java.lang.Override
  public boolean hasPeriod() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasPeriod();
  }
  /**
   * @return The period.
   */
  @java.lang.Override
  public java.lang.String getPeriod() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getPeriod();
  }
  /**
   * @return The bytes for period.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPeriodBytes() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getPeriodBytes();
  }
  /**
   * @param value The period to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setPeriod(
      java.lang.String value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setPeriod(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearPeriod() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearPeriod();
    return this;
  }
  /**
   * @param value The bytes for period to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setPeriodBytes(
      com.google.protobuf.ByteString value) {
    // Shares the period field with setPeriod, so the later of the two calls determines the value.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setPeriodBytes(value);
    return this;
  }


  /**
   * @return Whether the marker field is set.
   */
  @java.lang.Override
  public boolean hasMarker() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasMarker();
  }
  /**
   * @return The marker.
   */
  @java.lang.Override
  public int getMarker() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getMarker();
  }
  /**
   * @param value The marker to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setMarker(int value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setMarker(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearMarker() {
    // After the clear, hasMarker reports false. Setting marker to 0 would instead leave the field
    // marked as set.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearMarker();
    return this;
  }


  /**
   * <pre>
   * Number of trades in the bar
   * </pre>
   *
   * @return Whether the numTrades field is set.
   */
  @java.lang.Override
  public boolean hasNumTrades() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasNumTrades();
  }
  /**
   * <pre>
   * Number of trades in the bar
   * </pre>
   *
   * @return The numTrades.
   */
  @java.lang.Override
  public long getNumTrades() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getNumTrades();
  }
  /**
   * <pre>
   * Number of trades in the bar
   * </pre>
   *
   * @param value The numTrades to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setNumTrades(long value) {
    // numTrades is a long, so counts above the int range fit without overflow.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setNumTrades(value);
    return this;
  }
  /**
   * <pre>
   * Number of trades in the bar
   * </pre>
   *
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearNumTrades() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearNumTrades();
    return this;
  }


  /**
   * <pre>
   * Total volume transacted in the bar
   * </pre>
   *
   * @return Whether the volume field is set.
   */
  @java.lang.Override
  public boolean hasVolume() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasVolume();
  }
  /**
   * <pre>
   * Total volume transacted in the bar
   * </pre>
   *
   * @return The volume.
   */
  @java.lang.Override
  public long getVolume() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getVolume();
  }
  /**
   * <pre>
   * Total volume transacted in the bar
   * </pre>
   *
   * @param value The volume to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setVolume(long value) {
    // volume is held as a long. Values past the int limit of 2147483647, for example 3000000000,
    // can be stored.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setVolume(value);
    return this;
  }
  /**
   * <pre>
   * Total volume transacted in the bar
   * </pre>
   *
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearVolume() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearVolume();
    return this;
  }


  /**
   * <pre>
   * Bid volume in the bar
   * </pre>
   *
   * @return Whether the bidVolume field is set.
   */
  @java.lang.Override
  public boolean hasBidVolume() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasBidVolume();
  }
  /**
   * <pre>
   * Bid volume in the bar
   * </pre>
   *
   * @return The bidVolume.
   */
  @java.lang.Override
  public long getBidVolume() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getBidVolume();
  }
  /**
   * <pre>
   * Bid volume in the bar
   * </pre>
   *
   * @param value The bidVolume to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setBidVolume(long value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setBidVolume(value);
    return this;
  }
  /**
   * <pre>
   * Bid volume in the bar
   * </pre>
   *
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearBidVolume() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearBidVolume();
    return this;
  }


  /**
   * <pre>
   * Ask volume in the bar
   * </pre>
   *
   * @return Whether the askVolume field is set.
   */
  @java.lang.Override
  public boolean hasAskVolume() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasAskVolume();
  }
  /**
   * <pre>
   * Ask volume in the bar
   * </pre>
   *
   * @return The askVolume.
   */
  @java.lang.Override
  public long getAskVolume() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getAskVolume();
  }
  /**
   * <pre>
   * Ask volume in the bar
   * </pre>
   *
   * @param value The askVolume to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setAskVolume(long value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setAskVolume(value);
    return this;
  }
  /**
   * <pre>
   * Ask volume in the bar
   * </pre>
   *
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearAskVolume() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearAskVolume();
    return this;
  }


  /**
   * @return Whether the openPrice field is set.
   */
  @java.lang.Override
  public boolean hasOpenPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasOpenPrice();
  }
  /**
   * @return The openPrice.
   */
  @java.lang.Override
  public double getOpenPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getOpenPrice();
  }
  /**
   * @param value The openPrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setOpenPrice(double value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setOpenPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearOpenPrice() {
    // After the clear, hasOpenPrice reports false. Setting the price to 0.0 would instead still
    // count as set.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearOpenPrice();
    return this;
  }


  /**
   * @return Whether the closePrice field is set.
   */
  @java.lang.Override
  public boolean hasClosePrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasClosePrice();
  }
  /**
   * @return The closePrice.
   */
  @java.lang.Override
  public double getClosePrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getClosePrice();
  }
  /**
   * @param value The closePrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setClosePrice(double value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setClosePrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearClosePrice() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearClosePrice();
    return this;
  }


  /**
   * @return Whether the highPrice field is set.
   */
  @java.lang.Override
  public boolean hasHighPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasHighPrice();
  }
  /**
   * @return The highPrice.
   */
  @java.lang.Override
  public double getHighPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getHighPrice();
  }
  /**
   * @param value The highPrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setHighPrice(double value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setHighPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearHighPrice() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearHighPrice();
    return this;
  }


  /**
   * @return Whether the lowPrice field is set.
   */
  @java.lang.Override
  public boolean hasLowPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasLowPrice();
  }
  /**
   * @return The lowPrice.
   */
  @java.lang.Override
  public double getLowPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getLowPrice();
  }
  /**
   * @param value The lowPrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setLowPrice(double value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setLowPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearLowPrice() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearLowPrice();
    return this;
  }


  /**
   * @return Whether the settlementPrice field is set.
   */
  @java.lang.Override
  public boolean hasSettlementPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasSettlementPrice();
  }
  /**
   * @return The settlementPrice.
   */
  @java.lang.Override
  public double getSettlementPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getSettlementPrice();
  }
  /**
   * @param value The settlementPrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setSettlementPrice(double value) {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setSettlementPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearSettlementPrice() {
    // This clears only the price. The separate hasSettlementPrice and mustClearSettlementPrice
    // flag fields are not touched, so each must be cleared on its own if needed.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearSettlementPrice();
    return this;
  }


  /**
   * @return Whether the hasSettlementPrice field is set.
   */
  @java.lang.Override
  public boolean hasHasSettlementPrice() {
    // This asks whether the boolean field named hasSettlementPrice is present, not whether
    // settlementPrice itself is set. For the latter, use hasSettlementPrice().
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasHasSettlementPrice();
  }
  /**
   * @return The hasSettlementPrice.
   */
  @java.lang.Override
  public boolean getHasSettlementPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getHasSettlementPrice();
  }
  /**
   * @param value The hasSettlementPrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setHasSettlementPrice(boolean value) {
    // This sets a stored flag field and does not change settlementPrice. The flag and the price
    // can therefore disagree unless both are set together.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setHasSettlementPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearHasSettlementPrice() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearHasSettlementPrice();
    return this;
  }


  /**
   * @return Whether the mustClearSettlementPrice field is set.
   */
  @java.lang.Override
  public boolean hasMustClearSettlementPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).hasMustClearSettlementPrice();
  }
  /**
   * @return The mustClearSettlementPrice.
   */
  @java.lang.Override
  public boolean getMustClearSettlementPrice() {
    return ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).getMustClearSettlementPrice();
  }
  /**
   * @param value The mustClearSettlementPrice to set.
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder setMustClearSettlementPrice(boolean value) {
    // This is a plain stored flag. Nothing in this builder clears settlementPrice when it is set
    // to true.
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).setMustClearSettlementPrice(value);
    return this;
  }
  /**
   * @return This builder for chaining.
   */
  public ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$Builder clearMustClearSettlementPrice() {
    copyOnWrite();
    ((ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay) instance).clearMustClearSettlementPrice();
    return this;
  }
}
