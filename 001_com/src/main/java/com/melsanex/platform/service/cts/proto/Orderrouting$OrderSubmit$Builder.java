/*
 * Builds Orderrouting$OrderSubmit messages by keeping a working message in this.instance and
 * forwarding every call to it. Reads call the matching getter on the instance directly. Each
 * mutator first calls copyOnWrite, then the package-private setter on the instance, then returns
 * this so calls can be chained. That order matters: copyOnWrite must run before the write so that
 * a message already returned by build() is not changed afterwards. Order entries can be passed as
 * finished messages or as builders, which are built at the moment of the call.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite$Builder;

import java.util.Collections;
import java.util.List;

public final class Orderrouting$OrderSubmit$Builder extends GeneratedMessageLite$Builder<Orderrouting$OrderSubmit, Orderrouting$OrderSubmit$Builder> implements Orderrouting$OrderSubmitOrBuilder {
   /**
    * Seeded from the message's default instance, so a fresh builder reads as an empty message
    * until a setter runs.
    */
   Orderrouting$OrderSubmit$Builder() {
      super(Orderrouting$OrderSubmit.DEFAULT_INSTANCE);
   }

   @Override
   public boolean hasUserId() {
      // Presence is answered by the instance; among the string fields, only the user id offers a
      // has-check here, so for the others an empty string is all a caller can test.
      return ((Orderrouting$OrderSubmit)this.instance).hasUserId();
   }

   @Override
   public String getUserId() {
      return ((Orderrouting$OrderSubmit)this.instance).getUserId();
   }

   @Override
   public ByteString getUserIdBytes() {
      return ((Orderrouting$OrderSubmit)this.instance).getUserIdBytes();
   }

   public Orderrouting$OrderSubmit$Builder setUserId(String value) {
      // copyOnWrite comes before the write; without it this setter could alter a message that an
      // earlier build() already handed out.
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setUserId(value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder clearUserId() {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).clearUserId();
      return this;
   }

   public Orderrouting$OrderSubmit$Builder setUserIdBytes(ByteString value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setUserIdBytes(value);
      return this;
   }

   @Override
   public String getAccountId() {
      return ((Orderrouting$OrderSubmit)this.instance).getAccountId();
   }

   @Override
   public ByteString getAccountIdBytes() {
      return ((Orderrouting$OrderSubmit)this.instance).getAccountIdBytes();
   }

   public Orderrouting$OrderSubmit$Builder setAccountId(String value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setAccountId(value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder clearAccountId() {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).clearAccountId();
      return this;
   }

   public Orderrouting$OrderSubmit$Builder setAccountIdBytes(ByteString value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setAccountIdBytes(value);
      return this;
   }

   @Override
   public String getMarketId() {
      return ((Orderrouting$OrderSubmit)this.instance).getMarketId();
   }

   @Override
   public ByteString getMarketIdBytes() {
      return ((Orderrouting$OrderSubmit)this.instance).getMarketIdBytes();
   }

   public Orderrouting$OrderSubmit$Builder setMarketId(String value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setMarketId(value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder clearMarketId() {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).clearMarketId();
      return this;
   }

   public Orderrouting$OrderSubmit$Builder setMarketIdBytes(ByteString value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setMarketIdBytes(value);
      return this;
   }

   @Override
   public int getOrderLinkValue() {
      // Raw number behind getOrderLink; setOrderLinkValue below stores an int directly, without
      // going through an Enums$OrderLink constant.
      return ((Orderrouting$OrderSubmit)this.instance).getOrderLinkValue();
   }

   public Orderrouting$OrderSubmit$Builder setOrderLinkValue(int value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setOrderLinkValue(value);
      return this;
   }

   @Override
   public Enums$OrderLink getOrderLink() {
      return ((Orderrouting$OrderSubmit)this.instance).getOrderLink();
   }

   /**
    * Enum form of the setter; it writes the same field that setOrderLinkValue writes, so the last
    * of the two calls wins.
    */
   public Orderrouting$OrderSubmit$Builder setOrderLink(Enums$OrderLink value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setOrderLink(value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder clearOrderLink() {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).clearOrderLink();
      return this;
   }

   /**
    * Delegated read; clearManualOrderIndicator resets this flag through the instance's own clear
    * method.
    */
   @Override
   public boolean getManualOrderIndicator() {
      return ((Orderrouting$OrderSubmit)this.instance).getManualOrderIndicator();
   }

   public Orderrouting$OrderSubmit$Builder setManualOrderIndicator(boolean value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setManualOrderIndicator(value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder clearManualOrderIndicator() {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).clearManualOrderIndicator();
      return this;
   }

   @Override
   public List<Orderrouting$OrderSubmit$Order> getOrdersList() {
      // Wrapped read-only so callers cannot change the order list directly and skip copyOnWrite;
      // changes must go through the mutators below.
      return Collections.unmodifiableList(((Orderrouting$OrderSubmit)this.instance).getOrdersList());
   }

   @Override
   public int getOrdersCount() {
      return ((Orderrouting$OrderSubmit)this.instance).getOrdersCount();
   }

   @Override
   public Orderrouting$OrderSubmit$Order getOrders(int index) {
      return ((Orderrouting$OrderSubmit)this.instance).getOrders(index);
   }

   public Orderrouting$OrderSubmit$Builder setOrders(int index, Orderrouting$OrderSubmit$Order value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setOrders(index, value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder setOrders(int index, Orderrouting$OrderSubmit$Order$Builder builderForValue) {
      // builderForValue is built right away and only the resulting message is stored, so later
      // edits to builderForValue do not reach this builder.
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).setOrders(index, (Orderrouting$OrderSubmit$Order)builderForValue.build());
      return this;
   }

   public Orderrouting$OrderSubmit$Builder addOrders(Orderrouting$OrderSubmit$Order value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).addOrders(value);
      return this;
   }

   /**
    * Inserts at index and shifts later orders one place up, unlike setOrders, which replaces the
    * entry at that position.
    */
   public Orderrouting$OrderSubmit$Builder addOrders(int index, Orderrouting$OrderSubmit$Order value) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).addOrders(index, value);
      return this;
   }

   public Orderrouting$OrderSubmit$Builder addOrders(Orderrouting$OrderSubmit$Order$Builder builderForValue) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).addOrders((Orderrouting$OrderSubmit$Order)builderForValue.build());
      return this;
   }

   public Orderrouting$OrderSubmit$Builder addOrders(int index, Orderrouting$OrderSubmit$Order$Builder builderForValue) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).addOrders(index, (Orderrouting$OrderSubmit$Order)builderForValue.build());
      return this;
   }

   /**
    * Appends every element of values after the current orders; existing entries are kept, so call
    * clearOrders first to replace the whole list.
    */
   public Orderrouting$OrderSubmit$Builder addAllOrders(Iterable<? extends Orderrouting$OrderSubmit$Order> values) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).addAllOrders(values);
      return this;
   }

   /**
    * Empties the whole list; removeOrders below drops one entry by position instead.
    */
   public Orderrouting$OrderSubmit$Builder clearOrders() {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).clearOrders();
      return this;
   }

   public Orderrouting$OrderSubmit$Builder removeOrders(int index) {
      this.copyOnWrite();
      ((Orderrouting$OrderSubmit)this.instance).removeOrders(index);
      return this;
   }
}
