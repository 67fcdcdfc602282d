/*
 * Builds a pull message around a lite protobuf instance. Getters read that instance directly,
 * while each setter and clearer first calls copyOnWrite and then changes it. Every mutator returns
 * the builder so calls can chain.
 */
package com.melsanex.platform.service.cts.proto;

public final class Orderrouting$OrderPull$Pull$Builder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      Orderrouting$OrderPull$Pull, Orderrouting$OrderPull$Pull$Builder> implements
    Orderrouting$OrderPull$PullOrBuilder {
  Orderrouting$OrderPull$Pull$Builder() {
    // The default instance is the template the builder's working message starts from.
    super(Orderrouting$OrderPull$Pull.DEFAULT_INSTANCE);
  }


  @Override
  public String getUniqueId() {
    return instance.getUniqueId();
  }
  @Override
  public com.google.protobuf.ByteString
      getUniqueIdBytes() {
    return instance.getUniqueIdBytes();
  }
  public Orderrouting$OrderPull$Pull$Builder setUniqueId(
      String value) {
    // copyOnWrite must come before the write so that a message already returned by build is not
    // changed afterwards.
    copyOnWrite();
    instance.setUniqueId(value);
    return this;
  }
  public Orderrouting$OrderPull$Pull$Builder clearUniqueId() {
    copyOnWrite();
    instance.clearUniqueId();
    return this;
  }
  public Orderrouting$OrderPull$Pull$Builder setUniqueIdBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setUniqueIdBytes(value);
    return this;
  }

  @Override
  public boolean hasTag() {
    return instance.hasTag();
  }
  @Override
  public String getTag() {
    return instance.getTag();
  }
  @Override
  public com.google.protobuf.ByteString
      getTagBytes() {
    return instance.getTagBytes();
  }
  public Orderrouting$OrderPull$Pull$Builder setTag(
      String value) {
    copyOnWrite();
    instance.setTag(value);
    return this;
  }
  public Orderrouting$OrderPull$Pull$Builder clearTag() {
    copyOnWrite();
    instance.clearTag();
    return this;
  }
  public Orderrouting$OrderPull$Pull$Builder setTagBytes(
      com.google.protobuf.ByteString value) {
    copyOnWrite();
    instance.setTagBytes(value);
    return this;
  }
}
