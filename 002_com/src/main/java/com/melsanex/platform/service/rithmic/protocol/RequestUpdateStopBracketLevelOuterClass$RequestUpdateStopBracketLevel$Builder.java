/*
 * Protobuf-lite builder for a request that updates a stop bracket level. The request holds a
 * template id, a repeated list of user message strings, FCM, IB, account and basket identifiers, a
 * level and a stop-tick count. Every getter reads the wrapped message in this.instance directly.
 * Every setter, adder and clearer first calls copyOnWrite and only then changes that instance, so
 * a message already returned by build() stays as it was. Writers return this, so calls chain, as
 * in setAccountId("A1").setLevel(2).setStopTicks(8) followed by build().
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder extends GeneratedMessageLite.Builder<RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel, RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder> implements RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevelOrBuilder {
   /**
    * The builder starts by wrapping the shared default instance, and the first copyOnWrite swaps
    * in a private copy before any field is written, so the default itself is never changed.
    */
   RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder() {
      super(RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel.DEFAULT_INSTANCE);
   }

   /**
    * Reads skip copyOnWrite because reading cannot change a message that earlier build() results
    * may share.
    */
   @Override
   public boolean hasTemplateId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getTemplateId();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setTemplateId(int value) {
      // copyOnWrite has to come before the write; without it this setter could alter a message
      // already returned by build().
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setTemplateId(value);
      return this;
   }

   /**
    * Like every clearer here, this goes through copyOnWrite, so clearing after build() leaves the
    * built message's template id as it was.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearTemplateId() {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List<String> getUserMsgList() {
      // The list is wrapped read-only so callers cannot change it behind the builder and skip
      // copyOnWrite; changes go through setUserMsg, addUserMsg, addAllUserMsg or clearUserMsg.
      return Collections.unmodifiableList(((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      // The count follows the adders: after addUserMsg("a") and addAllUserMsg of [b, c], this
      // returns 3.
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getUserMsg(index);
   }

   /**
    * This returns the element at the given index as a ByteString instead of a String.
    */
   @Override
   public ByteString getUserMsgBytes(int index) {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getUserMsgBytes(index);
   }

   /**
    * This replaces an existing entry and does not append, so [a, b, c] becomes [a, x, c] after
    * setUserMsg(1, "x") and the count stays 3.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * A single call triggers one copyOnWrite and one append to the end of the list.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * One copyOnWrite covers the whole batch, and the values are appended in iteration order after
    * existing entries. With [a] present, adding [b, c] gives getUserMsg(2) equal to c.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder addAllUserMsg(Iterable<String> values) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * After this call getUserMsgCount returns 0 until entries are added again.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearUserMsg() {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearUserMsg();
      return this;
   }

   /**
    * This is the ByteString counterpart of addUserMsg, appending one entry given as bytes.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).addUserMsgBytes(value);
      return this;
   }

   /**
    * The FCM id, IB id, account id and basket id each come as a presence check, String and
    * ByteString getters, String and ByteString setters and a clearer.
    */
   @Override
   public boolean hasFcmId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasFcmId();
   }

   @Override
   public String getFcmId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getFcmId();
   }

   /**
    * This reads the same field as getFcmId, returned as a ByteString.
    */
   @Override
   public ByteString getFcmIdBytes() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getFcmIdBytes();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setFcmId(String value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setFcmId(value);
      return this;
   }

   /**
    * Clearing goes through copyOnWrite like a set, so it never touches a built message.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearFcmId() {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearFcmId();
      return this;
   }

   /**
    * This writes the same field as setFcmId but takes bytes, so a later getFcmId reads what was
    * stored here.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setFcmIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setFcmIdBytes(value);
      return this;
   }

   @Override
   public boolean hasIbId() {
      // This reports presence of the IB id in the current instance and copies nothing.
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasIbId();
   }

   @Override
   public String getIbId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getIbId();
   }

   @Override
   public ByteString getIbIdBytes() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getIbIdBytes();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setIbId(String value) {
      // Like setFcmId, this copies first and then writes, so an earlier build() result keeps its
      // old IB id.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setIbId(value);
      return this;
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearIbId() {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearIbId();
      return this;
   }

   /**
    * This is the ByteString form of setIbId; both store into one field.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setIbIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setIbIdBytes(value);
      return this;
   }

   @Override
   public boolean hasAccountId() {
      // Presence here reflects the latest set or clear on this builder's own instance.
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasAccountId();
   }

   @Override
   public String getAccountId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getAccountId();
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getAccountIdBytes();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setAccountId(String value) {
      // The account id is written through copyOnWrite, so one builder can set different accounts
      // between build() calls without changing the earlier messages.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setAccountId(value);
      return this;
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearAccountId() {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearAccountId();
      return this;
   }

   /**
    * This is the ByteString counterpart of setAccountId and writes the same field.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setAccountIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setAccountIdBytes(value);
      return this;
   }

   @Override
   public boolean hasBasketId() {
      // This reports presence of the basket id on the builder's current instance.
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasBasketId();
   }

   @Override
   public String getBasketId() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getBasketId();
   }

   @Override
   public ByteString getBasketIdBytes() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getBasketIdBytes();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setBasketId(String value) {
      // Setting the basket id copies first, like every writer in this builder.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setBasketId(value);
      return this;
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearBasketId() {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearBasketId();
      return this;
   }

   /**
    * This is the ByteString form of setBasketId; either setter overwrites the other's value.
    */
   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setBasketIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setBasketIdBytes(value);
      return this;
   }

   @Override
   public boolean hasLevel() {
      // The level is an int field with its own presence check, read straight from the instance.
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasLevel();
   }

   @Override
   public int getLevel() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getLevel();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setLevel(int value) {
      // The value passes to the instance unchanged; no range check happens in the builder.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setLevel(value);
      return this;
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearLevel() {
      // Clearing the level goes through copyOnWrite like any other write.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearLevel();
      return this;
   }

   @Override
   public boolean hasStopTicks() {
      // The stop-tick count is an int field with its own presence check, read without copying.
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).hasStopTicks();
   }

   @Override
   public int getStopTicks() {
      return ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).getStopTicks();
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder setStopTicks(int value) {
      // For example, setStopTicks(8) after build() leaves the built message's value as it was and
      // stores 8 only in the new copy.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).setStopTicks(value);
      return this;
   }

   public RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel$Builder clearStopTicks() {
      // This clears the stop-tick field through copyOnWrite, like the other clearers.
      this.copyOnWrite();
      ((RequestUpdateStopBracketLevelOuterClass$RequestUpdateStopBracketLevel)this.instance).clearStopTicks();
      return this;
   }
}
