/*
 * Mutable builder for the instrument-by-underlying request message, wrapping a message instance
 * held by the protobuf lite base class. Every getter reads straight from that instance. Every
 * setter, adder and clearer first calls copyOnWrite, so a message already returned by build() is
 * left unchanged, then forwards to the message's package-private mutator and returns this for
 * chaining. The template ID and the three string fields each have a presence bit, so a has* call
 * tells whether a set* ran since the last clear*, not whether the value differs from its default.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder extends GeneratedMessageLite.Builder<RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying, RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder> implements RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlyingOrBuilder {
   /**
    * Starts from the shared default instance; the first copyOnWrite replaces it with a private
    * mutable copy, so the default itself is never written.
    */
   RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder() {
      super(RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.DEFAULT_INSTANCE);
   }

   /**
    * True only after setTemplateId; setTemplateId(0) still reports true because presence is a
    * separate bit from the value.
    */
   public boolean hasTemplateId() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).hasTemplateId();
   }

   public int getTemplateId() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getTemplateId();
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setTemplateId(int value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setTemplateId(value);
      return this;
   }

   /**
    * Drops the presence bit and resets the value to 0, so hasTemplateId turns false and
    * getTemplateId returns 0.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder clearTemplateId() {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).clearTemplateId();
      return this;
   }

   /**
    * Wrapped read-only so callers cannot bypass copyOnWrite by editing the message's list
    * directly; changes must go through setUserMsg, addUserMsg or clearUserMsg.
    */
   public List getUserMsgList() {
      return Collections.unmodifiableList(((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getUserMsgList());
   }

   public int getUserMsgCount() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getUserMsgCount();
   }

   /**
    * Index must be in the range 0 to getUserMsgCount() minus one, otherwise the list lookup
    * throws.
    */
   public String getUserMsg(int index) {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getUserMsg(index);
   }

   /**
    * Builds a fresh UTF-8 encoding of the stored string on every call rather than caching it.
    */
   public ByteString getUserMsgBytes(int index) {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getUserMsgBytes(index);
   }

   /**
    * A null value throws NullPointerException in the message before anything is stored; the index
    * must already exist, since this replaces an entry and never appends.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setUserMsg(index, value);
      return this;
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * All elements are appended in iteration order after any existing entries, with the list made
    * mutable first.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder addAllUserMsg(Iterable values) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Swaps in the shared empty list instead of emptying the current one, so the next add makes a
    * fresh mutable copy.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder clearUserMsg() {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).clearUserMsg();
      return this;
   }

   /**
    * The bytes are decoded as UTF-8 and stored as a string, so getUserMsgBytes returns a
    * re-encoded copy rather than this ByteString.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).addUserMsgBytes(value);
      return this;
   }

   public boolean hasUnderlyingSymbol() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).hasUnderlyingSymbol();
   }

   /**
    * Returns the empty string when the field was never set or was cleared; use hasUnderlyingSymbol
    * to tell that apart from an explicit empty value.
    */
   public String getUnderlyingSymbol() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getUnderlyingSymbol();
   }

   public ByteString getUnderlyingSymbolBytes() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getUnderlyingSymbolBytes();
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setUnderlyingSymbol(String value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setUnderlyingSymbol(value);
      return this;
   }

   /**
    * Resets to the default instance's value, which is the empty string, and clears the field's
    * presence bit.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder clearUnderlyingSymbol() {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).clearUnderlyingSymbol();
      return this;
   }

   /**
    * A null argument fails when toStringUtf8 is called on it, before the presence bit is set.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setUnderlyingSymbolBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setUnderlyingSymbolBytes(value);
      return this;
   }

   /**
    * Presence is tracked separately from the value, so an explicit setExchange("") still makes
    * this true.
    */
   public boolean hasExchange() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).hasExchange();
   }

   public String getExchange() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getExchange();
   }

   public ByteString getExchangeBytes() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getExchangeBytes();
   }

   /**
    * A null value throws NullPointerException; on success both the value and its presence bit are
    * set.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setExchange(String value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setExchange(value);
      return this;
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder clearExchange() {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).clearExchange();
      return this;
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setExchangeBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setExchangeBytes(value);
      return this;
   }

   public boolean hasExpirationDate() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).hasExpirationDate();
   }

   public String getExpirationDate() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getExpirationDate();
   }

   public ByteString getExpirationDateBytes() {
      return ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).getExpirationDateBytes();
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setExpirationDate(String value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setExpirationDate(value);
      return this;
   }

   /**
    * Restores the empty string and the unset state, so a later build omits this field when
    * serialized.
    */
   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder clearExpirationDate() {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).clearExpirationDate();
      return this;
   }

   public RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder setExpirationDateBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying)this.instance).setExpirationDateBytes(value);
      return this;
   }
}
