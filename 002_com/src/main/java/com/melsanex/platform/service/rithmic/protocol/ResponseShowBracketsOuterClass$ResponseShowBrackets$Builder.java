/*
 * Holds the fields of a ResponseShowBrackets protobuf lite message while it is being put together.
 * Each getter reads from the instance held by the GeneratedMessageLite.Builder base class. Each
 * setter first calls copyOnWrite, then makes the change on that instance, then returns this so
 * calls can be chained. The message has one int template id, three repeated string lists and four
 * single string fields. Each string can be read or written as a String or as a ByteString. This
 * class checks no values itself and leaves any checks to the message methods it calls.
 */
package com.melsanex.platform.service.rithmic.protocol;

public final class ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder extends
		com.google.protobuf.GeneratedMessageLite.Builder<ResponseShowBracketsOuterClass$ResponseShowBrackets, ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder> implements
		ResponseShowBracketsOuterClass$ResponseShowBracketsOrBuilder {
	/**
	 * Starts from the message's shared DEFAULT_INSTANCE, but the base class keeps its own
	 * instance, so setters never write into that shared default.
	 */
	ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder() {
		super(ResponseShowBracketsOuterClass$ResponseShowBrackets.DEFAULT_INSTANCE);
	}

	/**
	 * Tracks whether the field was set, so a caller can tell a template id explicitly set to zero
	 * from one never set.
	 */
	@java.lang.Override
	public boolean hasTemplateId() {
		return instance.hasTemplateId();
	}

	@java.lang.Override
	public int getTemplateId() {
		return instance.getTemplateId();
	}

	/**
	 * copyOnWrite has to run before every change. Once build() has handed out the current
	 * instance, the builder switches to a copy, so a message that was already built does not
	 * change afterwards.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTemplateId(int value) {
		copyOnWrite();
		instance.setTemplateId(value);
		return this;
	}

	/**
	 * Clearing also removes the field's presence, so hasTemplateId reports false afterwards.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearTemplateId() {
		copyOnWrite();
		instance.clearTemplateId();
		return this;
	}

	/**
	 * The list is wrapped as unmodifiable so callers cannot edit it directly and skip copyOnWrite.
	 * All changes go through the set, add and clear methods below.
	 */
	@java.lang.Override
	public java.util.List<java.lang.String>
	getUserMsgList() {
		return java.util.Collections.unmodifiableList(
				instance.getUserMsgList());
	}

	@java.lang.Override
	public int getUserMsgCount() {
		return instance.getUserMsgCount();
	}

	/**
	 * The index is zero-based and counts into the same list that getUserMsgList returns.
	 * getUserMsgBytes returns that same element as a ByteString.
	 */
	@java.lang.Override
	public java.lang.String getUserMsg(int index) {
		return instance.getUserMsg(index);
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getUserMsgBytes(int index) {
		return instance.getUserMsgBytes(index);
	}

	/**
	 * Replaces an element that already exists and does not make the list longer. The index must
	 * run from 0 to getUserMsgCount() minus 1, and addUserMsg is the way to append.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setUserMsg(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setUserMsg(index, value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addUserMsg(
			java.lang.String value) {
		copyOnWrite();
		instance.addUserMsg(value);
		return this;
	}

	/**
	 * Appends the elements of values, in their iteration order, after the existing ones. For
	 * example, adding two values to three existing messages leaves getUserMsgCount at five.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addAllUserMsg(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllUserMsg(values);
		return this;
	}

	/**
	 * Empties the list, so getUserMsgCount returns zero afterwards.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearUserMsg() {
		copyOnWrite();
		instance.clearUserMsg();
		return this;
	}

	/**
	 * Appends one element given as bytes instead of as a String. getUserMsg and getUserMsgBytes
	 * then read that element back as a String or as a ByteString.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addUserMsgBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addUserMsgBytes(value);
		return this;
	}

	/**
	 * Works like the user message list above, with the same unmodifiable view and the same set,
	 * add and clear calls, but on a separate list.
	 */
	@java.lang.Override
	public java.util.List<java.lang.String>
	getRqHandlerRpCodeList() {
		return java.util.Collections.unmodifiableList(
				instance.getRqHandlerRpCodeList());
	}

	@java.lang.Override
	public int getRqHandlerRpCodeCount() {
		return instance.getRqHandlerRpCodeCount();
	}

	@java.lang.Override
	public java.lang.String getRqHandlerRpCode(int index) {
		return instance.getRqHandlerRpCode(index);
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getRqHandlerRpCodeBytes(int index) {
		return instance.getRqHandlerRpCodeBytes(index);
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setRqHandlerRpCode(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setRqHandlerRpCode(index, value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addRqHandlerRpCode(
			java.lang.String value) {
		copyOnWrite();
		instance.addRqHandlerRpCode(value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addAllRqHandlerRpCode(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllRqHandlerRpCode(values);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearRqHandlerRpCode() {
		copyOnWrite();
		instance.clearRqHandlerRpCode();
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addRqHandlerRpCodeBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addRqHandlerRpCodeBytes(value);
		return this;
	}

	/**
	 * A third separate repeated string list that follows the same pattern as the two lists above.
	 */
	@java.lang.Override
	public java.util.List<java.lang.String>
	getRpCodeList() {
		return java.util.Collections.unmodifiableList(
				instance.getRpCodeList());
	}

	@java.lang.Override
	public int getRpCodeCount() {
		return instance.getRpCodeCount();
	}

	@java.lang.Override
	public java.lang.String getRpCode(int index) {
		return instance.getRpCode(index);
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getRpCodeBytes(int index) {
		return instance.getRpCodeBytes(index);
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setRpCode(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setRpCode(index, value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addRpCode(
			java.lang.String value) {
		copyOnWrite();
		instance.addRpCode(value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addAllRpCode(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllRpCode(values);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearRpCode() {
		copyOnWrite();
		instance.clearRpCode();
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder addRpCodeBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addRpCodeBytes(value);
		return this;
	}

	/**
	 * Presence is stored apart from the value. Check it before relying on getBasketId, because for
	 * an unset field that getter returns the message's default.
	 */
	@java.lang.Override
	public boolean hasBasketId() {
		return instance.hasBasketId();
	}

	@java.lang.Override
	public String getBasketId() {
		return instance.getBasketId();
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getBasketIdBytes() {
		return instance.getBasketIdBytes();
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setBasketId(
			String value) {
		copyOnWrite();
		instance.setBasketId(value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearBasketId() {
		copyOnWrite();
		instance.clearBasketId();
		return this;
	}

	/**
	 * Sets the same field as setBasketId, but from bytes. After either call, getBasketId and
	 * getBasketIdBytes both return the latest value.
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setBasketIdBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setBasketIdBytes(value);
		return this;
	}

	/**
	 * The quantity and tick fields from here to the end are stored as strings, not numbers, so
	 * callers must parse them.
	 */
	@java.lang.Override
	public boolean hasTargetQuantity() {
		return instance.hasTargetQuantity();
	}

	@java.lang.Override
	public String getTargetQuantity() {
		return instance.getTargetQuantity();
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getTargetQuantityBytes() {
		return instance.getTargetQuantityBytes();
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTargetQuantity(
			String value) {
		copyOnWrite();
		instance.setTargetQuantity(value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearTargetQuantity() {
		copyOnWrite();
		instance.clearTargetQuantity();
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTargetQuantityBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setTargetQuantityBytes(value);
		return this;
	}

	@java.lang.Override
	public boolean hasTargetQuantityReleased() {
		return instance.hasTargetQuantityReleased();
	}

	@java.lang.Override
	public String getTargetQuantityReleased() {
		return instance.getTargetQuantityReleased();
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getTargetQuantityReleasedBytes() {
		return instance.getTargetQuantityReleasedBytes();
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTargetQuantityReleased(
			String value) {
		copyOnWrite();
		instance.setTargetQuantityReleased(value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearTargetQuantityReleased() {
		copyOnWrite();
		instance.clearTargetQuantityReleased();
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTargetQuantityReleasedBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setTargetQuantityReleasedBytes(value);
		return this;
	}

	/**
	 * The last field, with the same has, get, set, clear and bytes methods as the basket and
	 * quantity fields.
	 */
	@java.lang.Override
	public boolean hasTargetTicks() {
		return instance.hasTargetTicks();
	}

	@java.lang.Override
	public String getTargetTicks() {
		return instance.getTargetTicks();
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getTargetTicksBytes() {
		return instance.getTargetTicksBytes();
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTargetTicks(
			String value) {
		copyOnWrite();
		instance.setTargetTicks(value);
		return this;
	}

	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder clearTargetTicks() {
		copyOnWrite();
		instance.clearTargetTicks();
		return this;
	}

	/**
	 * Like every setter here, it returns this so calls can be chained, for example
	 * builder.setTargetTicks(a).setTargetQuantity(b).
	 */
	public ResponseShowBracketsOuterClass$ResponseShowBrackets$Builder setTargetTicksBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setTargetTicksBytes(value);
		return this;
	}
}
