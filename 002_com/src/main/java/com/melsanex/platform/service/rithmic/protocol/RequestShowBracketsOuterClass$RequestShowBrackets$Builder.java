/*
 * Mutable builder for the show-brackets request message. Every read forwards to the message held
 * in the inherited instance field. Every change first calls copyOnWrite, which gives the builder
 * its own mutable copy so that a message already returned by build(), or the shared default
 * instance, stays unchanged. It then calls the message's package-private mutator and returns this,
 * so calls can be chained. templateId and the three id strings carry presence bits, while the
 * repeated userMsg list has none.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestShowBracketsOuterClass$RequestShowBrackets$Builder extends GeneratedMessageLite.Builder<RequestShowBracketsOuterClass$RequestShowBrackets, RequestShowBracketsOuterClass$RequestShowBrackets$Builder> implements RequestShowBracketsOuterClass$RequestShowBracketsOrBuilder {

   /**
    * Starts from the default instance, so every has method is false, the strings are "" and the
    * list is empty until a setter runs.
    */
   RequestShowBracketsOuterClass$RequestShowBrackets$Builder() {
      super(RequestShowBracketsOuterClass$RequestShowBrackets.DEFAULT_INSTANCE);
   }

   public boolean hasTemplateId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).hasTemplateId();
   }

   /**
    * Returns 0 when the field was never set, so use hasTemplateId to tell an unset field from an
    * explicit 0.
    */
   public int getTemplateId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getTemplateId();
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setTemplateId(int value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setTemplateId(value);
      return this;
   }

   /**
    * Clears presence bit 1 and resets the value to 0, which makes hasTemplateId false again.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder clearTemplateId() {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).clearTemplateId();
      return this;
   }

   /**
    * The list is wrapped read-only, so changes must go through the add, set and clear methods
    * below, which run copyOnWrite first.
    */
   public List getUserMsgList() {
      return Collections.unmodifiableList(((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getUserMsgList());
   }

   public int getUserMsgCount() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getUserMsgCount();
   }

   /**
    * Index must lie in 0 to getUserMsgCount()-1; for example, with two messages, index 2 fails on
    * the list lookup.
    */
   public String getUserMsg(int index) {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getUserMsg(index);
   }

   /**
    * Encodes the stored string as UTF-8 on each call rather than keeping a byte copy.
    */
   public ByteString getUserMsgBytes(int index) {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces an existing entry only, so the index must already exist; a null value makes the
    * message throw NullPointerException through value.getClass().
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends to the end of the list; a null value throws NullPointerException before the list is
    * touched.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Appends the elements in iteration order after the existing entries; it does not replace them.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder addAllUserMsg(Iterable values) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Swaps in the shared empty list instead of emptying the current one in place.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder clearUserMsg() {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).clearUserMsg();
      return this;
   }

   /**
    * Decodes the bytes as UTF-8 and stores the resulting String, so getUserMsgBytes re-encodes it
    * later.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).addUserMsgBytes(value);
      return this;
   }

   public boolean hasFcmId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).hasFcmId();
   }

   /**
    * Returns "" when unset; hasFcmId reads presence bit 2 to tell unset from an explicit "".
    */
   public String getFcmId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getFcmId();
   }

   public ByteString getFcmIdBytes() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getFcmIdBytes();
   }

   /**
    * A null value throws NullPointerException; otherwise this sets presence bit 2.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setFcmId(String value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setFcmId(value);
      return this;
   }

   /**
    * Clears bit 2 and restores the default instance's value, "".
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder clearFcmId() {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).clearFcmId();
      return this;
   }

   /**
    * The bytes are decoded as UTF-8 before bit 2 is set.
    */
   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setFcmIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setFcmIdBytes(value);
      return this;
   }

   /**
    * Presence is bit 4 of the message's bit field; the setters and clear below maintain it just as
    * for fcmId.
    */
   public boolean hasIbId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).hasIbId();
   }

   public String getIbId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getIbId();
   }

   public ByteString getIbIdBytes() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getIbIdBytes();
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setIbId(String value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setIbId(value);
      return this;
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder clearIbId() {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).clearIbId();
      return this;
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setIbIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setIbIdBytes(value);
      return this;
   }

   /**
    * Presence is bit 8; set, clear and the byte setter follow the same pattern as fcmId.
    */
   public boolean hasAccountId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).hasAccountId();
   }

   public String getAccountId() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getAccountId();
   }

   public ByteString getAccountIdBytes() {
      return ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).getAccountIdBytes();
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setAccountId(String value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setAccountId(value);
      return this;
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder clearAccountId() {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).clearAccountId();
      return this;
   }

   public RequestShowBracketsOuterClass$RequestShowBrackets$Builder setAccountIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestShowBracketsOuterClass$RequestShowBrackets)this.instance).setAccountIdBytes(value);
      return this;
   }

}
