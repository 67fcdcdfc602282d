/*
 * Builds a cancel-all-orders response message by changing a wrapped message instance held by the
 * base builder. Getters read that current instance directly. Each mutator first calls copyOnWrite
 * so that a message already returned from build() is not altered, then delegates to the message's
 * package-private setter and returns this for chaining. The message has a template id with a
 * presence flag and two repeated string lists, each of which also has a UTF-8 ByteString view.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder extends GeneratedMessageLite.Builder<ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders, ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder> implements ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrdersOrBuilder
{
   /**
    * Passes the shared default instance as the starting template; builders are obtained through
    * the message's newBuilder methods.
    */
   ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder()
   {
      super(ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders.DEFAULT_INSTANCE);
   }

   /**
    * True only after setTemplateId, even when the value set was 0; clearTemplateId makes it false
    * again.
    */
   public boolean hasTemplateId()
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .hasTemplateId();
   }

   /**
    * Returns 0 when the id is unset, so only hasTemplateId tells an unset id from an explicit 0.
    */
   public int getTemplateId()
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getTemplateId();
   }

   /**
    * Also sets the presence bit: after setTemplateId(0), getTemplateId() is 0 and hasTemplateId()
    * is true.
    */
   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder setTemplateId(int value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .setTemplateId(value);
      return this;
   }

   /**
    * Clears the presence bit and resets the value to 0, restoring the unset state.
    */
   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder clearTemplateId()
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .clearTemplateId();
      return this;
   }

   /**
    * Wraps the list in a read-only view so callers cannot change it around copyOnWrite; use the
    * add, set and clear methods instead.
    */
   public List<String> getUserMsgList()
   {
      return Collections.unmodifiableList(((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getUserMsgList());
   }

   public int getUserMsgCount()
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getUserMsgCount();
   }

   /**
    * The index must lie between 0 and getUserMsgCount() - 1.
    */
   public String getUserMsg(int index)
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getUserMsg(index);
   }

   /**
    * Encodes the stored string into a new UTF-8 ByteString on each call.
    */
   public ByteString getUserMsgBytes(int index)
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getUserMsgBytes(index);
   }

   /**
    * Replaces an existing entry only and cannot grow the list; a null value is rejected with
    * NullPointerException.
    */
   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder setUserMsg(int index, String value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .setUserMsg(index, value);
      return this;
   }

   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder addUserMsg(String value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .addUserMsg(value);
      return this;
   }

   /**
    * Appends the elements in iteration order after making the list mutable.
    */
   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder addAllUserMsg(Iterable<String> values)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .addAllUserMsg(values);
      return this;
   }

   /**
    * Swaps in the empty list instead of clearing the current one in place.
    */
   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder clearUserMsg()
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .clearUserMsg();
      return this;
   }

   /**
    * Decodes the bytes as UTF-8 and stores the resulting string, so only the text is kept, not the
    * original bytes.
    */
   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder addUserMsgBytes(ByteString value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .addUserMsgBytes(value);
      return this;
   }

   /**
    * The rp-code methods follow the user-message pattern: a read-only list view, index-based
    * reads, UTF-8 byte views and copy-on-write mutators.
    */
   public List<String> getRpCodeList()
   {
      return Collections.unmodifiableList(((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getRpCodeList());
   }

   public int getRpCodeCount()
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getRpCodeCount();
   }

   public String getRpCode(int index)
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getRpCode(index);
   }

   public ByteString getRpCodeBytes(int index)
   {
      return ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .getRpCodeBytes(index);
   }

   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder setRpCode(int index, String value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .setRpCode(index, value);
      return this;
   }

   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder addRpCode(String value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .addRpCode(value);
      return this;
   }

   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder addAllRpCode(Iterable<String> values)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .addAllRpCode(values);
      return this;
   }

   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder clearRpCode()
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .clearRpCode();
      return this;
   }

   public ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders$Builder addRpCodeBytes(ByteString value)
   {
      copyOnWrite();
      ((ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders) instance)
         .addRpCodeBytes(value);
      return this;
   }

}
