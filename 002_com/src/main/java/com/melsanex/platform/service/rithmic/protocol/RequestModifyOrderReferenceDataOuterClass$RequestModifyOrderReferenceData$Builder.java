/*
 * Builds the modify-order-reference-data request one field at a time before it becomes a finished
 * message. Every read delegates to the message held in the inherited instance field. Every write
 * first calls copyOnWrite, so a message already produced from this builder is not altered, then
 * forwards the change to that instance and returns the builder so calls can be chained. The fields
 * are an int template id, a repeated list of user-message strings, and five optional strings (user
 * tag, fcm id, ib id, account id, basket id), each with has, get, byte-string get, set, clear and
 * byte-string set accessors.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder extends GeneratedMessageLite.Builder<RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData, RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder> implements RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceDataOrBuilder {
   /**
    * Starts from the message's shared default instance, so every field reads as unset until a
    * setter runs.
    */
   RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder() {
      super(RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasTemplateId() {
      // Reports presence rather than value, so a template id explicitly set to 0 can be told apart
      // from one never set.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getTemplateId();
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setTemplateId(int value) {
      // Needed before any mutation: if build() already returned message A, a later
      // setTemplateId(7) works on a copy, so A keeps its old template id while the builder now
      // reports 7.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setTemplateId(value);
      // Returning the builder lets calls be chained, e.g. setTemplateId(1).setAccountId(x).
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearTemplateId() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List<String> getUserMsgList() {
      // Wrapped read-only so callers cannot edit the list directly and skip copyOnWrite, and all
      // changes go through the setters and adders.
      return Collections.unmodifiableList(((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      // After addUserMsg("a") then addUserMsg("b"), this returns 2.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      // The index is passed straight through, so range checking is left to the message. In the
      // two-item example, getUserMsg(1) returns "b".
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      // Gives the same list entry as raw bytes instead of a String.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces an existing entry in place; it does not grow the list.
    */
   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends one entry after any existing ones, raising the count by one.
    */
   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).addUserMsg(value);
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder addAllUserMsg(Iterable values) {
      // Copy-on-write runs once for the whole batch, not once per element.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).addAllUserMsg(values);
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearUserMsg() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearUserMsg();
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder addUserMsgBytes(ByteString value) {
      // Appends an entry given as raw bytes rather than as a String.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).addUserMsgBytes(value);
      return this;
   }

   @Override
   public boolean hasUserTag() {
      // Same presence check as hasTemplateId, so an empty string that was explicitly set is still
      // distinct from never set.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).hasUserTag();
   }

   @Override
   public String getUserTag() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getUserTag();
   }

   @Override
   public ByteString getUserTagBytes() {
      // Returns the user tag as raw bytes, for callers that already work with ByteString.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getUserTagBytes();
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setUserTag(String value) {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setUserTag(value);
      // The String and ByteString setters write the same field, so whichever is called last wins.
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearUserTag() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearUserTag();
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setUserTagBytes(ByteString value) {
      // Byte-string form of setUserTag, taking the value as raw bytes instead of a String.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setUserTagBytes(value);
      return this;
   }

   @Override
   public boolean hasFcmId() {
      // Fcm id follows the same has, get, set and clear pattern as the user tag.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).hasFcmId();
   }

   @Override
   public String getFcmId() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getFcmId();
   }

   @Override
   public ByteString getFcmIdBytes() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getFcmIdBytes();
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setFcmId(String value) {
      // Goes through copyOnWrite like every other writer, so an earlier built message keeps its
      // old fcm id.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setFcmId(value);
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearFcmId() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearFcmId();
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setFcmIdBytes(ByteString value) {
      // Stores the fcm id from raw bytes, skipping the String form.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setFcmIdBytes(value);
      return this;
   }

   @Override
   public boolean hasIbId() {
      // Ib id is another optional string with its own presence flag, independent of the others.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).hasIbId();
   }

   @Override
   public String getIbId() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getIbId();
   }

   @Override
   public ByteString getIbIdBytes() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getIbIdBytes();
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setIbId(String value) {
      // Returns the builder, so the ib id and account id can be set in one chained expression.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setIbId(value);
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearIbId() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearIbId();
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setIbIdBytes(ByteString value) {
      // Byte-string form of setIbId.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setIbIdBytes(value);
      return this;
   }

   @Override
   public boolean hasAccountId() {
      // Account id presence is tracked separately, so clearing it leaves the other identifiers
      // untouched.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).hasAccountId();
   }

   @Override
   public String getAccountId() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getAccountId();
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getAccountIdBytes();
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setAccountId(String value) {
      // Passes the value to the message unchanged; any checks on it happen there.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setAccountId(value);
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearAccountId() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearAccountId();
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setAccountIdBytes(ByteString value) {
      // Byte-string form of setAccountId, writing the same field.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setAccountIdBytes(value);
      return this;
   }

   @Override
   public boolean hasBasketId() {
      // Basket id is the last optional string, following the same accessor pattern.
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).hasBasketId();
   }

   @Override
   public String getBasketId() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getBasketId();
   }

   @Override
   public ByteString getBasketIdBytes() {
      return ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).getBasketIdBytes();
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setBasketId(String value) {
      // Like the other setters, this copies first and then mutates, so a message already built
      // from this builder is unaffected.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setBasketId(value);
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder clearBasketId() {
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).clearBasketId();
      return this;
   }

   public RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData$Builder setBasketIdBytes(ByteString value) {
      // Byte-string form of setBasketId, taking the value as raw bytes.
      this.copyOnWrite();
      ((RequestModifyOrderReferenceDataOuterClass$RequestModifyOrderReferenceData)this.instance).setBasketIdBytes(value);
      return this;
   }
}
