/*
 * Collects the fields of an account-list response message before it is built, by forwarding every
 * read and write to one wrapped message held in the inherited instance field. Reads go straight to
 * that message. Each write first calls copyOnWrite, then changes the message, then returns the
 * builder so calls can be chained. The message carries one int field, three repeated string lists
 * and seven single string fields, and each string can be read or written as a String or as a
 * ByteString.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implements the shared OrBuilder interface, so code that only reads fields can accept either this
 * builder or a finished message.
 */
public final class ResponseAccountListOuterClass$ResponseAccountList$Builder extends GeneratedMessageLite.Builder<ResponseAccountListOuterClass$ResponseAccountList, ResponseAccountListOuterClass$ResponseAccountList$Builder> implements ResponseAccountListOuterClass$ResponseAccountListOrBuilder {
   /**
    * Package-private, so only code in this package can create one. Passing the shared default
    * message lets the base class start from an empty message without editing the default itself.
    */
   ResponseAccountListOuterClass$ResponseAccountList$Builder() {
      super(ResponseAccountListOuterClass$ResponseAccountList.DEFAULT_INSTANCE);
   }

   /**
    * Presence is reported separately from the value, because getTemplateId gives the field default
    * when unset, so the getter alone cannot tell an absent field from a stored default.
    */
   @Override
   public boolean hasTemplateId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getTemplateId();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setTemplateId(int value) {
      // copyOnWrite must run before the change: if build() has already handed out the current
      // message, it swaps in a private copy, so the built message is not altered under its holder.
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setTemplateId(value);
      // Returning this lets writes chain, for example setTemplateId(7).setAccountId(...) followed
      // by build().
      return this;
   }

   /**
    * Clearing is a write like any other and goes through copyOnWrite, so a message already built
    * keeps its template id.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearTemplateId() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearTemplateId();
      return this;
   }

   /**
    * Wraps the list in a read-only view, so callers cannot add to it directly and skip
    * copyOnWrite; edits must use the add, set and clear methods below.
    */
   @Override
   public List<String> getUserMsgList() {
      return Collections.unmodifiableList(((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      // Counts list entries; for example, after addUserMsg("a") and addUserMsg("b") this returns
      // 2.
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      // Positions are zero-based: continuing the example, getUserMsg(1) gives "b", and
      // setUserMsg(0, "c") turns the list into c, b.
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      // Returns the entry at that position as a ByteString rather than a String, for callers that
      // work with encoded bytes.
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces an existing entry in place and leaves the count unchanged; it never appends, so use
    * addUserMsg to grow the list.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder setUserMsg(int index, String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setUserMsg(index, value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Appends each element in iteration order after the entries already present rather than
    * replacing them, so call clearUserMsg first to overwrite the list.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder addAllUserMsg(Iterable<String> values) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Empties the whole list, so getUserMsgCount then returns zero.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearUserMsg() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearUserMsg();
      return this;
   }

   /**
    * ByteString counterpart of addUserMsg; this builder offers no ByteString setter that replaces
    * an entry by index.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder addUserMsgBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addUserMsgBytes(value);
      return this;
   }

   /**
    * Same access pattern as the user message list: a read-only view over the wrapped list, indexed
    * from zero by the accessors that follow.
    */
   @Override
   public List<String> getRqHandlerRpCodeList() {
      return Collections.unmodifiableList(((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRqHandlerRpCodeList());
   }

   @Override
   public int getRqHandlerRpCodeCount() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRqHandlerRpCodeCount();
   }

   @Override
   public String getRqHandlerRpCode(int index) {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRqHandlerRpCode(index);
   }

   @Override
   public ByteString getRqHandlerRpCodeBytes(int index) {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRqHandlerRpCodeBytes(index);
   }

   /**
    * The index must name an existing entry; the list size stays the same.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder setRqHandlerRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setRqHandlerRpCode(index, value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder addRqHandlerRpCode(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addRqHandlerRpCode(value);
      return this;
   }

   /**
    * A bulk append keeps the existing codes; for example, [x] followed by addAll of [y, z] gives
    * x, y, z in that order.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder addAllRqHandlerRpCode(Iterable<String> values) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addAllRqHandlerRpCode(values);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearRqHandlerRpCode() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearRqHandlerRpCode();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder addRqHandlerRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addRqHandlerRpCodeBytes(value);
      return this;
   }

   /**
    * Third repeated string list, read the same way as the two above it.
    */
   @Override
   public List<String> getRpCodeList() {
      return Collections.unmodifiableList(((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRpCodeList());
   }

   @Override
   public int getRpCodeCount() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRpCodeCount();
   }

   @Override
   public String getRpCode(int index) {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRpCode(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getRpCodeBytes(index);
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setRpCode(index, value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder addRpCode(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addRpCode(value);
      return this;
   }

   /**
    * Like the other bulk adds, this appends after any rpCode entries already present.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder addAllRpCode(Iterable<String> values) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addAllRpCode(values);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearRpCode() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearRpCode();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder addRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).addRpCodeBytes(value);
      return this;
   }

   /**
    * Presence flag for a single string field; as with the template id, it is the only way to tell
    * an unset field from one set to the default.
    */
   @Override
   public boolean hasFcmId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasFcmId();
   }

   @Override
   public String getFcmId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getFcmId();
   }

   @Override
   public ByteString getFcmIdBytes() {
      // Same value as getFcmId, returned as a ByteString.
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getFcmIdBytes();
   }

   /**
    * Each single string field has three writers: this String setter, a clear, and a ByteString
    * setter.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder setFcmId(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setFcmId(value);
      return this;
   }

   /**
    * After clearing, hasFcmId reports the field absent and getFcmId falls back to the default.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearFcmId() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearFcmId();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setFcmIdBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setFcmIdBytes(value);
      return this;
   }

   /**
    * ibId follows the same six-method pattern as fcmId: presence, String read, ByteString read,
    * and three writers.
    */
   @Override
   public boolean hasIbId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasIbId();
   }

   @Override
   public String getIbId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getIbId();
   }

   @Override
   public ByteString getIbIdBytes() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getIbIdBytes();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setIbId(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setIbId(value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearIbId() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearIbId();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setIbIdBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setIbIdBytes(value);
      return this;
   }

   /**
    * Reads here use the current instance directly, without copyOnWrite, because they change
    * nothing.
    */
   @Override
   public boolean hasAccountId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasAccountId();
   }

   @Override
   public String getAccountId() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountId();
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountIdBytes();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountId(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountId(value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearAccountId() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearAccountId();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountIdBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountIdBytes(value);
      return this;
   }

   @Override
   public boolean hasAccountName() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasAccountName();
   }

   @Override
   public String getAccountName() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountName();
   }

   @Override
   public ByteString getAccountNameBytes() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountNameBytes();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountName(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountName(value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearAccountName() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearAccountName();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountNameBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountNameBytes(value);
      return this;
   }

   /**
    * The currency is held as a string, not as a number or enum.
    */
   @Override
   public boolean hasAccountCurrency() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasAccountCurrency();
   }

   @Override
   public String getAccountCurrency() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountCurrency();
   }

   @Override
   public ByteString getAccountCurrencyBytes() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountCurrencyBytes();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountCurrency(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountCurrency(value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearAccountCurrency() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearAccountCurrency();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountCurrencyBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountCurrencyBytes(value);
      return this;
   }

   /**
    * The auto-liquidate setting is also a string, not a boolean, so it uses the string pattern of
    * has, get and getBytes.
    */
   @Override
   public boolean hasAccountAutoLiquidate() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasAccountAutoLiquidate();
   }

   @Override
   public String getAccountAutoLiquidate() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountAutoLiquidate();
   }

   @Override
   public ByteString getAccountAutoLiquidateBytes() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAccountAutoLiquidateBytes();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountAutoLiquidate(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountAutoLiquidate(value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearAccountAutoLiquidate() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearAccountAutoLiquidate();
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAccountAutoLiquidateBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAccountAutoLiquidateBytes(value);
      return this;
   }

   /**
    * The threshold value is held as a string too; any numeric use needs a conversion outside this
    * builder.
    */
   @Override
   public boolean hasAutoLiqThresholdCurrentValue() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).hasAutoLiqThresholdCurrentValue();
   }

   @Override
   public String getAutoLiqThresholdCurrentValue() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAutoLiqThresholdCurrentValue();
   }

   @Override
   public ByteString getAutoLiqThresholdCurrentValueBytes() {
      return ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).getAutoLiqThresholdCurrentValueBytes();
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAutoLiqThresholdCurrentValue(String value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAutoLiqThresholdCurrentValue(value);
      return this;
   }

   public ResponseAccountListOuterClass$ResponseAccountList$Builder clearAutoLiqThresholdCurrentValue() {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).clearAutoLiqThresholdCurrentValue();
      return this;
   }

   /**
    * Pairs with getAutoLiqThresholdCurrentValueBytes, so the value can pass through as bytes
    * without a String conversion.
    */
   public ResponseAccountListOuterClass$ResponseAccountList$Builder setAutoLiqThresholdCurrentValueBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseAccountListOuterClass$ResponseAccountList)this.instance).setAutoLiqThresholdCurrentValueBytes(value);
      return this;
   }
}
