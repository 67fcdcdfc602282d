/*
 * Builds a response message that holds an optional integer template id and two repeated string
 * lists, user messages and rp codes. Every getter reads straight from the wrapped message
 * instance. Every mutator first calls copyOnWrite, then forwards to the message's package-private
 * setter of the same name, then returns this so that calls can be chained. The message therefore
 * keeps all state and enforces every rule, and the builder only controls when the instance is
 * copied.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseShowOrdersOuterClass$ResponseShowOrders$Builder extends GeneratedMessageLite.Builder<ResponseShowOrdersOuterClass$ResponseShowOrders, ResponseShowOrdersOuterClass$ResponseShowOrders$Builder> implements ResponseShowOrdersOuterClass$ResponseShowOrdersOrBuilder {
   ResponseShowOrdersOuterClass$ResponseShowOrders$Builder() {
      // The builder starts out pointing at the shared default instance, and copyOnWrite swaps in a
      // mutable copy before the first change, so the default itself is never altered.
      super(ResponseShowOrdersOuterClass$ResponseShowOrders.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasTemplateId() {
      // This reports the presence bit rather than the value, so it is true after setTemplateId(0)
      // but false after clearTemplateId, even though getTemplateId returns 0 in both cases.
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).hasTemplateId();
   }

   @Override
   public int getTemplateId() {
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getTemplateId();
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder setTemplateId(int value) {
      // copyOnWrite has to run before the write; without it, a message already returned from
      // build() would change along with the builder.
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).setTemplateId(value);
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder clearTemplateId() {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).clearTemplateId();
      return this;
   }

   @Override
   public List getUserMsgList() {
      // The list is wrapped read-only, so edits must go through the add, set and clear methods,
      // which call copyOnWrite first.
      return Collections.unmodifiableList(((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getUserMsgList());
   }

   @Override
   public int getUserMsgCount() {
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getUserMsgCount();
   }

   @Override
   public String getUserMsg(int index) {
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getUserMsg(index);
   }

   @Override
   public ByteString getUserMsgBytes(int index) {
      // Each call encodes the stored String to UTF-8 afresh; the list keeps only Strings, not
      // bytes.
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getUserMsgBytes(index);
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder setUserMsg(int index, String value) {
      // Replaces an existing element, so index must be in 0 to count-1; a null value makes the
      // message throw a NullPointerException.
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).setUserMsg(index, value);
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder addUserMsg(String value) {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).addUserMsg(value);
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder addAllUserMsg(Iterable values) {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).addAllUserMsg(values);
      return this;
   }

   /**
    * This installs a new empty list rather than emptying the current one in place.
    */
   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder clearUserMsg() {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).clearUserMsg();
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder addUserMsgBytes(ByteString value) {
      // The bytes are decoded as UTF-8 into a String before they are stored.
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).addUserMsgBytes(value);
      return this;
   }

   @Override
   public List getRpCodeList() {
      // The rp code accessors and mutators below follow the same copy, null and index rules as the
      // user message ones above.
      return Collections.unmodifiableList(((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getRpCodeList());
   }

   @Override
   public int getRpCodeCount() {
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getRpCodeCount();
   }

   @Override
   public String getRpCode(int index) {
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getRpCode(index);
   }

   @Override
   public ByteString getRpCodeBytes(int index) {
      return ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).getRpCodeBytes(index);
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder setRpCode(int index, String value) {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).setRpCode(index, value);
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder addRpCode(String value) {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).addRpCode(value);
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder addAllRpCode(Iterable values) {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).addAllRpCode(values);
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder clearRpCode() {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).clearRpCode();
      return this;
   }

   public ResponseShowOrdersOuterClass$ResponseShowOrders$Builder addRpCodeBytes(ByteString value) {
      this.copyOnWrite();
      ((ResponseShowOrdersOuterClass$ResponseShowOrders)this.instance).addRpCodeBytes(value);
      return this;
   }
}
