/*
 * Builds the order history summary request message, which holds an integer template id, a repeated
 * list of user message strings and four optional strings: fcm id, ib id, account id and date.
 * Every getter forwards to the wrapped message instance. Every setter, clearer and adder first
 * calls copyOnWrite and then the instance's package-private mutator, and returns this so calls can
 * be chained. The instance keeps a bit field for the five single-valued fields, so a has-method
 * reports whether a setter has run since the last clear, whatever the value. The repeated field
 * has no presence bit; its size is its only state besides its elements.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * It implements the same read interface as the built message, so code that only reads fields can
 * take either one.
 */
public final class RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder
        extends GeneratedMessageLite.Builder<RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary, RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder> implements RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummaryOrBuilder {
   RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder() {
      // Starts from the shared default instance: no presence bits set, the template id is 0 and
      // the user message list is empty.
      super(RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary.DEFAULT_INSTANCE);
   }

   public boolean hasTemplateId() {
      // Tests bit 1 of the instance's bit field, which is what tells an explicit 0 apart from
      // unset: after setTemplateId(0) this is true and getTemplateId() is 0, and after
      // clearTemplateId() it is false and the getter still returns 0.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).hasTemplateId();
   }

   public int getTemplateId() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getTemplateId();
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setTemplateId(int value) {
      // copyOnWrite must come before the mutation so that a message already returned from build()
      // is not changed by later calls on this builder.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setTemplateId(value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder clearTemplateId() {
      // Clears bit 1 and sets the value back to 0.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).clearTemplateId();
      return this;
   }

   public List getUserMsgList() {
      // The read-only wrapper blocks edits that would skip copyOnWrite. It wraps whatever list the
      // instance holds at call time, and clearUserMsg or a mutable copy can replace that list, so
      // an earlier view may not show later changes.
      return Collections.unmodifiableList(((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getUserMsgList());
   }

   public int getUserMsgCount() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getUserMsgCount();
   }

   public String getUserMsg(int index) {
      // The index goes straight to the list, so it must lie from 0 to getUserMsgCount() - 1.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getUserMsg(index);
   }

   public ByteString getUserMsgBytes(int index) {
      // Encodes the string to UTF-8 again on every call; nothing is cached.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getUserMsgBytes(index);
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setUserMsg(int index, String value) {
      // Replaces an existing element and cannot grow the list. A null value throws
      // NullPointerException before the list changes.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setUserMsg(index, value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder addUserMsg(String value) {
      // The instance copies the list first if it is not modifiable, then appends at the end; null
      // is rejected with NullPointerException.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).addUserMsg(value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder addAllUserMsg(Iterable values) {
      // Appends the values in iteration order after the existing elements.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).addAllUserMsg(values);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder clearUserMsg() {
      // The instance swaps in a fresh empty list rather than emptying the old one in place.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).clearUserMsg();
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder addUserMsgBytes(ByteString value) {
      // The bytes are decoded as UTF-8 before they are stored, so a null ByteString fails with
      // NullPointerException at the decode step.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).addUserMsgBytes(value);
      return this;
   }

   public boolean hasFcmId() {
      // Bit 2 marks fcm id as set.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).hasFcmId();
   }

   public String getFcmId() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getFcmId();
   }

   public ByteString getFcmIdBytes() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getFcmIdBytes();
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setFcmId(String value) {
      // The null check runs before the bit is set, so a rejected call leaves the old value and its
      // presence as they were.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setFcmId(value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder clearFcmId() {
      // Clears bit 2 and restores the default instance's value.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).clearFcmId();
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setFcmIdBytes(ByteString value) {
      // The decode runs before bit 2 is set, so a failed decode does not mark the field present.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setFcmIdBytes(value);
      return this;
   }

   public boolean hasIbId() {
      // Bit 4 marks ib id as set.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).hasIbId();
   }

   public String getIbId() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getIbId();
   }

   public ByteString getIbIdBytes() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getIbIdBytes();
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setIbId(String value) {
      // Rejects null in the same way as setFcmId, before changing anything.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setIbId(value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder clearIbId() {
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).clearIbId();
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setIbIdBytes(ByteString value) {
      // Decodes the UTF-8 bytes first and sets bit 4 only after that.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setIbIdBytes(value);
      return this;
   }

   public boolean hasAccountId() {
      // Bit 8 marks account id as set.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).hasAccountId();
   }

   public String getAccountId() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getAccountId();
   }

   public ByteString getAccountIdBytes() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getAccountIdBytes();
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setAccountId(String value) {
      // No format check is done here; any non-null string is stored as given.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setAccountId(value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder clearAccountId() {
      // Clears bit 8 and restores the default instance's value.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).clearAccountId();
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setAccountIdBytes(ByteString value) {
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setAccountIdBytes(value);
      return this;
   }

   public boolean hasDate() {
      // Bit 16 marks date as set.
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).hasDate();
   }

   public String getDate() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getDate();
   }

   public ByteString getDateBytes() {
      return ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).getDateBytes();
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setDate(String value) {
      // The date is stored as a plain string, and this builder does not parse or check its format.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setDate(value);
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder clearDate() {
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).clearDate();
      return this;
   }

   public RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary$Builder setDateBytes(ByteString value) {
      // Decodes the UTF-8 bytes first and sets bit 16 only after that.
      this.copyOnWrite();
      ((RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary) this.instance).setDateBytes(value);
      return this;
   }
}
