/*
 * Collects the fields of a volume profile minute bars response on a wrapped message instance held
 * by the protobuf lite base builder; the base class's build methods then hand that instance out.
 * Read methods forward straight to the instance and return whatever it currently holds. Each
 * mutator first calls copyOnWrite, so a message already built from this builder is not changed by
 * later edits, and then forwards the change. The message mixes optional single fields, text or
 * numeric, with repeated lists of strings, doubles and ints. Every mutator returns this same
 * builder, so calls can be chained in any order, and no method here checks a value or ties one
 * field to another.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Builder for ResponseVolumeProfileMinuteBars; every accessor delegates to the wrapped message
 * instance, and every mutator copies that instance before changing it.
 */
public final class ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder extends
    GeneratedMessageLite.Builder<ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars, ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder> implements
    ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBarsOrBuilder {
  /**
   * Package-private, so only code in this package can create a builder directly. Handing
   * DEFAULT_INSTANCE to the base builder means a fresh builder starts with every optional field
   * unset and every repeated list empty, which is what getters report before any setter runs.
   */
  ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder() {
    super(ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars.DEFAULT_INSTANCE);
  }

  /**
   * Reports whether the template id was explicitly set, which getTemplateId alone cannot show
   * because an unset field and a field set to its default read the same.
   */
  @Override
  public boolean hasTemplateId() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasTemplateId();
  }
  /**
   * Reads the current value from the wrapped instance; check hasTemplateId first when an unset
   * field must be told apart from one set to its default.
   */
  @Override
  public int getTemplateId() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getTemplateId();
  }
  /**
   * copyOnWrite must run before the forwarded setter; without it, a message returned earlier by
   * build() could share state with this builder and change under its holder. Returning this lets
   * calls chain, e.g. setTemplateId(5).setSymbol(s).
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setTemplateId(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setTemplateId(value);
    return this;
  }
  /**
   * Clears the field so hasTemplateId reports false again and getTemplateId returns the default;
   * other fields keep their values.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearTemplateId() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearTemplateId();
    return this;
  }

  /**
   * Presence check for the request key; an unset key and a key set to the default read the same
   * through getRequestKey, so use this to tell them apart.
   */
  @Override
  public boolean hasRequestKey() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasRequestKey();
  }
  /**
   * Returns the stored key as a String; the String and ByteString accessors read the same field,
   * so a value written through setRequestKeyBytes is also seen here.
   */
  @Override
  public String getRequestKey() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRequestKey();
  }
  /**
   * Byte form of the same request key field that getRequestKey returns as text.
   */
  @Override
  public ByteString
      getRequestKeyBytes() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRequestKeyBytes();
  }
  /**
   * Writes the request key as text; it shares one field with setRequestKeyBytes, so whichever of
   * the two runs last decides the stored value.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setRequestKey(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setRequestKey(value);
    return this;
  }
  /**
   * Resets the request key to unset; both the text and the byte getters then return the default.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearRequestKey() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearRequestKey();
    return this;
  }
  /**
   * Writes the request key from bytes already held by the caller; it replaces any value written
   * earlier through setRequestKey.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setRequestKeyBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setRequestKeyBytes(value);
    return this;
  }

  /**
   * Wraps the instance's current list in a read-only view, so callers cannot add to or remove from
   * it behind copyOnWrite. The view wraps the list held at call time; a later mutator that swaps
   * in a copy can leave this view on the old list, so fetch it again after changes.
   */
  @Override
  public List
      getUserMsgList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getUserMsgList());
  }
  /**
   * Number of user messages held now; valid indexes for getUserMsg and setUserMsg run from 0 to
   * this count minus 1, e.g. 0, 1 and 2 for a count of three.
   */
  @Override
  public int getUserMsgCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getUserMsgCount();
  }
  /**
   * Reads one entry by position; index must be at least 0 and below getUserMsgCount.
   */
  @Override
  public String getUserMsg(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getUserMsg(index);
  }
  /**
   * Byte form of the same entry that getUserMsg returns as text, using the same index range.
   */
  @Override
  public ByteString
      getUserMsgBytes(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getUserMsgBytes(index);
  }
  /**
   * Replaces the entry at an existing index; it does not grow the list, so index must already be
   * below getUserMsgCount. Use addUserMsg to append.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setUserMsg(
      int index, String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setUserMsg(index, value);
    return this;
  }
  /**
   * Appends one entry at the end, so the count rises by one and the new entry sits at index count
   * minus 1.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addUserMsg(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addUserMsg(value);
    return this;
  }
  /**
   * Appends every element of values in iteration order after the existing entries rather than
   * replacing them; e.g. a list [a] plus values [b, c] gives [a, b, c]. Call clearUserMsg first to
   * replace the whole list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllUserMsg(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllUserMsg(values);
    return this;
  }
  /**
   * Empties the whole user message list; getUserMsgCount then returns 0.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearUserMsg() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearUserMsg();
    return this;
  }
  /**
   * Appends one entry given as bytes; it lands in the same list as addUserMsg, so both kinds of
   * call interleave in call order.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addUserMsgBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addUserMsgBytes(value);
    return this;
  }

  /**
   * Read-only view of the request-handler response codes, with the same view rules as
   * getUserMsgList: it wraps the list held at call time, so fetch it again after a mutator.
   */
  @Override
  public List
      getRqHandlerRpCodeList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRqHandlerRpCodeList());
  }
  /**
   * Count of request-handler response codes; indexes 0 to count minus 1 are valid for the indexed
   * getters and setRqHandlerRpCode.
   */
  @Override
  public int getRqHandlerRpCodeCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRqHandlerRpCodeCount();
  }
  @Override
  public String getRqHandlerRpCode(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRqHandlerRpCode(index);
  }
  @Override
  public ByteString
      getRqHandlerRpCodeBytes(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRqHandlerRpCodeBytes(index);
  }
  /**
   * Overwrites an existing position only; index must already be below getRqHandlerRpCodeCount, and
   * appending needs addRqHandlerRpCode.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setRqHandlerRpCode(
      int index, String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setRqHandlerRpCode(index, value);
    return this;
  }
  /**
   * Appends at the end of the list, after any codes already present, so list order follows call
   * order.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addRqHandlerRpCode(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addRqHandlerRpCode(value);
    return this;
  }
  /**
   * Adds every element of values after the current codes in iteration order; it never replaces, so
   * clearRqHandlerRpCode is needed first to start over.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllRqHandlerRpCode(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllRqHandlerRpCode(values);
    return this;
  }
  /**
   * Removes all request-handler response codes; this list is separate from the one cleared by
   * clearRpCode.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearRqHandlerRpCode() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearRqHandlerRpCode();
    return this;
  }
  /**
   * Appends a code given as bytes to the same list that addRqHandlerRpCode fills.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addRqHandlerRpCodeBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addRqHandlerRpCodeBytes(value);
    return this;
  }

  /**
   * Read-only view of the response codes; like the other list views it wraps the list of the
   * instance at call time, so re-read after changes made through this builder.
   */
  @Override
  public List
      getRpCodeList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRpCodeList());
  }
  /**
   * Count of response codes; getRpCode, getRpCodeBytes and setRpCode accept indexes 0 up to this
   * count minus 1.
   */
  @Override
  public int getRpCodeCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRpCodeCount();
  }
  @Override
  public String getRpCode(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRpCode(index);
  }
  @Override
  public ByteString
      getRpCodeBytes(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getRpCodeBytes(index);
  }
  /**
   * Replaces the code at an index that must already exist; the list length stays the same.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setRpCode(
      int index, String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setRpCode(index, value);
    return this;
  }
  /**
   * Appends one code; with two codes present, the new one lands at index 2.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addRpCode(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addRpCode(value);
    return this;
  }
  /**
   * Appends all codes from values in iteration order after the existing ones; e.g. [x] plus [y, z]
   * gives [x, y, z].
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllRpCode(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllRpCode(values);
    return this;
  }
  /**
   * Empties the response code list; the request-handler code list and the user messages are left
   * as they are.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearRpCode() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearRpCode();
    return this;
  }
  /**
   * Byte-form append to the same response code list that addRpCode fills.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addRpCodeBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addRpCodeBytes(value);
    return this;
  }

  /**
   * Presence flag for the symbol, needed because getSymbol gives the default for both an unset
   * symbol and one set to the default.
   */
  @Override
  public boolean hasSymbol() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasSymbol();
  }
  @Override
  public String getSymbol() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getSymbol();
  }
  @Override
  public ByteString
      getSymbolBytes() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getSymbolBytes();
  }
  /**
   * Writes the symbol as text; setSymbolBytes writes the same field, so the later of the two wins.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setSymbol(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setSymbol(value);
    return this;
  }
  /**
   * Returns the symbol to unset, so hasSymbol becomes false.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearSymbol() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearSymbol();
    return this;
  }
  /**
   * Byte form of setSymbol that replaces the same single symbol field.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setSymbolBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setSymbolBytes(value);
    return this;
  }

  /**
   * Presence flag for the exchange; check it before trusting getExchange when an unset field
   * matters.
   */
  @Override
  public boolean hasExchange() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasExchange();
  }
  @Override
  public String getExchange() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getExchange();
  }
  @Override
  public ByteString
      getExchangeBytes() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getExchangeBytes();
  }
  /**
   * Stores the exchange text; setExchangeBytes shares the field, so the later of the two calls
   * decides the stored value.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setExchange(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setExchange(value);
    return this;
  }
  /**
   * Clears the exchange so hasExchange reports false and the getters return the default.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearExchange() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearExchange();
    return this;
  }
  /**
   * Writes the exchange from ready-made bytes, replacing any text set earlier.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setExchangeBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setExchangeBytes(value);
    return this;
  }

  /**
   * Presence flag for the period; getPeriod alone cannot tell unset from default.
   */
  @Override
  public boolean hasPeriod() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasPeriod();
  }
  @Override
  public String getPeriod() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getPeriod();
  }
  @Override
  public ByteString
      getPeriodBytes() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getPeriodBytes();
  }
  /**
   * Stores the period text; it shares one field with setPeriodBytes.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setPeriod(
      String value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setPeriod(value);
    return this;
  }
  /**
   * Resets the period to unset; nothing else in the builder changes.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearPeriod() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearPeriod();
    return this;
  }
  /**
   * Writes the period as bytes, replacing whatever setPeriod stored.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setPeriodBytes(
      ByteString value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setPeriodBytes(value);
    return this;
  }

  /**
   * Presence flag for the marker, an int field whose getter gives the default when unset.
   */
  @Override
  public boolean hasMarker() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasMarker();
  }
  @Override
  public int getMarker() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getMarker();
  }
  /**
   * The marker takes an int, so its values are limited to the signed 32-bit range.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setMarker(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setMarker(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearMarker() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearMarker();
    return this;
  }

  /**
   * Presence flag for the trade count; getNumTrades reads the same as an explicit default when
   * unset.
   */
  @Override
  public boolean hasNumTrades() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasNumTrades();
  }
  @Override
  public long getNumTrades() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getNumTrades();
  }
  /**
   * Takes a long, so counts beyond the int range fit here, unlike the per-price int lists further
   * down.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setNumTrades(long value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setNumTrades(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearNumTrades() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearNumTrades();
    return this;
  }

  /**
   * Presence flag for the total volume field.
   */
  @Override
  public boolean hasVolume() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasVolume();
  }
  @Override
  public long getVolume() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getVolume();
  }
  /**
   * Stores the total volume as a long; nothing here relates it to the bid, ask or profile volumes,
   * which are set independently.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setVolume(long value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setVolume(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearVolume() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearVolume();
    return this;
  }

  /**
   * Presence flag for the bid volume, separate from the flag for the total volume.
   */
  @Override
  public boolean hasBidVolume() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasBidVolume();
  }
  @Override
  public long getBidVolume() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getBidVolume();
  }
  /**
   * Sets the bid volume alone; the builder does not check that bid and ask add up to the total.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setBidVolume(long value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setBidVolume(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearBidVolume() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearBidVolume();
    return this;
  }

  /**
   * Presence flag for the ask volume.
   */
  @Override
  public boolean hasAskVolume() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasAskVolume();
  }
  @Override
  public long getAskVolume() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getAskVolume();
  }
  /**
   * Sets the ask volume as a long with no cross-check against other volume fields.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setAskVolume(long value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setAskVolume(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearAskVolume() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearAskVolume();
    return this;
  }

  /**
   * Presence flag for the open price; a double that is unset and one set to the default look the
   * same through getOpenPrice.
   */
  @Override
  public boolean hasOpenPrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasOpenPrice();
  }
  @Override
  public double getOpenPrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getOpenPrice();
  }
  /**
   * Stores the open price as given; no check against the high and low prices happens here, so a
   * value outside that range is kept.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setOpenPrice(double value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setOpenPrice(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearOpenPrice() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearOpenPrice();
    return this;
  }

  /**
   * Presence flag for the close price.
   */
  @Override
  public boolean hasClosePrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasClosePrice();
  }
  @Override
  public double getClosePrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getClosePrice();
  }
  /**
   * Stores the close price without comparing it to the other prices.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setClosePrice(double value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setClosePrice(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearClosePrice() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearClosePrice();
    return this;
  }

  /**
   * Presence flag for the high price.
   */
  @Override
  public boolean hasHighPrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasHighPrice();
  }
  @Override
  public double getHighPrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getHighPrice();
  }
  /**
   * Stores the high price; nothing here makes it stay at or above the low price.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setHighPrice(double value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setHighPrice(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearHighPrice() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearHighPrice();
    return this;
  }

  /**
   * Presence flag for the low price.
   */
  @Override
  public boolean hasLowPrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).hasLowPrice();
  }
  @Override
  public double getLowPrice() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getLowPrice();
  }
  /**
   * Stores the low price; it is set independently of the high, open and close prices.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setLowPrice(double value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setLowPrice(value);
    return this;
  }
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearLowPrice() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearLowPrice();
    return this;
  }

  /**
   * Read-only view of the profile prices, with the same rule as the other list views: it reflects
   * the list held at call time.
   */
  @Override
  public List getProfilePriceList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfilePriceList());
  }
  /**
   * Count of profile prices; nothing in this builder keeps it equal to the counts of the other
   * profile lists, since each list is changed on its own.
   */
  @Override
  public int getProfilePriceCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfilePriceCount();
  }
  @Override
  public double getProfilePrice(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfilePrice(index);
  }
  /**
   * Overwrites the price at an existing index; the list does not grow.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfilePrice(
      int index, double value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfilePrice(index, value);
    return this;
  }
  /**
   * Appends one price at the end; to keep entries aligned across profile lists, callers must
   * append to each list themselves.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfilePrice(double value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfilePrice(value);
    return this;
  }
  /**
   * Appends all prices from values in iteration order after the existing ones.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfilePrice(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfilePrice(values);
    return this;
  }
  /**
   * Empties only the price list; the other seven profile lists keep their entries, so their
   * lengths can then differ.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfilePrice() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfilePrice();
    return this;
  }

  /**
   * Read-only view of the no-aggressor volumes per profile entry, wrapping the list held at call
   * time.
   */
  @Override
  public List getProfileNoAggressorVolumeList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileNoAggressorVolumeList());
  }
  /**
   * Count for this list only; it can differ from getProfilePriceCount because no method here links
   * the two.
   */
  @Override
  public int getProfileNoAggressorVolumeCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileNoAggressorVolumeCount();
  }
  @Override
  public int getProfileNoAggressorVolume(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileNoAggressorVolume(index);
  }
  /**
   * Entries are int, so a single value above 2147483647 cannot be stored in this list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfileNoAggressorVolume(
      int index, int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfileNoAggressorVolume(index, value);
    return this;
  }
  /**
   * Appends one int volume at the end of this list alone.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfileNoAggressorVolume(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfileNoAggressorVolume(value);
    return this;
  }
  /**
   * Appends each element of values in order after the current entries.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfileNoAggressorVolume(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfileNoAggressorVolume(values);
    return this;
  }
  /**
   * Empties this volume list without touching the other profile lists.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfileNoAggressorVolume() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfileNoAggressorVolume();
    return this;
  }

  /**
   * Read-only view of the bid volumes per profile entry.
   */
  @Override
  public List getProfileBidVolumeList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileBidVolumeList());
  }
  /**
   * Length of the bid volume list, kept independently of every other profile list.
   */
  @Override
  public int getProfileBidVolumeCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileBidVolumeCount();
  }
  @Override
  public int getProfileBidVolume(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileBidVolume(index);
  }
  /**
   * Replaces an existing entry; index must be below getProfileBidVolumeCount.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfileBidVolume(
      int index, int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfileBidVolume(index, value);
    return this;
  }
  /**
   * Appends one int bid volume; the long total bid volume field is not updated by this.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfileBidVolume(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfileBidVolume(value);
    return this;
  }
  /**
   * Appends all values in iteration order after the present entries.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfileBidVolume(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfileBidVolume(values);
    return this;
  }
  /**
   * Clears only the bid volume profile list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfileBidVolume() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfileBidVolume();
    return this;
  }

  /**
   * Read-only view of the ask volumes per profile entry.
   */
  @Override
  public List getProfileAskVolumeList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileAskVolumeList());
  }
  /**
   * Length of the ask volume list, not tied to any other list's length.
   */
  @Override
  public int getProfileAskVolumeCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileAskVolumeCount();
  }
  @Override
  public int getProfileAskVolume(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileAskVolume(index);
  }
  /**
   * Replaces an existing entry; index must be below getProfileAskVolumeCount.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfileAskVolume(
      int index, int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfileAskVolume(index, value);
    return this;
  }
  /**
   * Appends one int ask volume; the long ask volume field stays as it was.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfileAskVolume(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfileAskVolume(value);
    return this;
  }
  /**
   * Appends all values in iteration order after the present entries.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfileAskVolume(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfileAskVolume(values);
    return this;
  }
  /**
   * Clears only the ask volume profile list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfileAskVolume() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfileAskVolume();
    return this;
  }

  /**
   * Read-only view of the no-aggressor trade counts per profile entry.
   */
  @Override
  public List getProfileNoAggressorTradesList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileNoAggressorTradesList());
  }
  /**
   * Length of this trade count list, changed only through its own mutators.
   */
  @Override
  public int getProfileNoAggressorTradesCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileNoAggressorTradesCount();
  }
  @Override
  public int getProfileNoAggressorTrades(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileNoAggressorTrades(index);
  }
  /**
   * Trade counts here are int, unlike the long getNumTrades total, and must be written at an
   * existing index.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfileNoAggressorTrades(
      int index, int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfileNoAggressorTrades(index, value);
    return this;
  }
  /**
   * Appends one count; the total trade count field is not recomputed from the profile lists.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfileNoAggressorTrades(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfileNoAggressorTrades(value);
    return this;
  }
  /**
   * Appends every value in iteration order after the existing counts.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfileNoAggressorTrades(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfileNoAggressorTrades(values);
    return this;
  }
  /**
   * Empties only the no-aggressor trade list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfileNoAggressorTrades() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfileNoAggressorTrades();
    return this;
  }

  /**
   * Read-only view of the bid-aggressor trade counts per profile entry.
   */
  @Override
  public List getProfileBidAggressorTradesList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileBidAggressorTradesList());
  }
  /**
   * Length of this list, independent of the other profile lists.
   */
  @Override
  public int getProfileBidAggressorTradesCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileBidAggressorTradesCount();
  }
  @Override
  public int getProfileBidAggressorTrades(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileBidAggressorTrades(index);
  }
  /**
   * Writes at an existing index; index must be below getProfileBidAggressorTradesCount.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfileBidAggressorTrades(
      int index, int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfileBidAggressorTrades(index, value);
    return this;
  }
  /**
   * Appends one int count to the end of this list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfileBidAggressorTrades(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfileBidAggressorTrades(value);
    return this;
  }
  /**
   * Appends every value in iteration order after the existing counts.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfileBidAggressorTrades(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfileBidAggressorTrades(values);
    return this;
  }
  /**
   * Empties only the bid-aggressor trade list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfileBidAggressorTrades() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfileBidAggressorTrades();
    return this;
  }

  /**
   * Read-only view of the ask-aggressor trade counts per profile entry.
   */
  @Override
  public List getProfileAskAggressorTradesList() {
    return Collections.unmodifiableList(
        ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileAskAggressorTradesList());
  }
  /**
   * Length of this list, independent of the other profile lists.
   */
  @Override
  public int getProfileAskAggressorTradesCount() {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileAskAggressorTradesCount();
  }
  @Override
  public int getProfileAskAggressorTrades(int index) {
    return ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).getProfileAskAggressorTrades(index);
  }
  /**
   * Writes at an existing index; index must be below getProfileAskAggressorTradesCount.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder setProfileAskAggressorTrades(
      int index, int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).setProfileAskAggressorTrades(index, value);
    return this;
  }
  /**
   * Appends one int count to the end of this list.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addProfileAskAggressorTrades(int value) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addProfileAskAggressorTrades(value);
    return this;
  }
  /**
   * Appends every value in iteration order after the existing counts.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder addAllProfileAskAggressorTrades(
      Iterable values) {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).addAllProfileAskAggressorTrades(values);
    return this;
  }
  /**
   * Empties only the ask-aggressor trade list; as with every mutator here, copyOnWrite runs first
   * so a previously built message keeps its entries.
   */
  public ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars$Builder clearProfileAskAggressorTrades() {
    copyOnWrite();
    ((ResponseVolumeProfileMinuteBarsOuterClass$ResponseVolumeProfileMinuteBars) instance).clearProfileAskAggressorTrades();
    return this;
  }
}
