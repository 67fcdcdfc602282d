/*
 * Builds a mutable draft of an OrderRevise message whose fields are a user id, an account id, a
 * market id, a manual-order flag and a repeated list of Revise entries. Every accessor casts the
 * inherited instance field and delegates to the message, so the message holds all field state and
 * this builder only forwards to it. Mutators call copyOnWrite first and then return this, so calls
 * can be chained. Getters read the current draft directly because reading changes nothing.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code OrderRevise}
 */
public final class Orderrouting$OrderRevise$Builder extends GeneratedMessageLite$Builder
    implements Orderrouting$OrderReviseOrBuilder {
  /**
   * The constructor is package-private, so other code gets a builder from the message type rather
   * than with new. It starts from DEFAULT_INSTANCE, the shared empty message, which is why the
   * first mutation has to go through copyOnWrite.
   */
  Orderrouting$OrderRevise$Builder() {
    super(Orderrouting$OrderRevise.DEFAULT_INSTANCE);
  }

  @Override
  public java.lang.String getUserId() { return ((Orderrouting$OrderRevise) instance).getUserId(); }

  @Override
  public ByteString getUserIdBytes() { return ((Orderrouting$OrderRevise) instance).getUserIdBytes(); }

  public Orderrouting$OrderRevise$Builder setUserId(java.lang.String value) {
    // copyOnWrite runs before each write so the change lands on the builder's own copy, not on the
    // shared default instance or on a message an earlier build() already returned. Removing it
    // from any mutator would let edits leak into messages other code already holds.
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setUserId(value);
    return this;
  }

  public Orderrouting$OrderRevise$Builder clearUserId() {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).clearUserId();
    return this;
  }

  /**
   * This is the raw-bytes form of setUserId: the value is stored as a ByteString instead of being
   * passed as a Java String.
   */
  public Orderrouting$OrderRevise$Builder setUserIdBytes(ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setUserIdBytes(value);
    return this;
  }

  @Override
  public java.lang.String getAccountId() { return ((Orderrouting$OrderRevise) instance).getAccountId(); }

  @Override
  public ByteString getAccountIdBytes() { return ((Orderrouting$OrderRevise) instance).getAccountIdBytes(); }

  public Orderrouting$OrderRevise$Builder setAccountId(java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setAccountId(value);
    return this;
  }

  public Orderrouting$OrderRevise$Builder clearAccountId() {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).clearAccountId();
    return this;
  }

  public Orderrouting$OrderRevise$Builder setAccountIdBytes(ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setAccountIdBytes(value);
    return this;
  }

  @Override
  public java.lang.String getMarketId() { return ((Orderrouting$OrderRevise) instance).getMarketId(); }

  @Override
  public ByteString getMarketIdBytes() { return ((Orderrouting$OrderRevise) instance).getMarketIdBytes(); }

  public Orderrouting$OrderRevise$Builder setMarketId(java.lang.String value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setMarketId(value);
    return this;
  }

  public Orderrouting$OrderRevise$Builder clearMarketId() {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).clearMarketId();
    return this;
  }

  public Orderrouting$OrderRevise$Builder setMarketIdBytes(ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setMarketIdBytes(value);
    return this;
  }

  @Override
  public boolean getManualOrderIndicator() { return ((Orderrouting$OrderRevise) instance).getManualOrderIndicator(); }

  /**
   * There is no has-method for this flag, so an unset flag and one set to false read the same
   * through getManualOrderIndicator.
   */
  public Orderrouting$OrderRevise$Builder setManualOrderIndicator(boolean value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setManualOrderIndicator(value);
    return this;
  }

  public Orderrouting$OrderRevise$Builder clearManualOrderIndicator() {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).clearManualOrderIndicator();
    return this;
  }

  @Override
  public List getRevisionsList() {
    // The list is wrapped as read-only, so callers cannot change the builder's revisions through
    // it. Every change has to go through the mutators below, which call copyOnWrite first.
    return Collections.unmodifiableList(
        ((Orderrouting$OrderRevise) instance).getRevisionsList());
  }

  @Override
  public int getRevisionsCount() {
    return ((Orderrouting$OrderRevise) instance).getRevisionsCount();
  }
  @Override
  public Orderrouting$OrderRevise$Revise getRevisions(int index) {
    return ((Orderrouting$OrderRevise) instance).getRevisions(index);
  }

  public Orderrouting$OrderRevise$Builder setRevisions(
      int index, Orderrouting$OrderRevise$Revise value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setRevisions(index, value);
    return this;
  }
  /**
   * The builder overload calls build() on the passed Revise builder at the moment of this call and
   * stores the resulting message. Setting more fields on that builder afterwards does not change
   * what was stored here.
   */
  public Orderrouting$OrderRevise$Builder setRevisions(
      int index, Orderrouting$OrderRevise$Revise$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).setRevisions(index, (Orderrouting$OrderRevise$Revise) builderForValue.build());
    return this;
  }
  /**
   * This appends at the end of the list. The indexed overload below inserts at a given position,
   * and the entries after it move one place up.
   */
  public Orderrouting$OrderRevise$Builder addRevisions(Orderrouting$OrderRevise$Revise value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).addRevisions(value);
    return this;
  }
  public Orderrouting$OrderRevise$Builder addRevisions(
      int index, Orderrouting$OrderRevise$Revise value) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).addRevisions(index, value);
    return this;
  }
  /**
   * The passed builder is built once, right away, the same way as in the builder form of
   * setRevisions.
   */
  public Orderrouting$OrderRevise$Builder addRevisions(
      Orderrouting$OrderRevise$Revise$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).addRevisions((Orderrouting$OrderRevise$Revise) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderRevise$Builder addRevisions(
      int index, Orderrouting$OrderRevise$Revise$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).addRevisions(index, (Orderrouting$OrderRevise$Revise) builderForValue.build());
    return this;
  }
  /**
   * addAllRevisions takes a raw Iterable and hands it straight to the message, so the element type
   * is not checked here.
   */
  public Orderrouting$OrderRevise$Builder addAllRevisions(
      java.lang.Iterable values) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).addAllRevisions(values);
    return this;
  }
  /**
   * clearRevisions empties the whole list. removeRevisions below drops one entry by index, and the
   * entries after it move down one place.
   */
  public Orderrouting$OrderRevise$Builder clearRevisions() {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).clearRevisions();
    return this;
  }
  public Orderrouting$OrderRevise$Builder removeRevisions(int index) {
    copyOnWrite();
    ((Orderrouting$OrderRevise) instance).removeRevisions(index);
    return this;
  }
}
