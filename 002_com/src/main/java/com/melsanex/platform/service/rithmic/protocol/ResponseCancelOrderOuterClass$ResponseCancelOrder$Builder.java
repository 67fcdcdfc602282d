/*
 * Builds a cancel-order response message by wrapping a message instance and passing each call
 * through to it. Reads delegate directly to the wrapped instance. Every mutator first calls
 * copyOnWrite, then delegates, then returns this so that calls can be chained. The repeated string
 * fields hand out read-only list views, so edits must go through the add, set and clear methods.
 * The only shared state is the inherited instance field, and copyOnWrite must run before any
 * change to it.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

public final class ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder extends GeneratedMessageLite.Builder<ResponseCancelOrderOuterClass$ResponseCancelOrder, ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder> implements ResponseCancelOrderOuterClass$ResponseCancelOrderOrBuilder
{
  /**
   * The builder starts from the message type's default instance, so reads made before any setter
   * return that instance's default values.
   */
  ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder()
  {
    super(ResponseCancelOrderOuterClass$ResponseCancelOrder.DEFAULT_INSTANCE);
  }

  @java.lang.Override
  public boolean hasTemplateId()
  {
    // A has method reports field presence apart from the value, so a caller can tell an unset
    // field from one holding the default.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).hasTemplateId();
  }

  @java.lang.Override
  public int getTemplateId()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getTemplateId();
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setTemplateId(int value)
  {
    // copyOnWrite comes before the change so the builder works on its own mutable copy, and
    // messages already built from this builder are not altered by later setters.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setTemplateId(value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearTemplateId()
  {
    // Clearing follows the same copy-then-delegate order; dropping copyOnWrite here would let the
    // clear reach a shared instance.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearTemplateId();
    return this;
  }

  @java.lang.Override
  public java.util.List<String> getUserMsgList()
  {
    // The list is wrapped read-only, so changes made through it fail; edits must go through the
    // mutators so that copyOnWrite runs first.
    return java.util.Collections.unmodifiableList(((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getUserMsgList());
  }

  @java.lang.Override
  public int getUserMsgCount()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getUserMsgCount();
  }

  @java.lang.Override
  public java.lang.String getUserMsg(int index)
  {
    // Valid indexes run from 0 to getUserMsgCount() minus 1; with three messages, index 2 is the
    // last.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getUserMsg(index);
  }

  @java.lang.Override
  public com.google.protobuf.ByteString getUserMsgBytes(int index)
  {
    // Returns the same element as getUserMsg, encoded as a protobuf ByteString.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getUserMsgBytes(index);
  }

  /**
   * Replaces the element at an existing index and does not grow the list; use addUserMsg to
   * append.
   */
  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setUserMsg(int index, java.lang.String value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setUserMsg(index, value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addUserMsg(java.lang.String value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addUserMsg(value);
    return this;
  }

  /**
   * Appends the values in iteration order, so an existing ["a"] plus ["b", "c"] gives ["a", "b",
   * "c"].
   */
  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addAllUserMsg(java.lang.Iterable<String> values)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addAllUserMsg(values);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearUserMsg()
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearUserMsg();
    return this;
  }

  /**
   * Appends one element given as bytes instead of a String.
   */
  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addUserMsgBytes(com.google.protobuf.ByteString value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addUserMsgBytes(value);
    return this;
  }

  @java.lang.Override
  public java.util.List<String> getRqHandlerRpCodeList()
  {
    // RqHandlerRpCode uses the same read-only list view and index rules as the user message list.
    return java.util.Collections.unmodifiableList(((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRqHandlerRpCodeList());
  }

  @java.lang.Override
  public int getRqHandlerRpCodeCount()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRqHandlerRpCodeCount();
  }

  @java.lang.Override
  public java.lang.String getRqHandlerRpCode(int index)
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRqHandlerRpCode(index);
  }

  @java.lang.Override
  public com.google.protobuf.ByteString getRqHandlerRpCodeBytes(int index)
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRqHandlerRpCodeBytes(index);
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setRqHandlerRpCode(int index, java.lang.String value)
  {
    // Replaces an existing element only; its index must be below getRqHandlerRpCodeCount().
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setRqHandlerRpCode(index, value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addRqHandlerRpCode(java.lang.String value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addRqHandlerRpCode(value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addAllRqHandlerRpCode(java.lang.Iterable<String> values)
  {
    // Appends after any existing entries in iteration order, without replacing them.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addAllRqHandlerRpCode(values);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearRqHandlerRpCode()
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearRqHandlerRpCode();
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addRqHandlerRpCodeBytes(com.google.protobuf.ByteString value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addRqHandlerRpCodeBytes(value);
    return this;
  }

  @java.lang.Override
  public java.util.List<String> getRpCodeList()
  {
    // RpCode is a third repeated string field, kept separately from the other two lists and
    // handled the same way.
    return java.util.Collections.unmodifiableList(((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRpCodeList());
  }

  @java.lang.Override
  public int getRpCodeCount()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRpCodeCount();
  }

  @java.lang.Override
  public java.lang.String getRpCode(int index)
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRpCode(index);
  }

  @java.lang.Override
  public com.google.protobuf.ByteString getRpCodeBytes(int index)
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getRpCodeBytes(index);
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setRpCode(int index, java.lang.String value)
  {
    // Copies first, then replaces the element at the given index in the RpCode list.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setRpCode(index, value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addRpCode(java.lang.String value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addRpCode(value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addAllRpCode(java.lang.Iterable<String> values)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addAllRpCode(values);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearRpCode()
  {
    // Empties only the RpCode list; the other two repeated fields are unchanged.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearRpCode();
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder addRpCodeBytes(com.google.protobuf.ByteString value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).addRpCodeBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasBasketId()
  {
    // BasketId is a single string field with presence, unlike the three repeated lists.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).hasBasketId();
  }

  @java.lang.Override
  public java.lang.String getBasketId()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getBasketId();
  }

  @java.lang.Override
  public com.google.protobuf.ByteString getBasketIdBytes()
  {
    // Gives the BasketId as a ByteString, the byte form of the value getBasketId returns.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getBasketIdBytes();
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setBasketId(java.lang.String value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setBasketId(value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearBasketId()
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearBasketId();
    return this;
  }

  /**
   * Sets BasketId from bytes rather than a String, with the same copy-first order as setBasketId.
   */
  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setBasketIdBytes(com.google.protobuf.ByteString value)
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setBasketIdBytes(value);
    return this;
  }

  @java.lang.Override
  public boolean hasSsboe()
  {
    // Ssboe is an int field with its own presence flag, independent of Usecs.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).hasSsboe();
  }

  @java.lang.Override
  public int getSsboe()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getSsboe();
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setSsboe(int value)
  {
    // Copies before storing the new Ssboe value on the wrapped instance.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setSsboe(value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearSsboe()
  {
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearSsboe();
    return this;
  }

  @java.lang.Override
  public boolean hasUsecs()
  {
    // Usecs keeps its own presence separate from Ssboe, so either one can be set without the
    // other.
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).hasUsecs();
  }

  @java.lang.Override
  public int getUsecs()
  {
    return ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).getUsecs();
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder setUsecs(int value)
  {
    // Copies first, then stores the Usecs value and returns this for chaining.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).setUsecs(value);
    return this;
  }

  public ResponseCancelOrderOuterClass$ResponseCancelOrder$Builder clearUsecs()
  {
    // Clears only Usecs, after the same copyOnWrite step as every other mutator.
    copyOnWrite();
    ((ResponseCancelOrderOuterClass$ResponseCancelOrder)instance).clearUsecs();
    return this;
  }
}
