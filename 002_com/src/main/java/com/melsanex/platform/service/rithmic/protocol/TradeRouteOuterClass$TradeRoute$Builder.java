/*
 * Mutable builder for the route message. Each getter reads straight from the wrapped message in
 * this.instance. Each setter or clear first calls copyOnWrite() and then forwards to the message's
 * package-private mutator. It returns this, so calls can be chained. The message holds an int
 * template id, five strings and a boolean flag, and each field has its own presence bit in
 * bitField0_: 1, 2, 4, 8, 16, 32 and 64 in declaration order.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class TradeRouteOuterClass$TradeRoute$Builder extends GeneratedMessageLite.Builder<TradeRouteOuterClass$TradeRoute, TradeRouteOuterClass$TradeRoute$Builder> implements TradeRouteOuterClass$TradeRouteOrBuilder {
   /**
    * Package-private. The message's newBuilder methods reach it through createBuilder, and the
    * NEW_BUILDER case of dynamicMethod calls it directly. It starts from DEFAULT_INSTANCE, so
    * every field reads as unset until a setter runs.
    */
   TradeRouteOuterClass$TradeRoute$Builder() {
      super(TradeRouteOuterClass$TradeRoute.DEFAULT_INSTANCE);
   }

   /**
    * Tests presence bit 1 of the wrapped message. It becomes true after setTemplateId(0), so an
    * explicit zero can be told apart from an unset field.
    */
   public boolean hasTemplateId() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasTemplateId();
   }

   public int getTemplateId() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getTemplateId();
   }

   public TradeRouteOuterClass$TradeRoute$Builder setTemplateId(int value) {
      // copyOnWrite must run before the mutation. If build() has already handed out the current
      // instance, it is copied here, so the built message is not changed by this or later setters.
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setTemplateId(value);
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder clearTemplateId() {
      // Drops bit 1 with mask -2 and zeroes the value. For example, bitField0_ 3 (template id and
      // fcm id set) becomes 2, so hasFcmId stays true.
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearTemplateId();
      return this;
   }

   public boolean hasFcmId() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasFcmId();
   }

   public String getFcmId() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getFcmId();
   }

   /**
    * Encodes the stored string as UTF-8 into a new ByteString on each call, so callers never share
    * one cached result.
    */
   public ByteString getFcmIdBytes() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getFcmIdBytes();
   }

   /**
    * A null value throws NullPointerException from the message's value.getClass() check. This
    * happens after copyOnWrite has run but before any bit or field changes.
    */
   public TradeRouteOuterClass$TradeRoute$Builder setFcmId(String value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setFcmId(value);
      return this;
   }

   /**
    * Resets the string to the default instance's value and drops presence bit 2, so hasFcmId
    * returns false afterwards.
    */
   public TradeRouteOuterClass$TradeRoute$Builder clearFcmId() {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearFcmId();
      return this;
   }

   /**
    * The message decodes the bytes with toStringUtf8 and stores only the resulting string, so
    * getFcmIdBytes re-encodes it instead of returning these bytes.
    */
   public TradeRouteOuterClass$TradeRoute$Builder setFcmIdBytes(ByteString value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setFcmIdBytes(value);
      return this;
   }

   /**
    * Presence is bit 4; the ib id follows the same set, clear and byte-conversion rules as the fcm
    * id.
    */
   public boolean hasIbId() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasIbId();
   }

   public String getIbId() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getIbId();
   }

   public ByteString getIbIdBytes() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getIbIdBytes();
   }

   public TradeRouteOuterClass$TradeRoute$Builder setIbId(String value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setIbId(value);
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder clearIbId() {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearIbId();
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder setIbIdBytes(ByteString value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setIbIdBytes(value);
      return this;
   }

   /**
    * Presence is bit 8, cleared with mask -9.
    */
   public boolean hasExchange() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasExchange();
   }

   public String getExchange() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getExchange();
   }

   public ByteString getExchangeBytes() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getExchangeBytes();
   }

   public TradeRouteOuterClass$TradeRoute$Builder setExchange(String value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setExchange(value);
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder clearExchange() {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearExchange();
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder setExchangeBytes(ByteString value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setExchangeBytes(value);
      return this;
   }

   /**
    * Presence is bit 16, cleared with mask -17.
    */
   public boolean hasTradeRoute() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasTradeRoute();
   }

   public String getTradeRoute() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getTradeRoute();
   }

   public ByteString getTradeRouteBytes() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getTradeRouteBytes();
   }

   public TradeRouteOuterClass$TradeRoute$Builder setTradeRoute(String value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setTradeRoute(value);
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder clearTradeRoute() {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearTradeRoute();
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder setTradeRouteBytes(ByteString value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setTradeRouteBytes(value);
      return this;
   }

   /**
    * Presence is bit 32, cleared with mask -33.
    */
   public boolean hasStatus() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasStatus();
   }

   public String getStatus() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getStatus();
   }

   public ByteString getStatusBytes() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getStatusBytes();
   }

   public TradeRouteOuterClass$TradeRoute$Builder setStatus(String value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setStatus(value);
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder clearStatus() {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearStatus();
      return this;
   }

   public TradeRouteOuterClass$TradeRoute$Builder setStatusBytes(ByteString value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setStatusBytes(value);
      return this;
   }

   /**
    * getIsDefault returns false both when unset and when set to false; only bit 64 tells the two
    * cases apart.
    */
   public boolean hasIsDefault() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).hasIsDefault();
   }

   public boolean getIsDefault() {
      return ((TradeRouteOuterClass$TradeRoute)this.instance).getIsDefault();
   }

   public TradeRouteOuterClass$TradeRoute$Builder setIsDefault(boolean value) {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).setIsDefault(value);
      return this;
   }

   /**
    * Drops bit 64 with mask -65 and resets the flag to false.
    */
   public TradeRouteOuterClass$TradeRoute$Builder clearIsDefault() {
      this.copyOnWrite();
      ((TradeRouteOuterClass$TradeRoute)this.instance).clearIsDefault();
      return this;
   }
}
