/*
 * Builds a summary response message holding a template id and two string lists, user messages and
 * rp codes. Every mutator first calls copyOnWrite, so the default instance or an already built
 * message is never changed in place. It then forwards to the message's package-private method of
 * the same name and returns this, so calls can be chained. Getters read the current instance
 * directly.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder extends GeneratedMessageLite.Builder<ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary, ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder> implements ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummaryOrBuilder {
   /**
    * Package-private, so builders come from newBuilder or the NEW_BUILDER case of the message's
    * dynamicMethod; it starts from the shared default instance, which copyOnWrite leaves
    * untouched.
    */
   ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder() {
      super(ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary.DEFAULT_INSTANCE);
   }

   /**
    * Presence is bit 1 of the message's bitField0_, so an explicit setTemplateId(0) reports true
    * while a fresh or cleared builder reports false.
    */
   @Override
   public boolean hasTemplateId() {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).hasTemplateId();
   }

   /**
    * Returns 0 both when unset and when set to 0; check hasTemplateId to tell them apart.
    */
   @Override
   public int getTemplateId() {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getTemplateId();
   }

   /**
    * Sets the presence bit even when value is 0, so the field still counts as present.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder setTemplateId(int value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).setTemplateId(value);
      return this;
   }

   /**
    * Resets the value to 0 and clears the presence bit (bitField0_ &= -2), so hasTemplateId turns
    * false.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder clearTemplateId() {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).clearTemplateId();
      return this;
   }

   /**
    * Wrapped unmodifiable so the list cannot be edited without passing through copyOnWrite.
    */
   @Override
   public List<String> getUserMsgList() {
      return Collections.<String>unmodifiableList(((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getUserMsgCount();
   }

   /**
    * Index must be in 0 to getUserMsgCount()-1, as with List.get.
    */
   @Override
   public String getUserMsg(int index) {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getUserMsg(index);
   }

   /**
    * Encodes the stored String as UTF-8 on every call rather than caching bytes.
    */
   @Override
   public ByteString getUserMsgBytes(int index) {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces an existing entry only and cannot append; a null value fails on value.getClass()
    * inside the message.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends at the end; null is rejected the same way as in setUserMsg.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Appends the values in iteration order after any existing entries.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder addAllUserMsg(Iterable<String> values) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Swaps in a fresh empty list instead of clearing in place, so the list held by an earlier copy
    * stays intact.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder clearUserMsg() {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).clearUserMsg();
      return this;
   }

   /**
    * Decodes the bytes as UTF-8 and stores a String, so getUserMsgBytes later returns a re-encoded
    * copy and not this object.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).addUserMsgBytes(value);
      return this;
   }

   /**
    * The rp code accessors and mutators mirror the user message ones, using rpCode_ in the message
    * and the same copy and null rules.
    */
   @Override
   public List<String> getRpCodeList() {
      return Collections.<String>unmodifiableList(((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getRpCodeList());
   }

   @Override
   public int getRpCodeCount() {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getRpCodeCount();
   }

   @Override
   public String getRpCode(int index) {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getRpCode(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).getRpCodeBytes(index);
   }

   /**
    * Index must already exist; a null value fails on value.getClass().
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder setRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).setRpCode(index, value);
      return this;
   }

   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder addRpCode(String value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).addRpCode(value);
      return this;
   }

   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder addAllRpCode(Iterable<String> values) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).addAllRpCode(values);
      return this;
   }

   /**
    * Replaces the list with an empty one; existing entries are dropped.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder clearRpCode() {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).clearRpCode();
      return this;
   }

   /**
    * Stored as the UTF-8 decoded String, like addUserMsgBytes.
    */
   public ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary$Builder addRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrderHistorySummaryOuterClass$ResponseShowOrderHistorySummary)this.instance).addRpCodeBytes(value);
      return this;
   }
}
