/*
 * Mutable builder for the volume-at-price request. Every getter reads from the message instance
 * the builder wraps. Every setter or clear first calls copyOnWrite, then forwards to the message's
 * package-private mutator and returns this, so calls can be chained. Presence of templateId,
 * symbol and exchange is tracked by bits 1, 2 and 4 of the message's bitField0_, and userMsg is a
 * repeated string list.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder extends GeneratedMessageLite.Builder<RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice, RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder> implements RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPriceOrBuilder {
   /**
    * Package-private, so a builder comes from the message's newBuilder(), which reaches this
    * constructor through the NEW_BUILDER case of dynamicMethod; starting from DEFAULT_INSTANCE
    * means an untouched builder reports no fields present.
    */
   RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder() {
      super(RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice.DEFAULT_INSTANCE);
   }

   /**
    * Reports presence, not value: after clearTemplateId the id reads 0 and this returns false,
    * while setTemplateId(0) makes it return true.
    */
   public boolean hasTemplateId() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).hasTemplateId();
   }

   public int getTemplateId() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getTemplateId();
   }

   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder setTemplateId(int value) {
      // copyOnWrite must run before the mutation so the change does not reach an instance still
      // shared with an already built message.
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).setTemplateId(value);
      return this;
   }

   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder clearTemplateId() {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).clearTemplateId();
      return this;
   }

   public List getUserMsgList() {
      // The list is wrapped as unmodifiable so callers cannot skip copyOnWrite by editing it
      // directly; changes go through setUserMsg, addUserMsg or addAllUserMsg.
      return Collections.unmodifiableList(((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getUserMsgList());
   }

   public int getUserMsgCount() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getUserMsgCount();
   }

   public String getUserMsg(int index) {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getUserMsg(index);
   }

   public ByteString getUserMsgBytes(int index) {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces an existing entry and never grows the list; a null value throws NullPointerException
    * at the message's value.getClass() check.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends at the end; the message first swaps a non-modifiable list for a mutable copy, so the
    * shared empty list is never written.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).addUserMsg(value);
      return this;
   }

   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder addAllUserMsg(Iterable values) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).addAllUserMsg(values);
      return this;
   }

   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder clearUserMsg() {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).clearUserMsg();
      return this;
   }

   /**
    * The bytes are decoded as UTF-8 and stored as a String, so getUserMsgBytes re-encodes them on
    * each read.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).addUserMsgBytes(value);
      return this;
   }

   public boolean hasSymbol() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).hasSymbol();
   }

   public String getSymbol() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getSymbol();
   }

   public ByteString getSymbolBytes() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getSymbolBytes();
   }

   /**
    * A null value throws NullPointerException before presence bit 2 is set.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder setSymbol(String value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).setSymbol(value);
      return this;
   }

   /**
    * Clears bit 2 and restores the symbol held by the default instance.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder clearSymbol() {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).clearSymbol();
      return this;
   }

   /**
    * Decodes the bytes as UTF-8 before setting bit 2, so the stored value matches what setSymbol
    * would store for the same text.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder setSymbolBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).setSymbolBytes(value);
      return this;
   }

   public boolean hasExchange() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).hasExchange();
   }

   public String getExchange() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getExchange();
   }

   public ByteString getExchangeBytes() {
      return ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).getExchangeBytes();
   }

   /**
    * Exchange uses presence bit 4; as with symbol, null throws NullPointerException and clearing
    * restores the default instance's value.
    */
   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder setExchange(String value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).setExchange(value);
      return this;
   }

   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder clearExchange() {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).clearExchange();
      return this;
   }

   public RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice$Builder setExchangeBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestGetVolumeAtPriceOuterClass$RequestGetVolumeAtPrice)this.instance).setExchangeBytes(value);
      return this;
   }
}
