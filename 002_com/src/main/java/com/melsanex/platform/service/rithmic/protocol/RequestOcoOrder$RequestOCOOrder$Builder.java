package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for {@link RequestOcoOrder$RequestOCOOrder}.
 */
public final class RequestOcoOrder$RequestOCOOrder$Builder extends
		        GeneratedMessageLite.Builder<
		          RequestOcoOrder$RequestOCOOrder, RequestOcoOrder$RequestOCOOrder$Builder> implements
		        RequestOcoOrder$RequestOCOOrderOrBuilder {
		      RequestOcoOrder$RequestOCOOrder$Builder() {
		        // The builder starts from the shared default instance, so it must not be mutated
		        // in place; every mutator calls copyOnWrite() first, and protobuf-lite then gives
		        // the builder its own private message copy.
		        super(RequestOcoOrder$RequestOCOOrder.DEFAULT_INSTANCE);
		      }


		      /**
		       * @return Whether the templateId field is set.
		       */
		      @java.lang.Override
		      public boolean hasTemplateId() {
		        // Reads never call copyOnWrite(); they only look at the current instance, so
		        // querying a builder never costs a copy.
		        return instance.hasTemplateId();
		      }
		      /**
		       * @return The templateId.
		       */
		      @java.lang.Override
		      public int getTemplateId() {
		        // When templateId is unset, this returns the field's default value, so only
		        // hasTemplateId() can tell "unset" apart from a stored default.
		        return instance.getTemplateId();
		      }
		      /**
		       * @param value The templateId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTemplateId(int value) {
		        // copyOnWrite() must come before the write. After build() the built message and
		        // this builder may share one instance, and a direct write would change a message
		        // that callers already hold.
		        copyOnWrite();
		        instance.setTemplateId(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTemplateId() {
		        // Clearing resets the value to its default and also makes hasTemplateId() report
		        // false, which is not the same as setting the default value explicitly.
		        copyOnWrite();
		        instance.clearTemplateId();
		        return this;
		      }

		      /**
		       * @return A list containing the userMsg.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.String>
		          getUserMsgList() {
		        // The wrapper stops callers from changing the builder's list directly. Such a
		        // change would skip copyOnWrite() and could alter a message that build() has
		        // already returned.
		        return java.util.Collections.unmodifiableList(
		            instance.getUserMsgList());
		      }
		      /**
		       * @return The count of userMsg.
		       */
		      @java.lang.Override
		      public int getUserMsgCount() {
		        return instance.getUserMsgCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The userMsg at the given index.
		       */
		      @java.lang.Override
		      public java.lang.String getUserMsg(int index) {
		        // An index outside 0 to getUserMsgCount() - 1 is not checked here; it fails inside
		        // the list lookup.
		        return instance.getUserMsg(index);
		      }
		      /**
		       * @param index The index of the value to return.
		       * @return The bytes of the userMsg at the given index.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getUserMsgBytes(int index) {
		        return instance.getUserMsgBytes(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The userMsg to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setUserMsg(
		          int index, java.lang.String value) {
		        copyOnWrite();
		        // This replaces an existing element only; it cannot grow the list, so the index
		        // must already be in range. Use addUserMsg() to append.
		        instance.setUserMsg(index, value);
		        return this;
		      }
		      /**
		       * @param value The userMsg to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addUserMsg(
		          java.lang.String value) {
		        copyOnWrite();
		        // Appends one element, so the count goes up by one each time; duplicates are kept
		        // and order is preserved.
		        instance.addUserMsg(value);
		        return this;
		      }
		      /**
		       * @param values The userMsg to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllUserMsg(
		          java.lang.Iterable<java.lang.String> values) {
		        copyOnWrite();
		        // Appends after any existing elements rather than replacing them. Call
		        // clearUserMsg() first to replace the whole list. An empty iterable leaves the
		        // list unchanged.
		        instance.addAllUserMsg(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearUserMsg() {
		        copyOnWrite();
		        // Clearing leaves an empty list, and getUserMsgCount() then returns 0.
		        instance.clearUserMsg();
		        return this;
		      }
		      /**
		       * @param value The bytes of the userMsg to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addUserMsgBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        // Adds the value given as raw bytes, without the builder doing any String
		        // conversion first.
		        instance.addUserMsgBytes(value);
		        return this;
		      }

		      /**
		       * @return A list containing the userTag.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.String>
		          getUserTagList() {
		        // Wrapped read-only for the same reason as getUserMsgList(): writes must go
		        // through the mutators so copyOnWrite() runs.
		        return java.util.Collections.unmodifiableList(
		            instance.getUserTagList());
		      }
		      /**
		       * @return The count of userTag.
		       */
		      @java.lang.Override
		      public int getUserTagCount() {
		        return instance.getUserTagCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The userTag at the given index.
		       */
		      @java.lang.Override
		      public java.lang.String getUserTag(int index) {
		        return instance.getUserTag(index);
		      }
		      /**
		       * @param index The index of the value to return.
		       * @return The bytes of the userTag at the given index.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getUserTagBytes(int index) {
		        return instance.getUserTagBytes(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The userTag to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setUserTag(
		          int index, java.lang.String value) {
		        copyOnWrite();
		        // The index must already exist; this overwrites and never appends.
		        instance.setUserTag(index, value);
		        return this;
		      }
		      /**
		       * @param value The userTag to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addUserTag(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.addUserTag(value);
		        return this;
		      }
		      /**
		       * @param values The userTag to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllUserTag(
		          java.lang.Iterable<java.lang.String> values) {
		        copyOnWrite();
		        // Appends to the current tags; it does not replace them.
		        instance.addAllUserTag(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearUserTag() {
		        copyOnWrite();
		        instance.clearUserTag();
		        return this;
		      }
		      /**
		       * @param value The bytes of the userTag to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addUserTagBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        instance.addUserTagBytes(value);
		        return this;
		      }

		      /**
		       * @return A list containing the windowName.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.String>
		          getWindowNameList() {
		        // Read-only view, so edits cannot bypass copyOnWrite().
		        return java.util.Collections.unmodifiableList(
		            instance.getWindowNameList());
		      }
		      /**
		       * @return The count of windowName.
		       */
		      @java.lang.Override
		      public int getWindowNameCount() {
		        return instance.getWindowNameCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The windowName at the given index.
		       */
		      @java.lang.Override
		      public java.lang.String getWindowName(int index) {
		        return instance.getWindowName(index);
		      }
		      /**
		       * @param index The index of the value to return.
		       * @return The bytes of the windowName at the given index.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getWindowNameBytes(int index) {
		        return instance.getWindowNameBytes(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The windowName to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setWindowName(
		          int index, java.lang.String value) {
		        copyOnWrite();
		        // Overwrites an existing entry only; an out-of-range index is not extended.
		        instance.setWindowName(index, value);
		        return this;
		      }
		      /**
		       * @param value The windowName to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addWindowName(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.addWindowName(value);
		        return this;
		      }
		      /**
		       * @param values The windowName to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllWindowName(
		          java.lang.Iterable<java.lang.String> values) {
		        copyOnWrite();
		        // Appends after the existing window names; it does not replace them.
		        instance.addAllWindowName(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearWindowName() {
		        copyOnWrite();
		        instance.clearWindowName();
		        return this;
		      }
		      /**
		       * @param value The bytes of the windowName to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addWindowNameBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        instance.addWindowNameBytes(value);
		        return this;
		      }

		      /**
		       * @return Whether the fcmId field is set.
		       */
		      @java.lang.Override
		      public boolean hasFcmId() {
		        return instance.hasFcmId();
		      }
		      /**
		       * @return The fcmId.
		       */
		      @java.lang.Override
		      public java.lang.String getFcmId() {
		        // When fcmId is unset, this returns the default string, so check hasFcmId() to
		        // tell "absent" apart from a stored value.
		        return instance.getFcmId();
		      }
		      /**
		       * @return The bytes for fcmId.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getFcmIdBytes() {
		        // This is the byte form of the same single field that getFcmId() reads, so the two
		        // always describe the same value.
		        return instance.getFcmIdBytes();
		      }
		      /**
		       * @param value The fcmId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setFcmId(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.setFcmId(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearFcmId() {
		        copyOnWrite();
		        // After clearing, hasFcmId() is false and getFcmId() returns the default again.
		        instance.clearFcmId();
		        return this;
		      }
		      /**
		       * @param value The bytes for fcmId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setFcmIdBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        // This sets the same field as setFcmId(). Whichever of the two setters runs last
		        // decides the stored value.
		        instance.setFcmIdBytes(value);
		        return this;
		      }

		      /**
		       * @return Whether the ibId field is set.
		       */
		      @java.lang.Override
		      public boolean hasIbId() {
		        return instance.hasIbId();
		      }
		      /**
		       * @return The ibId.
		       */
		      @java.lang.Override
		      public java.lang.String getIbId() {
		        // When ibId is unset, this returns the default string; use hasIbId() to find out
		        // whether it was set.
		        return instance.getIbId();
		      }
		      /**
		       * @return The bytes for ibId.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getIbIdBytes() {
		        return instance.getIbIdBytes();
		      }
		      /**
		       * @param value The ibId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setIbId(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.setIbId(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearIbId() {
		        copyOnWrite();
		        instance.clearIbId();
		        return this;
		      }
		      /**
		       * @param value The bytes for ibId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setIbIdBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        // This writes the same field as setIbId(String); the later call wins.
		        instance.setIbIdBytes(value);
		        return this;
		      }

		      /**
		       * @return Whether the accountId field is set.
		       */
		      @java.lang.Override
		      public boolean hasAccountId() {
		        return instance.hasAccountId();
		      }
		      /**
		       * @return The accountId.
		       */
		      @java.lang.Override
		      public java.lang.String getAccountId() {
		        // When accountId is unset, this returns the default string; use hasAccountId() to
		        // find out whether it was set.
		        return instance.getAccountId();
		      }
		      /**
		       * @return The bytes for accountId.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getAccountIdBytes() {
		        return instance.getAccountIdBytes();
		      }
		      /**
		       * @param value The accountId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setAccountId(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.setAccountId(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearAccountId() {
		        copyOnWrite();
		        instance.clearAccountId();
		        return this;
		      }
		      /**
		       * @param value The bytes for accountId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setAccountIdBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        // This writes the same field as setAccountId(String); the later call wins.
		        instance.setAccountIdBytes(value);
		        return this;
		      }

		      /**
		       * @return A list containing the symbol.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.String>
		          getSymbolList() {
		        // The symbol, exchange, quantity, price, triggerPrice and other repeated fields
		        // are separate lists. Nothing in this builder keeps their lengths equal, so
		        // callers must add entries consistently themselves.
		        return java.util.Collections.unmodifiableList(
		            instance.getSymbolList());
		      }
		      /**
		       * @return The count of symbol.
		       */
		      @java.lang.Override
		      public int getSymbolCount() {
		        return instance.getSymbolCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The symbol at the given index.
		       */
		      @java.lang.Override
		      public java.lang.String getSymbol(int index) {
		        return instance.getSymbol(index);
		      }
		      /**
		       * @param index The index of the value to return.
		       * @return The bytes of the symbol at the given index.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getSymbolBytes(int index) {
		        return instance.getSymbolBytes(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The symbol to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setSymbol(
		          int index, java.lang.String value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getSymbolCount().
		        instance.setSymbol(index, value);
		        return this;
		      }
		      /**
		       * @param value The symbol to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addSymbol(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.addSymbol(value);
		        return this;
		      }
		      /**
		       * @param values The symbol to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllSymbol(
		          java.lang.Iterable<java.lang.String> values) {
		        copyOnWrite();
		        // Appends to the existing symbols. An empty iterable changes nothing, but
		        // copyOnWrite() still runs.
		        instance.addAllSymbol(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearSymbol() {
		        copyOnWrite();
		        instance.clearSymbol();
		        return this;
		      }
		      /**
		       * @param value The bytes of the symbol to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addSymbolBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        instance.addSymbolBytes(value);
		        return this;
		      }

		      /**
		       * @return A list containing the exchange.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.String>
		          getExchangeList() {
		        // Read-only view; the exchange list is changed only through the mutators below.
		        return java.util.Collections.unmodifiableList(
		            instance.getExchangeList());
		      }
		      /**
		       * @return The count of exchange.
		       */
		      @java.lang.Override
		      public int getExchangeCount() {
		        return instance.getExchangeCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The exchange at the given index.
		       */
		      @java.lang.Override
		      public java.lang.String getExchange(int index) {
		        return instance.getExchange(index);
		      }
		      /**
		       * @param index The index of the value to return.
		       * @return The bytes of the exchange at the given index.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getExchangeBytes(int index) {
		        return instance.getExchangeBytes(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The exchange to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setExchange(
		          int index, java.lang.String value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getExchangeCount().
		        instance.setExchange(index, value);
		        return this;
		      }
		      /**
		       * @param value The exchange to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addExchange(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.addExchange(value);
		        return this;
		      }
		      /**
		       * @param values The exchange to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllExchange(
		          java.lang.Iterable<java.lang.String> values) {
		        copyOnWrite();
		        instance.addAllExchange(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearExchange() {
		        copyOnWrite();
		        instance.clearExchange();
		        return this;
		      }
		      /**
		       * @param value The bytes of the exchange to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addExchangeBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        instance.addExchangeBytes(value);
		        return this;
		      }

		      /**
		       * @return A list containing the quantity.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.Integer>
		          getQuantityList() {
		        // The values are boxed Integers in the returned view. The view cannot be modified,
		        // so changes go through setQuantity() or addQuantity().
		        return java.util.Collections.unmodifiableList(
		            instance.getQuantityList());
		      }
		      /**
		       * @return The count of quantity.
		       */
		      @java.lang.Override
		      public int getQuantityCount() {
		        return instance.getQuantityCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The quantity at the given index.
		       */
		      @java.lang.Override
		      public int getQuantity(int index) {
		        // Returns the primitive int at the index; the index must be below
		        // getQuantityCount().
		        return instance.getQuantity(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The quantity to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setQuantity(
		          int index, int value) {
		        copyOnWrite();
		        // Overwrites one existing quantity; it never appends.
		        instance.setQuantity(index, value);
		        return this;
		      }
		      /**
		       * @param value The quantity to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addQuantity(int value) {
		        copyOnWrite();
		        instance.addQuantity(value);
		        return this;
		      }
		      /**
		       * @param values The quantity to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllQuantity(
		          java.lang.Iterable<? extends java.lang.Integer> values) {
		        copyOnWrite();
		        // Appends all the given values in iteration order after the existing ones. Callers
		        // passing a boxed Integer collection should make sure it holds no null elements.
		        instance.addAllQuantity(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearQuantity() {
		        copyOnWrite();
		        instance.clearQuantity();
		        return this;
		      }

		      /**
		       * @return A list containing the price.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.Double>
		          getPriceList() {
		        // The prices are boxed Doubles in this read-only view.
		        return java.util.Collections.unmodifiableList(
		            instance.getPriceList());
		      }
		      /**
		       * @return The count of price.
		       */
		      @java.lang.Override
		      public int getPriceCount() {
		        return instance.getPriceCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The price at the given index.
		       */
		      @java.lang.Override
		      public double getPrice(int index) {
		        return instance.getPrice(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The price to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setPrice(
		          int index, double value) {
		        copyOnWrite();
		        // Overwrites one existing price; the index must be below getPriceCount().
		        instance.setPrice(index, value);
		        return this;
		      }
		      /**
		       * @param value The price to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addPrice(double value) {
		        copyOnWrite();
		        instance.addPrice(value);
		        return this;
		      }
		      /**
		       * @param values The price to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllPrice(
		          java.lang.Iterable<? extends java.lang.Double> values) {
		        copyOnWrite();
		        // Appends after the existing prices; call clearPrice() first to replace them.
		        instance.addAllPrice(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearPrice() {
		        copyOnWrite();
		        instance.clearPrice();
		        return this;
		      }

		      /**
		       * @return A list containing the triggerPrice.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.Double>
		          getTriggerPriceList() {
		        // The trigger prices are a separate list from the prices, with their own count.
		        return java.util.Collections.unmodifiableList(
		            instance.getTriggerPriceList());
		      }
		      /**
		       * @return The count of triggerPrice.
		       */
		      @java.lang.Override
		      public int getTriggerPriceCount() {
		        return instance.getTriggerPriceCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The triggerPrice at the given index.
		       */
		      @java.lang.Override
		      public double getTriggerPrice(int index) {
		        return instance.getTriggerPrice(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The triggerPrice to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTriggerPrice(
		          int index, double value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getTriggerPriceCount().
		        instance.setTriggerPrice(index, value);
		        return this;
		      }
		      /**
		       * @param value The triggerPrice to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTriggerPrice(double value) {
		        copyOnWrite();
		        instance.addTriggerPrice(value);
		        return this;
		      }
		      /**
		       * @param values The triggerPrice to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllTriggerPrice(
		          java.lang.Iterable<? extends java.lang.Double> values) {
		        copyOnWrite();
		        // Appends in iteration order after the existing trigger prices.
		        instance.addAllTriggerPrice(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTriggerPrice() {
		        copyOnWrite();
		        instance.clearTriggerPrice();
		        return this;
		      }

		      /**
		       * @return A list containing the transactionType.
		       */
		      @java.lang.Override
		      public java.util.List<RequestOcoOrder$RequestOCOOrder$TransactionType> getTransactionTypeList() {
		        // Unlike the String and number lists, this enum list is returned without an
		        // unmodifiableList wrapper; it is the instance's own view.
		        return instance.getTransactionTypeList();
		      }
		      /**
		       * @return The count of transactionType.
		       */
		      @java.lang.Override
		      public int getTransactionTypeCount() {
		        return instance.getTransactionTypeCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The transactionType at the given index.
		       */
		      @java.lang.Override
		      public RequestOcoOrder$RequestOCOOrder$TransactionType getTransactionType(int index) {
		        // Returns the enum constant stored at the index; the index must be below
		        // getTransactionTypeCount().
		        return instance.getTransactionType(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The transactionType to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTransactionType(
		          int index, RequestOcoOrder$RequestOCOOrder$TransactionType value) {
		        copyOnWrite();
		        // Overwrites one existing entry only; it does not grow the list.
		        instance.setTransactionType(index, value);
		        return this;
		      }
		      /**
		       * @param value The transactionType to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTransactionType(RequestOcoOrder$RequestOCOOrder$TransactionType value) {
		        copyOnWrite();
		        instance.addTransactionType(value);
		        return this;
		      }
		      /**
		       * @param values The transactionType to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllTransactionType(
		          java.lang.Iterable<? extends RequestOcoOrder$RequestOCOOrder$TransactionType> values) {
		        copyOnWrite();
		        // Appends in iteration order; existing transaction types are kept.
		        instance.addAllTransactionType(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTransactionType() {
		        copyOnWrite();
		        instance.clearTransactionType();
		        return this;
		      }

		      /**
		       * @return A list containing the duration.
		       */
		      @java.lang.Override
		      public java.util.List<RequestOcoOrder$RequestOCOOrder$Duration> getDurationList() {
		        // Returned as the instance's own enum view, without the wrapper used for the
		        // scalar lists.
		        return instance.getDurationList();
		      }
		      /**
		       * @return The count of duration.
		       */
		      @java.lang.Override
		      public int getDurationCount() {
		        return instance.getDurationCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The duration at the given index.
		       */
		      @java.lang.Override
		      public RequestOcoOrder$RequestOCOOrder$Duration getDuration(int index) {
		        return instance.getDuration(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The duration to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setDuration(
		          int index, RequestOcoOrder$RequestOCOOrder$Duration value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getDurationCount().
		        instance.setDuration(index, value);
		        return this;
		      }
		      /**
		       * @param value The duration to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addDuration(RequestOcoOrder$RequestOCOOrder$Duration value) {
		        copyOnWrite();
		        instance.addDuration(value);
		        return this;
		      }
		      /**
		       * @param values The duration to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllDuration(
		          java.lang.Iterable<? extends RequestOcoOrder$RequestOCOOrder$Duration> values) {
		        copyOnWrite();
		        // Appends after the existing durations; it does not replace them.
		        instance.addAllDuration(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearDuration() {
		        copyOnWrite();
		        instance.clearDuration();
		        return this;
		      }

		      /**
		       * @return A list containing the priceType.
		       */
		      @java.lang.Override
		      public java.util.List<RequestOcoOrder$RequestOCOOrder$PriceType> getPriceTypeList() {
		        // Returned as the instance's own enum view, without the unmodifiableList wrapper.
		        return instance.getPriceTypeList();
		      }
		      /**
		       * @return The count of priceType.
		       */
		      @java.lang.Override
		      public int getPriceTypeCount() {
		        return instance.getPriceTypeCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The priceType at the given index.
		       */
		      @java.lang.Override
		      public RequestOcoOrder$RequestOCOOrder$PriceType getPriceType(int index) {
		        return instance.getPriceType(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The priceType to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setPriceType(
		          int index, RequestOcoOrder$RequestOCOOrder$PriceType value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getPriceTypeCount().
		        instance.setPriceType(index, value);
		        return this;
		      }
		      /**
		       * @param value The priceType to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addPriceType(RequestOcoOrder$RequestOCOOrder$PriceType value) {
		        copyOnWrite();
		        instance.addPriceType(value);
		        return this;
		      }
		      /**
		       * @param values The priceType to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllPriceType(
		          java.lang.Iterable<? extends RequestOcoOrder$RequestOCOOrder$PriceType> values) {
		        copyOnWrite();
		        // Appends after the existing price types.
		        instance.addAllPriceType(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearPriceType() {
		        copyOnWrite();
		        instance.clearPriceType();
		        return this;
		      }

		      /**
		       * @return A list containing the tradeRoute.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.String>
		          getTradeRouteList() {
		        // Read-only view, so changes must go through the mutators and copyOnWrite().
		        return java.util.Collections.unmodifiableList(
		            instance.getTradeRouteList());
		      }
		      /**
		       * @return The count of tradeRoute.
		       */
		      @java.lang.Override
		      public int getTradeRouteCount() {
		        return instance.getTradeRouteCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The tradeRoute at the given index.
		       */
		      @java.lang.Override
		      public java.lang.String getTradeRoute(int index) {
		        return instance.getTradeRoute(index);
		      }
		      /**
		       * @param index The index of the value to return.
		       * @return The bytes of the tradeRoute at the given index.
		       */
		      @java.lang.Override
		      public com.google.protobuf.ByteString
		          getTradeRouteBytes(int index) {
		        return instance.getTradeRouteBytes(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The tradeRoute to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTradeRoute(
		          int index, java.lang.String value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getTradeRouteCount().
		        instance.setTradeRoute(index, value);
		        return this;
		      }
		      /**
		       * @param value The tradeRoute to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTradeRoute(
		          java.lang.String value) {
		        copyOnWrite();
		        instance.addTradeRoute(value);
		        return this;
		      }
		      /**
		       * @param values The tradeRoute to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllTradeRoute(
		          java.lang.Iterable<java.lang.String> values) {
		        copyOnWrite();
		        instance.addAllTradeRoute(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTradeRoute() {
		        copyOnWrite();
		        instance.clearTradeRoute();
		        return this;
		      }
		      /**
		       * @param value The bytes of the tradeRoute to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTradeRouteBytes(
		          com.google.protobuf.ByteString value) {
		        copyOnWrite();
		        // Adds the route given as raw bytes. It goes into the same list that
		        // addTradeRoute(String) appends to.
		        instance.addTradeRouteBytes(value);
		        return this;
		      }

		      /**
		       * @return A list containing the manualOrAuto.
		       */
		      @java.lang.Override
		      public java.util.List<RequestOcoOrder$RequestOCOOrder$OrderPlacement> getManualOrAutoList() {
		        // Returned as the instance's own enum view, without the wrapper.
		        return instance.getManualOrAutoList();
		      }
		      /**
		       * @return The count of manualOrAuto.
		       */
		      @java.lang.Override
		      public int getManualOrAutoCount() {
		        return instance.getManualOrAutoCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The manualOrAuto at the given index.
		       */
		      @java.lang.Override
		      public RequestOcoOrder$RequestOCOOrder$OrderPlacement getManualOrAuto(int index) {
		        return instance.getManualOrAuto(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The manualOrAuto to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setManualOrAuto(
		          int index, RequestOcoOrder$RequestOCOOrder$OrderPlacement value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getManualOrAutoCount().
		        instance.setManualOrAuto(index, value);
		        return this;
		      }
		      /**
		       * @param value The manualOrAuto to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addManualOrAuto(RequestOcoOrder$RequestOCOOrder$OrderPlacement value) {
		        copyOnWrite();
		        instance.addManualOrAuto(value);
		        return this;
		      }
		      /**
		       * @param values The manualOrAuto to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllManualOrAuto(
		          java.lang.Iterable<? extends RequestOcoOrder$RequestOCOOrder$OrderPlacement> values) {
		        copyOnWrite();
		        // Appends after the existing entries in iteration order.
		        instance.addAllManualOrAuto(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearManualOrAuto() {
		        copyOnWrite();
		        instance.clearManualOrAuto();
		        return this;
		      }

		      /**
		       * @return A list containing the trailingStop.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.Boolean>
		          getTrailingStopList() {
		        // The values are boxed Booleans in this read-only view.
		        return java.util.Collections.unmodifiableList(
		            instance.getTrailingStopList());
		      }
		      /**
		       * @return The count of trailingStop.
		       */
		      @java.lang.Override
		      public int getTrailingStopCount() {
		        return instance.getTrailingStopCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The trailingStop at the given index.
		       */
		      @java.lang.Override
		      public boolean getTrailingStop(int index) {
		        return instance.getTrailingStop(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The trailingStop to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTrailingStop(
		          int index, boolean value) {
		        copyOnWrite();
		        // Overwrites one existing flag; it never appends.
		        instance.setTrailingStop(index, value);
		        return this;
		      }
		      /**
		       * @param value The trailingStop to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTrailingStop(boolean value) {
		        copyOnWrite();
		        instance.addTrailingStop(value);
		        return this;
		      }
		      /**
		       * @param values The trailingStop to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllTrailingStop(
		          java.lang.Iterable<? extends java.lang.Boolean> values) {
		        copyOnWrite();
		        // Appends after the existing flags. Callers should make sure the boxed collection
		        // holds no null elements.
		        instance.addAllTrailingStop(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTrailingStop() {
		        copyOnWrite();
		        instance.clearTrailingStop();
		        return this;
		      }

		      /**
		       * @return A list containing the trailByTicks.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.Integer>
		          getTrailByTicksList() {
		        // Read-only view of the trail tick counts.
		        return java.util.Collections.unmodifiableList(
		            instance.getTrailByTicksList());
		      }
		      /**
		       * @return The count of trailByTicks.
		       */
		      @java.lang.Override
		      public int getTrailByTicksCount() {
		        return instance.getTrailByTicksCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The trailByTicks at the given index.
		       */
		      @java.lang.Override
		      public int getTrailByTicks(int index) {
		        return instance.getTrailByTicks(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The trailByTicks to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTrailByTicks(
		          int index, int value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getTrailByTicksCount().
		        instance.setTrailByTicks(index, value);
		        return this;
		      }
		      /**
		       * @param value The trailByTicks to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTrailByTicks(int value) {
		        copyOnWrite();
		        instance.addTrailByTicks(value);
		        return this;
		      }
		      /**
		       * @param values The trailByTicks to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllTrailByTicks(
		          java.lang.Iterable<? extends java.lang.Integer> values) {
		        copyOnWrite();
		        // Appends after the existing values; it does not replace them.
		        instance.addAllTrailByTicks(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTrailByTicks() {
		        copyOnWrite();
		        instance.clearTrailByTicks();
		        return this;
		      }

		      /**
		       * @return A list containing the trailByPriceId.
		       */
		      @java.lang.Override
		      public java.util.List<java.lang.Integer>
		          getTrailByPriceIdList() {
		        // Read-only view of the trailByPriceId values.
		        return java.util.Collections.unmodifiableList(
		            instance.getTrailByPriceIdList());
		      }
		      /**
		       * @return The count of trailByPriceId.
		       */
		      @java.lang.Override
		      public int getTrailByPriceIdCount() {
		        return instance.getTrailByPriceIdCount();
		      }
		      /**
		       * @param index The index of the element to return.
		       * @return The trailByPriceId at the given index.
		       */
		      @java.lang.Override
		      public int getTrailByPriceId(int index) {
		        return instance.getTrailByPriceId(index);
		      }
		      /**
		       * @param index The index to set the value at.
		       * @param value The trailByPriceId to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setTrailByPriceId(
		          int index, int value) {
		        copyOnWrite();
		        // Overwrites only; the index must be below getTrailByPriceIdCount().
		        instance.setTrailByPriceId(index, value);
		        return this;
		      }
		      /**
		       * @param value The trailByPriceId to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addTrailByPriceId(int value) {
		        copyOnWrite();
		        instance.addTrailByPriceId(value);
		        return this;
		      }
		      /**
		       * @param values The trailByPriceId to add.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder addAllTrailByPriceId(
		          java.lang.Iterable<? extends java.lang.Integer> values) {
		        copyOnWrite();
		        // Appends after the existing values in iteration order.
		        instance.addAllTrailByPriceId(values);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearTrailByPriceId() {
		        copyOnWrite();
		        instance.clearTrailByPriceId();
		        return this;
		      }

		      /**
		       * @return Whether the cancelAtSsboe field is set.
		       */
		      @java.lang.Override
		      public boolean hasCancelAtSsboe() {
		        return instance.hasCancelAtSsboe();
		      }
		      /**
		       * @return The cancelAtSsboe.
		       */
		      @java.lang.Override
		      public int getCancelAtSsboe() {
		        // When cancelAtSsboe is unset, this returns the int default, so a stored default
		        // and "unset" look the same here; check hasCancelAtSsboe().
		        return instance.getCancelAtSsboe();
		      }
		      /**
		       * @param value The cancelAtSsboe to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setCancelAtSsboe(int value) {
		        copyOnWrite();
		        // Stores the value and makes hasCancelAtSsboe() true, even when the value equals
		        // the default.
		        instance.setCancelAtSsboe(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearCancelAtSsboe() {
		        copyOnWrite();
		        // After clearing, hasCancelAtSsboe() is false again.
		        instance.clearCancelAtSsboe();
		        return this;
		      }

		      /**
		       * @return Whether the cancelAtUsecs field is set.
		       */
		      @java.lang.Override
		      public boolean hasCancelAtUsecs() {
		        return instance.hasCancelAtUsecs();
		      }
		      /**
		       * @return The cancelAtUsecs.
		       */
		      @java.lang.Override
		      public int getCancelAtUsecs() {
		        // When cancelAtUsecs is unset, this returns the int default; only
		        // hasCancelAtUsecs() shows whether it was set.
		        return instance.getCancelAtUsecs();
		      }
		      /**
		       * @param value The cancelAtUsecs to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setCancelAtUsecs(int value) {
		        copyOnWrite();
		        // Stores the value independently of cancelAtSsboe; the builder does not tie the
		        // two fields together.
		        instance.setCancelAtUsecs(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearCancelAtUsecs() {
		        copyOnWrite();
		        instance.clearCancelAtUsecs();
		        return this;
		      }

		      /**
		       * @return Whether the cancelAfterSecs field is set.
		       */
		      @java.lang.Override
		      public boolean hasCancelAfterSecs() {
		        return instance.hasCancelAfterSecs();
		      }
		      /**
		       * @return The cancelAfterSecs.
		       */
		      @java.lang.Override
		      public int getCancelAfterSecs() {
		        // When cancelAfterSecs is unset, this returns the int default; use
		        // hasCancelAfterSecs() to tell the difference.
		        return instance.getCancelAfterSecs();
		      }
		      /**
		       * @param value The cancelAfterSecs to set.
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder setCancelAfterSecs(int value) {
		        copyOnWrite();
		        // Marks the field as set even for a default value. The builder does not check this
		        // field against the cancelAt fields.
		        instance.setCancelAfterSecs(value);
		        return this;
		      }
		      /**
		       * @return This builder for chaining.
		       */
		      public RequestOcoOrder$RequestOCOOrder$Builder clearCancelAfterSecs() {
		        copyOnWrite();
		        // After clearing, hasCancelAfterSecs() is false and the getter returns the
		        // default.
		        instance.clearCancelAfterSecs();
		        return this;
		      }
}
