/*
 * Mutable builder for Orderrouting$OrderUpdateMulti that keeps one message in the inherited
 * instance field and edits it in place through the message's package-level mutators. Every reader
 * forwards straight to that message. Every writer first calls copyOnWrite, then delegates, then
 * returns this so calls can be chained. Readers see the repeated updates field only as an
 * unmodifiable list, so changes must go through the add, set, remove and clear methods here.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class Orderrouting$OrderUpdateMulti$Builder extends
    GeneratedMessageLite.Builder implements
    Orderrouting$OrderUpdateMultiOrBuilder {
  /**
   * Starts from the message's shared default instance; the base class keeps it as the prototype
   * and gives this builder its own mutable instance, so edits here do not reach the default.
   */
  Orderrouting$OrderUpdateMulti$Builder() {
    super(Orderrouting$OrderUpdateMulti.DEFAULT_INSTANCE);
  }

  @Override
  public String getMarketId() {
    return ((Orderrouting$OrderUpdateMulti) instance).getMarketId();
  }

  @Override
  public ByteString getMarketIdBytes() {
    return ((Orderrouting$OrderUpdateMulti) instance).getMarketIdBytes();
  }

  public Orderrouting$OrderUpdateMulti$Builder setMarketId(String value) {
    // copyOnWrite must come before the mutation: once build() has handed out the current instance,
    // it swaps in a copy, so messages already built keep their values. Every writer below follows
    // the same order.
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setMarketId(value);
    return this;
  }

  public Orderrouting$OrderUpdateMulti$Builder clearMarketId() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).clearMarketId();
    return this;
  }

  public Orderrouting$OrderUpdateMulti$Builder setMarketIdBytes(
      ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setMarketIdBytes(value);
    return this;
  }

  @Override
  public String getAccountId() {
    return ((Orderrouting$OrderUpdateMulti) instance).getAccountId();
  }

  @Override
  public ByteString getAccountIdBytes() {
    return ((Orderrouting$OrderUpdateMulti) instance).getAccountIdBytes();
  }

  public Orderrouting$OrderUpdateMulti$Builder setAccountId(String value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setAccountId(value);
    return this;
  }

  public Orderrouting$OrderUpdateMulti$Builder clearAccountId() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).clearAccountId();
    return this;
  }

  public Orderrouting$OrderUpdateMulti$Builder setAccountIdBytes(
      ByteString value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setAccountIdBytes(value);
    return this;
  }

  @Override
  public boolean getHistorical() {
    return ((Orderrouting$OrderUpdateMulti) instance).getHistorical();
  }

  public Orderrouting$OrderUpdateMulti$Builder setHistorical(boolean value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setHistorical(value);
    return this;
  }

  public Orderrouting$OrderUpdateMulti$Builder clearHistorical() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).clearHistorical();
    return this;
  }

  /**
   * The list is wrapped as unmodifiable so that callers cannot edit the message without going
   * through copyOnWrite.
   */
  @Override
  public List getUpdatesList() {
    return Collections.unmodifiableList(((Orderrouting$OrderUpdateMulti) instance).getUpdatesList());
  }
  @Override
  public int getUpdatesCount() {
    return ((Orderrouting$OrderUpdateMulti) instance).getUpdatesCount();
  }
  @Override
  public Orderrouting$OrderUpdateMultiMessage getUpdates(int index) {
    return ((Orderrouting$OrderUpdateMulti) instance).getUpdates(index);
  }
  public Orderrouting$OrderUpdateMulti$Builder setUpdates(
      int index, Orderrouting$OrderUpdateMultiMessage value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setUpdates(index, value);
    return this;
  }
  /**
   * The nested builder is built at this call, so later edits to that builder do not change the
   * stored element.
   */
  public Orderrouting$OrderUpdateMulti$Builder setUpdates(
      int index, Orderrouting$OrderUpdateMultiMessage$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).setUpdates(index, (Orderrouting$OrderUpdateMultiMessage) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderUpdateMulti$Builder addUpdates(Orderrouting$OrderUpdateMultiMessage value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).addUpdates(value);
    return this;
  }
  public Orderrouting$OrderUpdateMulti$Builder addUpdates(
      int index, Orderrouting$OrderUpdateMultiMessage value) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).addUpdates(index, value);
    return this;
  }
  public Orderrouting$OrderUpdateMulti$Builder addUpdates(
      Orderrouting$OrderUpdateMultiMessage$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).addUpdates((Orderrouting$OrderUpdateMultiMessage) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderUpdateMulti$Builder addUpdates(
      int index, Orderrouting$OrderUpdateMultiMessage$Builder builderForValue) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).addUpdates(index, (Orderrouting$OrderUpdateMultiMessage) builderForValue.build());
    return this;
  }
  /**
   * Elements of values are handed to the message as given; this builder does no type or null
   * checks of its own on them.
   */
  public Orderrouting$OrderUpdateMulti$Builder addAllUpdates(
      Iterable values) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).addAllUpdates(values);
    return this;
  }
  public Orderrouting$OrderUpdateMulti$Builder clearUpdates() {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).clearUpdates();
    return this;
  }
  /**
   * removeUpdates, setUpdates and getUpdates pass index unchanged to the message, so the valid
   * range and the failure on a bad index are whatever the message's list enforces.
   */
  public Orderrouting$OrderUpdateMulti$Builder removeUpdates(int index) {
    copyOnWrite();
    ((Orderrouting$OrderUpdateMulti) instance).removeUpdates(index);
    return this;
  }
}
