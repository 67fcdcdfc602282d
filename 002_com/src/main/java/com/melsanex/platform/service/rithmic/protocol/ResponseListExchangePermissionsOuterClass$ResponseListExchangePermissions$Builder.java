/*
 * Collects the fields of a ResponseListExchangePermissions message through a GeneratedMessageLite
 * builder that holds one message instance and forwards every read and write to it. Reads go
 * straight to the current instance. Each write first calls copyOnWrite() so the instance is a
 * private copy, then runs the message's own setter and returns the builder for chaining. The
 * fields are an optional int template id, three repeated string lists (user msg, rq handler rp
 * code, rp code), an optional exchange string and an optional EntitlementFlag. Callers chain the
 * setters and then build the message through the inherited builder methods.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implements the OrBuilder read interface, so code that only reads fields can take either this
 * builder or a built message.
 */
public final class ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder extends GeneratedMessageLite.Builder<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions, ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder> implements ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissionsOrBuilder {
   /**
    * Starts from the shared default instance; because every write calls copyOnWrite() first, the
    * first change copies it instead of altering the default other code sees.
    */
   ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder() {
      super(ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasTemplateId() {
      // The getter returns a value even when the field is unset, so this is the way to tell an
      // explicit value from an absent one.
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getTemplateId();
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setTemplateId(int value) {
      // copyOnWrite() has to run before the mutation; skipping it could change a message already
      // handed out by build() under its holder.
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setTemplateId(value);
      return this;
   }

   /**
    * Returns the field to the unset state rather than writing a value, so hasTemplateId reports
    * the difference.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder clearTemplateId() {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List<String> getUserMsgList() {
      // The list is wrapped read-only so callers cannot add to it directly and skip copyOnWrite();
      // it is a view, not a copy.
      return Collections.unmodifiableList(((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      // Valid indexes for getUserMsg and getUserMsgBytes run from 0 to this count minus one.
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      // Gives the same element as getUserMsg, in ByteString form instead of a String.
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getUserMsgBytes(index);
   }

   /**
    * Replaces the element at an existing index, so the list size stays the same; use addUserMsg to
    * grow it.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setUserMsg(int index, String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setUserMsg(index, value);
      return this;
   }

   /**
    * Appends at the end, so the new element's index is the old count: with two messages present,
    * it lands at index 2 and the count becomes 3.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addUserMsg(String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addUserMsg(value);
      return this;
   }

   /**
    * Appends each value in the iterable's order after the existing elements; nothing already in
    * the list is replaced.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addAllUserMsg(Iterable<String> values) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * Empties the list; later adds start again at index 0.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder clearUserMsg() {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).clearUserMsg();
      return this;
   }

   /**
    * Appends a ByteString element instead of a String; the list and its indexes are shared with
    * addUserMsg.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addUserMsgBytes(ByteString value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addUserMsgBytes(value);
      return this;
   }

   @Override
   public List<String> getRqHandlerRpCodeList() {
      // Same read-only view as getUserMsgList, so writes to this list must go through the
      // builder's own setters.
      return Collections.unmodifiableList(((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRqHandlerRpCodeList());
   }

   @Override
   public int getRqHandlerRpCodeCount() {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRqHandlerRpCodeCount();
   }

   @Override
   public String getRqHandlerRpCode(int index) {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRqHandlerRpCode(index);
   }

   @Override
   public ByteString getRqHandlerRpCodeBytes(int index) {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRqHandlerRpCodeBytes(index);
   }

   /**
    * Replaces at an existing index without changing the count, as setUserMsg does.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setRqHandlerRpCode(int index, String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setRqHandlerRpCode(index, value);
      return this;
   }

   /**
    * Appends after the current last element; the count grows by one.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addRqHandlerRpCode(String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addRqHandlerRpCode(value);
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addAllRqHandlerRpCode(Iterable<String> values) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addAllRqHandlerRpCode(values);
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder clearRqHandlerRpCode() {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).clearRqHandlerRpCode();
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addRqHandlerRpCodeBytes(ByteString value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addRqHandlerRpCodeBytes(value);
      return this;
   }

   @Override
   public List<String> getRpCodeList() {
      // Read-only view of the rp code list; it is kept apart from the rq handler rp code list.
      return Collections.unmodifiableList(((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRpCodeList());
   }

   @Override
   public int getRpCodeCount() {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRpCodeCount();
   }

   @Override
   public String getRpCode(int index) {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRpCode(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getRpCodeBytes(index);
   }

   /**
    * Replaces at an existing index; addRpCode and addAllRpCode are what grow the list.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setRpCode(int index, String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setRpCode(index, value);
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addRpCode(String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addRpCode(value);
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addAllRpCode(Iterable<String> values) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addAllRpCode(values);
      return this;
   }

   /**
    * Empties only the rp code list; the other two lists keep their elements.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder clearRpCode() {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).clearRpCode();
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder addRpCodeBytes(ByteString value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).addRpCodeBytes(value);
      return this;
   }

   @Override
   public boolean hasExchange() {
      // Tells an explicitly set exchange from an absent one, which getExchange alone does not
      // show.
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).hasExchange();
   }

   @Override
   public String getExchange() {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getExchange();
   }

   @Override
   public ByteString getExchangeBytes() {
      // The same exchange value in ByteString form.
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getExchangeBytes();
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setExchange(String value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setExchange(value);
      return this;
   }

   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder clearExchange() {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).clearExchange();
      return this;
   }

   /**
    * Stores the exchange from a ByteString instead of a String; getExchange and getExchangeBytes
    * read back the same field.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setExchangeBytes(ByteString value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setExchangeBytes(value);
      return this;
   }

   @Override
   public boolean hasEntitlementFlag() {
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).hasEntitlementFlag();
   }

   @Override
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag getEntitlementFlag() {
      // Returns the flag as an enum constant; its wire number comes from getNumber on the
      // constant.
      return ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).getEntitlementFlag();
   }

   /**
    * Takes a constant, so only ENABLED or DISABLED can be written through this method.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder setEntitlementFlag(ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$EntitlementFlag value) {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).setEntitlementFlag(value);
      return this;
   }

   /**
    * Resets the flag to unset, after which hasEntitlementFlag tells that it is absent.
    */
   public ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions$Builder clearEntitlementFlag() {
      copyOnWrite();
      ((ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions) this.instance).clearEntitlementFlag();
      return this;
   }
}
