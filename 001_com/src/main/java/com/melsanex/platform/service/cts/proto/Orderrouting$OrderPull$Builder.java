/*
 * Mutable builder for the order-pull message: each getter reads the wrapped message instance
 * directly, and each mutator first calls copyOnWrite and then hands the value to the message's own
 * package-private setter, returning this so calls can be chained. The wrapped instance starts as
 * the shared default instance, so copyOnWrite must run before any change; it gives the builder its
 * own copy, which keeps the default and any message already returned by build from being altered.
 * Nothing here locks, so one builder should be used by one thread at a time.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class Orderrouting$OrderPull$Builder extends
    GeneratedMessageLite.Builder<
      Orderrouting$OrderPull, Orderrouting$OrderPull$Builder> implements
    Orderrouting$OrderPullOrBuilder {
  Orderrouting$OrderPull$Builder() {
    // Starts from the default instance; the first mutator's copyOnWrite replaces it with a fresh
    // mutable copy.
    super(Orderrouting$OrderPull.DEFAULT_INSTANCE);
  }


  /**
   * Reads go straight to the wrapped instance with no copy, so they see every change made so far
   * through this builder.
   */
  @Override
  public String getUserId() {
    return instance.getUserId();
  }
  @Override
  public ByteString
      getUserIdBytes() {
    return instance.getUserIdBytes();
  }
  public Orderrouting$OrderPull$Builder setUserId(
      String value) {
    copyOnWrite();
    instance.setUserId(value);
    return this;
  }
  public Orderrouting$OrderPull$Builder clearUserId() {
    copyOnWrite();
    instance.clearUserId();
    return this;
  }
  public Orderrouting$OrderPull$Builder setUserIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setUserIdBytes(value);
    return this;
  }

  @Override
  public String getAccountId() {
    return instance.getAccountId();
  }
  @Override
  public ByteString
      getAccountIdBytes() {
    return instance.getAccountIdBytes();
  }
  public Orderrouting$OrderPull$Builder setAccountId(
      String value) {
    copyOnWrite();
    instance.setAccountId(value);
    return this;
  }
  public Orderrouting$OrderPull$Builder clearAccountId() {
    copyOnWrite();
    instance.clearAccountId();
    return this;
  }
  public Orderrouting$OrderPull$Builder setAccountIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setAccountIdBytes(value);
    return this;
  }

  @Override
  public String getMarketId() {
    return instance.getMarketId();
  }
  @Override
  public ByteString
      getMarketIdBytes() {
    return instance.getMarketIdBytes();
  }
  public Orderrouting$OrderPull$Builder setMarketId(
      String value) {
    copyOnWrite();
    instance.setMarketId(value);
    return this;
  }
  public Orderrouting$OrderPull$Builder clearMarketId() {
    copyOnWrite();
    instance.clearMarketId();
    return this;
  }
  public Orderrouting$OrderPull$Builder setMarketIdBytes(
      ByteString value) {
    copyOnWrite();
    instance.setMarketIdBytes(value);
    return this;
  }

  @Override
  public boolean getManualOrderIndicator() {
    return instance.getManualOrderIndicator();
  }
  public Orderrouting$OrderPull$Builder setManualOrderIndicator(boolean value) {
    copyOnWrite();
    instance.setManualOrderIndicator(value);
    return this;
  }
  public Orderrouting$OrderPull$Builder clearManualOrderIndicator() {
    copyOnWrite();
    instance.clearManualOrderIndicator();
    return this;
  }

  @Override
  public List<Orderrouting$OrderPull$Pull> getPullsList() {
    // Wrapped read-only so callers cannot edit the list behind the builder; changes must go
    // through the methods below, which run copyOnWrite first.
    return Collections.unmodifiableList(
        instance.getPullsList());
  }
  @Override
  public int getPullsCount() {
    return instance.getPullsCount();
  }
  @Override
  public Orderrouting$OrderPull$Pull getPulls(int index) {
    return instance.getPulls(index);
  }
  public Orderrouting$OrderPull$Builder setPulls(
      int index, Orderrouting$OrderPull$Pull value) {
    copyOnWrite();
    instance.setPulls(index, value);
    return this;
  }
  public Orderrouting$OrderPull$Builder setPulls(
      int index, Orderrouting$OrderPull$Pull$Builder builderForValue) {
    copyOnWrite();
    // The nested builder is built here, at call time, so later changes made through
    // builderForValue do not reach this list.
    instance.setPulls(index,
      (Orderrouting$OrderPull$Pull) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderPull$Builder addPulls(Orderrouting$OrderPull$Pull value) {
    copyOnWrite();
    instance.addPulls(value);
    return this;
  }
  public Orderrouting$OrderPull$Builder addPulls(
      int index, Orderrouting$OrderPull$Pull value) {
    copyOnWrite();
    instance.addPulls(index, value);
    return this;
  }
  /**
   * Same as addPulls(value) once the nested builder is built; the cast narrows build's return type
   * to the pull message.
   */
  public Orderrouting$OrderPull$Builder addPulls(
      Orderrouting$OrderPull$Pull$Builder builderForValue) {
    copyOnWrite();
    instance.addPulls((Orderrouting$OrderPull$Pull) builderForValue.build());
    return this;
  }
  public Orderrouting$OrderPull$Builder addPulls(
      int index, Orderrouting$OrderPull$Pull$Builder builderForValue) {
    copyOnWrite();
    instance.addPulls(index,
      (Orderrouting$OrderPull$Pull) builderForValue.build());
    return this;
  }
  /**
   * The whole iterable goes to the message in one call after a single copyOnWrite, rather than one
   * copy check per element.
   */
  public Orderrouting$OrderPull$Builder addAllPulls(
      Iterable<? extends Orderrouting$OrderPull$Pull> values) {
    copyOnWrite();
    instance.addAllPulls(values);
    return this;
  }
  public Orderrouting$OrderPull$Builder clearPulls() {
    copyOnWrite();
    instance.clearPulls();
    return this;
  }
  public Orderrouting$OrderPull$Builder removePulls(int index) {
    copyOnWrite();
    instance.removePulls(index);
    return this;
  }
}
