/*
 * Builds a ResponseNewOrderOuterClass$ResponseNewOrder message by keeping a working message in the
 * inherited this.instance field and forwarding every read and write to it. Readers cast
 * this.instance and return its answer directly. Each mutator first calls copyOnWrite, then applies
 * the change to the instance, and returns the builder so calls can be chained. The int fields
 * TemplateId, Ssboe and Usecs and the string fields UserTag and BasketId have has/get/set/clear
 * methods. The repeated string fields UserMsg, RqHandlerRpCode and RpCode are read by list, count
 * or index and changed by set, add, addAll or clear.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class ResponseNewOrderOuterClass$ResponseNewOrder$Builder extends GeneratedMessageLite.Builder<ResponseNewOrderOuterClass$ResponseNewOrder, ResponseNewOrderOuterClass$ResponseNewOrder$Builder> implements ResponseNewOrderOuterClass$ResponseNewOrderOrBuilder
{
	/**
	 * Package-private, so builders are created from inside this package. Starting from
	 * DEFAULT_INSTANCE means a new builder reads every field as unset until a setter runs.
	 */
	ResponseNewOrderOuterClass$ResponseNewOrder$Builder()
	{
		super(ResponseNewOrderOuterClass$ResponseNewOrder.DEFAULT_INSTANCE);
	}

	@Override
	public boolean hasTemplateId()
	{
		// Presence comes from the message, because getTemplateId alone returns a value even when
		// the field was never set and cannot tell that case apart.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).hasTemplateId();
	}

	@Override
	public int getTemplateId()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getTemplateId();
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setTemplateId(int value)
	{
		// copyOnWrite from the protobuf lite builder gives this builder its own mutable copy of
		// the instance before the change. Without it, a write could alter DEFAULT_INSTANCE or a
		// message already returned from this builder.
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setTemplateId(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearTemplateId()
	{
		// Uses the same copy-before-change step as the setter, so clearing never touches a message
		// that is already shared.
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearTemplateId();
		return this;
	}

	@Override
	public List<String> getUserMsgList()
	{
		// The list is wrapped as unmodifiable so callers cannot add or remove elements through it.
		// Every change has to go through the builder methods, which run copyOnWrite first.
		return Collections.unmodifiableList(((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getUserMsgList());
	}

	@Override
	public int getUserMsgCount()
	{
		// This count bounds the indexes taken by getUserMsg, getUserMsgBytes and setUserMsg. For
		// example, after two addUserMsg calls the count is 2, and only indexes 0 and 1 are valid.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getUserMsgCount();
	}

	@Override
	public String getUserMsg(int index)
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getUserMsg(index);
	}

	@Override
	public ByteString getUserMsgBytes(int index)
	{
		// Returns the same element as getUserMsg, but as a ByteString, so the caller gets the
		// bytes without a String conversion.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getUserMsgBytes(index);
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setUserMsg(int index, String value)
	{
		// Replaces the element at an index that must already exist; it does not grow the list, so
		// appends go through addUserMsg.
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setUserMsg(index, value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addUserMsg(String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).addUserMsg(value);
		return this;
	}

	/**
	 * Appends the elements in iteration order, after a single copyOnWrite for the whole batch.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addAllUserMsg(Iterable<String> value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).addAllUserMsg(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearUserMsg()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearUserMsg();
		return this;
	}

	/**
	 * Appends from a ByteString. This builder has no indexed setter in bytes form for this field.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addUserMsgBytes(ByteString value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).addUserMsgBytes(value);
		return this;
	}

	@Override
	public boolean hasUserTag()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).hasUserTag();
	}

	@Override
	public String getUserTag()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getUserTag();
	}

	@Override
	public ByteString getUserTagBytes()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getUserTagBytes();
	}

	/**
	 * Sets the same field as setUserTagBytes, but from a String.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setUserTag(String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setUserTag(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearUserTag()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearUserTag();
		return this;
	}

	/**
	 * Byte form of setUserTag. getUserTag and getUserTagBytes read back the same field in either
	 * form.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setUserTagBytes(ByteString value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setUserTagBytes(value);
		return this;
	}

	@Override
	public List<String> getRqHandlerRpCodeList()
	{
		// RqHandlerRpCode follows the same read-only list pattern as UserMsg, so its changes also
		// go through copyOnWrite.
		return Collections
				.unmodifiableList(((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
						.getRqHandlerRpCodeList());
	}

	@Override
	public int getRqHandlerRpCodeCount()
	{
		// Valid indexes for getRqHandlerRpCode, getRqHandlerRpCodeBytes and setRqHandlerRpCode run
		// from 0 to this count minus 1.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getRqHandlerRpCodeCount();
	}

	@Override
	public String getRqHandlerRpCode(int index)
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getRqHandlerRpCode(index);
	}

	@Override
	public ByteString getRqHandlerRpCodeBytes(int index)
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getRqHandlerRpCodeBytes(index);
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setRqHandlerRpCode(int index, String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.setRqHandlerRpCode(index, value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addRqHandlerRpCode(String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.addRqHandlerRpCode(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addAllRqHandlerRpCode(Iterable<String> value)
	{
		// Takes one copy for the whole batch, then appends the elements in the Iterable's order.
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.addAllRqHandlerRpCode(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearRqHandlerRpCode()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.clearRqHandlerRpCode();
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addRqHandlerRpCodeBytes(ByteString value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.addRqHandlerRpCodeBytes(value);
		return this;
	}

	@Override
	public List<String> getRpCodeList()
	{
		// Gives a read-only view of the RpCode field. Use addRpCode, setRpCode or clearRpCode to
		// change it.
		return Collections.unmodifiableList(
				((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getRpCodeList());
	}

	@Override
	public int getRpCodeCount()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getRpCodeCount();
	}

	@Override
	public String getRpCode(int index)
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getRpCode(index);
	}

	@Override
	public ByteString getRpCodeBytes(int index)
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getRpCodeBytes(index);
	}

	/**
	 * The index must already exist in RpCode, as with setUserMsg.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setRpCode(int index, String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setRpCode(index, value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addRpCode(String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).addRpCode(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addAllRpCode(Iterable<String> value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).addAllRpCode(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearRpCode()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearRpCode();
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder addRpCodeBytes(ByteString value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).addRpCodeBytes(value);
		return this;
	}

	@Override
	public boolean hasBasketId()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).hasBasketId();
	}

	@Override
	public String getBasketId()
	{
		// String form of the field. getBasketIdBytes returns the same field as a ByteString.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getBasketId();
	}

	@Override
	public ByteString getBasketIdBytes()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance)
				.getBasketIdBytes();
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setBasketId(String value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setBasketId(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearBasketId()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearBasketId();
		return this;
	}

	/**
	 * Byte form of setBasketId, and it copies before the change in the same way.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setBasketIdBytes(ByteString value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setBasketIdBytes(value);
		return this;
	}

	@Override
	public boolean hasSsboe()
	{
		// Reports presence separately from getSsboe, which returns a value even when unset.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).hasSsboe();
	}

	@Override
	public int getSsboe()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getSsboe();
	}

	/**
	 * Takes any int, with no range check in this builder.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setSsboe(int value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setSsboe(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearSsboe()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearSsboe();
		return this;
	}

	@Override
	public boolean hasUsecs()
	{
		// Presence check for Usecs, read from the working instance.
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).hasUsecs();
	}

	@Override
	public int getUsecs()
	{
		return ((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).getUsecs();
	}

	/**
	 * Like setSsboe, any int is passed through unchanged to the instance.
	 */
	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder setUsecs(int value)
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).setUsecs(value);
		return this;
	}

	public ResponseNewOrderOuterClass$ResponseNewOrder$Builder clearUsecs()
	{
		this.copyOnWrite();
		((ResponseNewOrderOuterClass$ResponseNewOrder) this.instance).clearUsecs();
		return this;
	}
}
