/*
 * Accumulates field values for a ResponseBracketOrder message: one integer template id, three
 * repeated string lists, two optional strings and two optional integers. Each getter reads
 * straight from the wrapped message held in the inherited instance field. Each setter, adder and
 * clearer first calls copyOnWrite, then applies its change to that same instance and returns the
 * builder so that calls can be chained. The constructor hands over the shared default message, so
 * this copy step is what keeps writes off state that other callers can see.
 */
package com.melsanex.platform.service.rithmic.protocol;

/**
 * Builder for ResponseBracketOrder; every mutation copies the wrapped instance first.
 */
public  final class ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder extends
	com.google.protobuf.GeneratedMessageLite.Builder<
	ResponseBracketOrderOuterClass$ResponseBracketOrder, ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder> implements
	ResponseBracketOrderOuterClass$ResponseBracketOrderOrBuilder {
	/**
	 * Starts from the shared default message, so no field reads as set until a setter or adder
	 * runs, and the first mutating call copies that default before writing.
	 */
	ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder() {
		super(ResponseBracketOrderOuterClass$ResponseBracketOrder.DEFAULT_INSTANCE);
	}


	/**
	 * Tells an explicitly stored value apart from an unset field, whose getter still returns the
	 * field's default.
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
	 * Marks the field as present even when value equals the default, so hasTemplateId turns true
	 * afterwards.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setTemplateId(int value) {
		copyOnWrite();
		instance.setTemplateId(value);
		return this;
	}

	/**
	 * Undoes setTemplateId: hasTemplateId goes back to false and the getter returns the default
	 * again.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearTemplateId() {
		copyOnWrite();
		instance.clearTemplateId();
		return this;
	}

	/**
	 * The list is wrapped read-only so callers cannot edit the message through it; changes must go
	 * through the mutators below, which copy first.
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
	 * Overwrites the entry at index rather than inserting one; addUserMsg is the way to append.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setUserMsg(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setUserMsg(index, value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addUserMsg(
			java.lang.String value) {
		copyOnWrite();
		instance.addUserMsg(value);
		return this;
	}
	/**
	 * Appends every element of values in iteration order after any entries already present; it
	 * does not replace the list, so call clearUserMsg first for that.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addAllUserMsg(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllUserMsg(values);
		return this;
	}
	/**
	 * Empties the whole list, after which getUserMsgCount returns zero.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearUserMsg() {
		copyOnWrite();
		instance.clearUserMsg();
		return this;
	}
	/**
	 * Appends one entry given as raw bytes, the companion of addUserMsg for callers that already
	 * hold encoded text.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addUserMsgBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addUserMsgBytes(value);
		return this;
	}

	@java.lang.Override
	public boolean hasUserTag() {
		return instance.hasUserTag();
	}

	@java.lang.Override
	public java.lang.String getUserTag() {
		return instance.getUserTag();
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getUserTagBytes() {
		return instance.getUserTagBytes();
	}

	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setUserTag(
			java.lang.String value) {
		copyOnWrite();
		instance.setUserTag(value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearUserTag() {
		copyOnWrite();
		instance.clearUserTag();
		return this;
	}
	/**
	 * Stores the tag given as bytes, the counterpart of setUserTag for data that is already
	 * encoded.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setUserTagBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setUserTagBytes(value);
		return this;
	}

	/**
	 * Read-only view of the RqHandlerRpCode entries, built the same way as getUserMsgList.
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

	/**
	 * Replaces the RqHandlerRpCode entry at index; entries before and after it keep their
	 * positions.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setRqHandlerRpCode(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setRqHandlerRpCode(index, value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addRqHandlerRpCode(
			java.lang.String value) {
		copyOnWrite();
		instance.addRqHandlerRpCode(value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addAllRqHandlerRpCode(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllRqHandlerRpCode(values);
		return this;
	}
	/**
	 * Removes every RqHandlerRpCode entry but leaves the separate RpCode list untouched.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearRqHandlerRpCode() {
		copyOnWrite();
		instance.clearRqHandlerRpCode();
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addRqHandlerRpCodeBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addRqHandlerRpCodeBytes(value);
		return this;
	}

	/**
	 * Read-only view of the RpCode list, which is kept apart from RqHandlerRpCode, so changing one
	 * never changes the other.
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

	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setRpCode(
			int index, java.lang.String value) {
		copyOnWrite();
		instance.setRpCode(index, value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addRpCode(
			java.lang.String value) {
		copyOnWrite();
		instance.addRpCode(value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addAllRpCode(
			java.lang.Iterable<java.lang.String> values) {
		copyOnWrite();
		instance.addAllRpCode(values);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearRpCode() {
		copyOnWrite();
		instance.clearRpCode();
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder addRpCodeBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.addRpCodeBytes(value);
		return this;
	}

	/**
	 * hasBasketId tells an unset id apart from one set explicitly, since getBasketId returns the
	 * default either way.
	 */
	@java.lang.Override
	public boolean hasBasketId() {
		return instance.hasBasketId();
	}

	@java.lang.Override
	public java.lang.String getBasketId() {
		return instance.getBasketId();
	}

	@java.lang.Override
	public com.google.protobuf.ByteString
	getBasketIdBytes() {
		return instance.getBasketIdBytes();
	}

	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setBasketId(
			java.lang.String value) {
		copyOnWrite();
		instance.setBasketId(value);
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearBasketId() {
		copyOnWrite();
		instance.clearBasketId();
		return this;
	}
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setBasketIdBytes(
			com.google.protobuf.ByteString value) {
		copyOnWrite();
		instance.setBasketIdBytes(value);
		return this;
	}

	/**
	 * ssboe and usecs are two independent optional integers; setting or clearing one does not
	 * affect the other.
	 */
	@java.lang.Override
	public boolean hasSsboe() {
		return instance.hasSsboe();
	}

	@java.lang.Override
	public int getSsboe() {
		return instance.getSsboe();
	}

	/**
	 * Like the other setters, it copies before writing, so a message already built from this
	 * builder keeps its earlier ssboe value.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setSsboe(int value) {
		copyOnWrite();
		instance.setSsboe(value);
		return this;
	}

	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearSsboe() {
		copyOnWrite();
		instance.clearSsboe();
		return this;
	}

	@java.lang.Override
	public boolean hasUsecs() {
		return instance.hasUsecs();
	}

	@java.lang.Override
	public int getUsecs() {
		return instance.getUsecs();
	}

	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder setUsecs(int value) {
		copyOnWrite();
		instance.setUsecs(value);
		return this;
	}

	/**
	 * Returns usecs to the unset state, so hasUsecs reports false until setUsecs is called again.
	 */
	public ResponseBracketOrderOuterClass$ResponseBracketOrder$Builder clearUsecs() {
		copyOnWrite();
		instance.clearUsecs();
		return this;
	}
}
