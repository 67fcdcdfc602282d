/*
 * Builds the message that carries a market id, a timestamp, a mode, a sequence number and an
 * ordered list of per-order Update entries. Every getter reads straight from the wrapped instance.
 * Every setter, clear, merge, add or remove first calls copyOnWrite, then changes that same
 * instance and returns this so calls can be chained. Overloads that take a nested builder call
 * build() on it and store the resulting message.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Timestamp;

import java.util.Collections;
import java.util.List;

public final class Market$MarketByOrderUpdate$Builder extends
        GeneratedMessageLite.Builder<
          Market$MarketByOrderUpdate, Market$MarketByOrderUpdate$Builder> implements
        Market$MarketByOrderUpdateOrBuilder {
  /**
   * Starts from the message's default instance, so every field holds its default until set. The
   * constructor is package-private, so code outside this package cannot create the builder
   * directly.
   */
  Market$MarketByOrderUpdate$Builder() {
    super(Market$MarketByOrderUpdate.DEFAULT_INSTANCE);
  }


  public String getMarketId() {
    return instance.getMarketId();
  }
  public ByteString getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  public Market$MarketByOrderUpdate$Builder setMarketId(String value) {
    // copyOnWrite gives the builder its own mutable copy before the first change, so a message
    // already returned by build() is not altered by later calls on this builder.
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  public Market$MarketByOrderUpdate$Builder setMarketIdBytes(ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  public boolean hasTime() {
    return instance.hasTime();
  }
  public Timestamp getTime() {
    return instance.getTime();
  }
  public Market$MarketByOrderUpdate$Builder setTime(Timestamp value) {
    copyOnWrite();
    instance.setTime(value);
    return this;
  }
  /**
   * The passed builder is built once here, so edits made to it afterwards do not reach this
   * message unless setTime is called again.
   */
  public Market$MarketByOrderUpdate$Builder setTime(
      Timestamp.Builder builderForValue) {
    copyOnWrite();
    instance.setTime(builderForValue.build());
    return this;
  }
  public Market$MarketByOrderUpdate$Builder mergeTime(Timestamp value) {
    copyOnWrite();
    instance.mergeTime(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder clearTime() {
    copyOnWrite();
    instance.clearTime();
    return this;
  }

  public int getModeValue() {
    return instance.getModeValue();
  }
  /**
   * This builder passes the raw number on without checking it against Enums$MarketMode; setMode
   * takes a constant instead.
   */
  public Market$MarketByOrderUpdate$Builder setModeValue(int value) {
    copyOnWrite();
    instance.setModeValue(value);
    return this;
  }
  public Enums$MarketMode getMode() {
    return instance.getMode();
  }
  public Market$MarketByOrderUpdate$Builder setMode(Enums$MarketMode value) {
    copyOnWrite();
    instance.setMode(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder clearMode() {
    copyOnWrite();
    instance.clearMode();
    return this;
  }

  public long getSequence() {
    return instance.getSequence();
  }
  public Market$MarketByOrderUpdate$Builder setSequence(long value) {
    copyOnWrite();
    instance.setSequence(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder clearSequence() {
    copyOnWrite();
    instance.clearSequence();
    return this;
  }

  /**
   * Wraps the list in a read-only view, so callers must change entries through setUpdates,
   * addUpdates, removeUpdates or clearUpdates rather than through the returned list.
   */
  public List<Market$MarketByOrderUpdate$Update> getUpdatesList() {
    return Collections.unmodifiableList(
        instance.getUpdatesList());
  }
  public int getUpdatesCount() {
    return instance.getUpdatesCount();
  }
  public Market$MarketByOrderUpdate$Update getUpdates(int index) {
    return instance.getUpdates(index);
  }
  public Market$MarketByOrderUpdate$Builder setUpdates(
      int index, Market$MarketByOrderUpdate$Update value) {
    copyOnWrite();
    instance.setUpdates(index, value);
    return this;
  }
  /**
   * Each call builds the passed builder at that moment, so reusing one builder for several indexes
   * stores separate snapshots.
   */
  public Market$MarketByOrderUpdate$Builder setUpdates(
      int index, Market$MarketByOrderUpdate$Update$Builder builderForValue) {
    copyOnWrite();
    instance.setUpdates(index, builderForValue.build());
    return this;
  }
  public Market$MarketByOrderUpdate$Builder addUpdates(Market$MarketByOrderUpdate$Update value) {
    copyOnWrite();
    instance.addUpdates(value);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder addUpdates(
      int index, Market$MarketByOrderUpdate$Update value) {
    copyOnWrite();
    instance.addUpdates(index, value);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder addUpdates(
      Market$MarketByOrderUpdate$Update$Builder builderForValue) {
    copyOnWrite();
    instance.addUpdates(builderForValue.build());
    return this;
  }
  public Market$MarketByOrderUpdate$Builder addUpdates(
      int index, Market$MarketByOrderUpdate$Update$Builder builderForValue) {
    copyOnWrite();
    instance.addUpdates(index, builderForValue.build());
    return this;
  }
  public Market$MarketByOrderUpdate$Builder addAllUpdates(
      Iterable<? extends Market$MarketByOrderUpdate$Update> values) {
    copyOnWrite();
    instance.addAllUpdates(values);
    return this;
  }
  public Market$MarketByOrderUpdate$Builder clearUpdates() {
    copyOnWrite();
    instance.clearUpdates();
    return this;
  }
  public Market$MarketByOrderUpdate$Builder removeUpdates(int index) {
    copyOnWrite();
    instance.removeUpdates(index);
    return this;
  }
}
