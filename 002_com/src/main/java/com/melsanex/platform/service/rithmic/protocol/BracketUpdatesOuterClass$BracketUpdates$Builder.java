/*
 * Builds a BracketUpdates message one field at a time on top of the protobuf lite builder base
 * class. Every read goes straight to the message held in the inherited instance field. Every set
 * or clear first calls copyOnWrite() and then forwards to the same-named method on that message.
 * One int template id, four string ids readable and writable as String or ByteString, and six int
 * stop and target values all follow this pattern. Each mutator returns this, so calls chain until
 * the inherited build() hands out the message.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Also implements the read-only OrBuilder interface, so code that only inspects fields can accept
 * either a builder or a finished message.
 */
public final class BracketUpdatesOuterClass$BracketUpdates$Builder extends
        GeneratedMessageLite.Builder<BracketUpdatesOuterClass$BracketUpdates, BracketUpdatesOuterClass$BracketUpdates$Builder> implements
        BracketUpdatesOuterClass$BracketUpdatesOrBuilder {

  /**
   * Package-private, so only code in this package can create one; it starts from the shared
   * default message, which must not be changed in place.
   */
  BracketUpdatesOuterClass$BracketUpdates$Builder() {
    super(BracketUpdatesOuterClass$BracketUpdates.DEFAULT_INSTANCE);
  }

  /**
   * Reads skip copyOnWrite() because they do not change the held message; a builder that has only
   * been read still points at the default instance.
   */
  @Override
  public boolean hasTemplateId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasTemplateId();
  }

  /**
   * The cast is needed because the base class stores instance under its generic message type.
   */
  @Override
  public int getTemplateId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getTemplateId();
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setTemplateId(int value) {
    // copyOnWrite() gives the builder a mutable message of its own before the setter runs. Without
    // it a write could land on the shared default instance or on a message already returned by
    // build().
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setTemplateId(value);
    // Returning the builder allows chains such as setTemplateId(1).setStopTicks(4).
    return this;
  }

  /**
   * Clearing also mutates the held message, so it needs the same copyOnWrite() guard as the
   * setters.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder clearTemplateId() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearTemplateId();
    return this;
  }

  @Override
  public boolean hasFcmId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasFcmId();
  }

  @Override
  public String getFcmId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getFcmId();
  }

  /**
   * Returns the same field as getFcmId(), but as raw bytes rather than a decoded String.
   */
  @Override
  public ByteString getFcmIdBytes() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getFcmIdBytes();
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setFcmId(
          String value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setFcmId(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearFcmId() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearFcmId();
    return this;
  }

  /**
   * Writes the same field as setFcmId() from a ByteString, so either setter replaces what the
   * other stored.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder setFcmIdBytes(
          ByteString value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setFcmIdBytes(value);
    return this;
  }

  @Override
  public boolean hasIbId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasIbId();
  }

  @Override
  public String getIbId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getIbId();
  }

  @Override
  public ByteString getIbIdBytes() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getIbIdBytes();
  }

  /**
   * Same pattern as the fcm id: a String setter, a ByteString setter and a clear, each guarded by
   * copyOnWrite().
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder setIbId(
          String value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setIbId(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearIbId() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearIbId();
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setIbIdBytes(
          ByteString value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setIbIdBytes(value);
    return this;
  }

  /**
   * The account id accessors follow the same String/ByteString pairing; the String and bytes
   * getters read one underlying field.
   */
  @Override
  public boolean hasAccountId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasAccountId();
  }

  @Override
  public String getAccountId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getAccountId();
  }

  @Override
  public ByteString getAccountIdBytes() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getAccountIdBytes();
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setAccountId(
          String value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setAccountId(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearAccountId() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearAccountId();
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setAccountIdBytes(
          ByteString value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setAccountIdBytes(value);
    return this;
  }

  /**
   * The basket id is the last of the four string fields; from here on the fields are plain ints
   * with no bytes form.
   */
  @Override
  public boolean hasBasketId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasBasketId();
  }

  @Override
  public String getBasketId() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getBasketId();
  }

  @Override
  public ByteString getBasketIdBytes() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getBasketIdBytes();
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setBasketId(
          String value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setBasketId(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearBasketId() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearBasketId();
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setBasketIdBytes(
          ByteString value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setBasketIdBytes(value);
    return this;
  }

  /**
   * Presence is reported separately from the value, so a caller can tell an unset tick count from
   * one that was explicitly set.
   */
  @Override
  public boolean hasStopTicks() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasStopTicks();
  }

  @Override
  public int getStopTicks() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getStopTicks();
  }

  /**
   * The int is passed through unchanged; any range checks would belong to the message's own
   * setter.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder setStopTicks(int value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setStopTicks(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearStopTicks() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearStopTicks();
    return this;
  }

  /**
   * The stop quantity pairs with the stop-released value below; each is stored and cleared
   * independently of the other.
   */
  @Override
  public boolean hasStopQuantity() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasStopQuantity();
  }

  @Override
  public int getStopQuantity() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getStopQuantity();
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setStopQuantity(int value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setStopQuantity(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearStopQuantity() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearStopQuantity();
    return this;
  }

  @Override
  public boolean hasStopQuantityReleased() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasStopQuantityReleased();
  }

  @Override
  public int getStopQuantityReleased() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getStopQuantityReleased();
  }

  /**
   * Setting the released quantity does not touch the stop quantity or stop ticks; each set call
   * changes exactly one field.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder setStopQuantityReleased(int value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setStopQuantityReleased(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearStopQuantityReleased() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearStopQuantityReleased();
    return this;
  }

  @Override
  public boolean hasTargetTicks() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasTargetTicks();
  }

  @Override
  public int getTargetTicks() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getTargetTicks();
  }

  /**
   * The target fields repeat the three stop fields one for one: ticks, quantity and released
   * quantity.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder setTargetTicks(int value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setTargetTicks(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearTargetTicks() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearTargetTicks();
    return this;
  }

  @Override
  public boolean hasTargetQuantity() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasTargetQuantity();
  }

  @Override
  public int getTargetQuantity() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getTargetQuantity();
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder setTargetQuantity(int value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setTargetQuantity(value);
    return this;
  }

  public BracketUpdatesOuterClass$BracketUpdates$Builder clearTargetQuantity() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearTargetQuantity();
    return this;
  }

  @Override
  public boolean hasTargetQuantityReleased() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).hasTargetQuantityReleased();
  }

  @Override
  public int getTargetQuantityReleased() {
    return ((BracketUpdatesOuterClass$BracketUpdates) instance).getTargetQuantityReleased();
  }

  /**
   * As with every setter, copyOnWrite() must run before the forwarded call, or the change could
   * reach a message shared elsewhere.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder setTargetQuantityReleased(int value) {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).setTargetQuantityReleased(value);
    return this;
  }

  /**
   * Last mutator of the builder; like the other clears, it returns the builder for further
   * chaining.
   */
  public BracketUpdatesOuterClass$BracketUpdates$Builder clearTargetQuantityReleased() {
    copyOnWrite();
    ((BracketUpdatesOuterClass$BracketUpdates) instance).clearTargetQuantityReleased();
    return this;
  }
}
