/*
 * Provides a chained, mutable way to fill in a protobuf-lite request message with an int template
 * id, a repeated list of user message strings, and three string ids named fcm, ib and account.
 * Every reader forwards to the wrapped instance. Every writer first calls copyOnWrite, then
 * forwards to the message's package-private mutator and returns this builder. The message holds
 * all the state, including presence bits, null checks and list copying; the builder keeps nothing
 * but that instance.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implements the same read interface as the message, so code that only reads can accept either a
 * builder or a finished message.
 */
public final class RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder extends GeneratedMessageLite.Builder<RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates, RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder> implements RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdatesOrBuilder {
   /**
    * Package-private: callers get builders from the message's newBuilder methods, which reach this
    * constructor through the NEW_BUILDER case.
    */
   RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder() {
      // Starts from the shared default instance; copyOnWrite swaps in a private copy before the
      // first change, so the default instance is never altered.
      super(RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasTemplateId() {
      // True only after setTemplateId, even when the value set is 0, because presence is stored as
      // bit 1 of the message's mask rather than inferred from a nonzero value.
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getTemplateId();
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setTemplateId(int value) {
      // Must come before the mutation: if build() has already handed out the current instance,
      // this copies it so the built message stays unchanged.
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setTemplateId(value);
      // Returns this builder so calls can be chained, e.g.
      // newBuilder().setTemplateId(7).addUserMsg("a").
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder clearTemplateId() {
      // clearTemplateId clears bit 1 and zeroes the value, so hasTemplateId turns false again.
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List getUserMsgList() {
      // Wrapped read-only so callers cannot change the list without going through copyOnWrite.
      return Collections.unmodifiableList(((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      // Throws IndexOutOfBoundsException unless index is from 0 to getUserMsgCount() minus one.
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      // Encodes the stored string to UTF-8 anew on each call; nothing is cached.
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getUserMsgBytes(index);
   }

   /**
    * Only replaces an existing entry, so index must already be below getUserMsgCount(); a null
    * value throws NullPointerException in the message.
    */
   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends at the end of the list; a null value throws NullPointerException before the list is
    * touched.
    */
   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Appends the elements of value in iteration order; null handling is left to
    * AbstractMessageLite.addAll.
    */
   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder addAllUserMsg(Iterable value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).addAllUserMsg(value);
      return this;
   }

   /**
    * Swaps in the shared empty list instead of emptying the current one, so the next add makes a
    * fresh mutable copy.
    */
   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder clearUserMsg() {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).clearUserMsg();
      return this;
   }

   /**
    * Stores the UTF-8 decoding of value as a string, so getUserMsgBytes re-encodes it later; a
    * null ByteString throws NullPointerException.
    */
   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).addUserMsgBytes(value);
      return this;
   }

   @Override
   public boolean hasFcmId() {
      // Reads presence bit 2, so an explicitly set empty string still reports true.
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).hasFcmId();
   }

   @Override
   public String getFcmId() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getFcmId();
   }

   @Override
   public ByteString getFcmIdBytes() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getFcmIdBytes();
   }

   /**
    * Sets bit 2 along with the value; a null value throws NullPointerException before either
    * changes.
    */
   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setFcmId(String value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setFcmId(value);
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder clearFcmId() {
      // Clears bit 2 and restores the default instance's value.
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).clearFcmId();
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setFcmIdBytes(ByteString value) {
      // Stores the UTF-8 decoding of value and marks bit 2, just like setFcmId.
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setFcmIdBytes(value);
      return this;
   }

   @Override
   public boolean hasIbId() {
      // Reads presence bit 4; setIbId and setIbIdBytes set it, clearIbId removes it.
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).hasIbId();
   }

   @Override
   public String getIbId() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getIbId();
   }

   @Override
   public ByteString getIbIdBytes() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getIbIdBytes();
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setIbId(String value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setIbId(value);
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder clearIbId() {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).clearIbId();
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setIbIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setIbIdBytes(value);
      return this;
   }

   @Override
   public boolean hasAccountId() {
      // Reads presence bit 8. After setTemplateId(7) and setAccountId("A1"), the mask is 1 | 8 =
      // 9, so this and hasTemplateId are true while hasFcmId and hasIbId stay false.
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).hasAccountId();
   }

   @Override
   public String getAccountId() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getAccountId();
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).getAccountIdBytes();
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setAccountId(String value) {
      // A null value throws NullPointerException; otherwise bit 8 and the value are set together.
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setAccountId(value);
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder clearAccountId() {
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).clearAccountId();
      return this;
   }

   public RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates$Builder setAccountIdBytes(ByteString value) {
      // Decodes value as UTF-8 and marks bit 8; a null ByteString throws NullPointerException.
      this.copyOnWrite();
      ((RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates)this.instance).setAccountIdBytes(value);
      return this;
   }
}
