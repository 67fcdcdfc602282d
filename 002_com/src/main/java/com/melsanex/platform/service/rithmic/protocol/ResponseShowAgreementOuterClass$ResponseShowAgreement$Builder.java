/*
 * Builds a ResponseShowAgreement message field by field on top of the protobuf lite builder base.
 * Every read goes straight to the message held in the inherited instance field. Every write first
 * calls copyOnWrite and then calls the matching mutator on that same message, so the builder keeps
 * no field state of its own. The message carries a template id, three repeated string lists,
 * several optional strings that each have a ByteString twin, and two raw byte payloads. Every
 * mutator returns this, so calls chain and finish with the base class's build or buildPartial.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Implementing the read-only OrBuilder interface lets code that only reads fields accept either
 * this builder or a finished message.
 */
public final class ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder extends GeneratedMessageLite.Builder<ResponseShowAgreementOuterClass$ResponseShowAgreement, ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder> implements ResponseShowAgreementOuterClass$ResponseShowAgreementOrBuilder {

	/**
	 * Seeding the base class with the default instance means a new builder starts with no optional
	 * field present and all three lists empty.
	 */
	ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder() {
		super(ResponseShowAgreementOuterClass$ResponseShowAgreement.DEFAULT_INSTANCE);
	}

	/**
	 * Reports presence, not value: after clearTemplateId this is false and getTemplateId falls
	 * back to the field's default.
	 */
	@Override
	public boolean hasTemplateId() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasTemplateId();
	}

	@Override
	public int getTemplateId() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getTemplateId();
	}

	/**
	 * copyOnWrite has to run before the mutation, because the protobuf lite base swaps in a
	 * private copy when the current instance may already back a built message; skipping it could
	 * change a message that was already handed out.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setTemplateId(int value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setTemplateId(value);
		return this;
	}

	/**
	 * Clearing removes presence as well as the value, so hasTemplateId turns false rather than
	 * reporting a set zero.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearTemplateId() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearTemplateId();
		return this;
	}

	/**
	 * The list is wrapped as unmodifiable so callers cannot add to it directly, which would bypass
	 * copyOnWrite.
	 */
	@Override
	public List<String> getUserMsgList() {
		return Collections.unmodifiableList(((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getUserMsgList());
	}

	@Override
	public int getUserMsgCount() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getUserMsgCount();
	}

	/**
	 * The index must lie in the range 0 to getUserMsgCount() minus 1.
	 */
	@Override
	public String getUserMsg(int index) {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getUserMsg(index);
	}

	/**
	 * Returns the same element as its UTF-8 encoded bytes, for callers that forward the text
	 * without decoding it.
	 */
	@Override
	public ByteString getUserMsgBytes(int index) {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getUserMsgBytes(index);
	}

	/**
	 * Overwrites an element at an index that already exists and does not grow the list: with two
	 * messages, index 1 replaces the second one and the count stays 2.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setUserMsg(int index, String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setUserMsg(index, value);
		return this;
	}

	/**
	 * Appends to the end and keeps duplicates: adding the same string twice to an empty list gives
	 * a count of 2.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addUserMsg(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addUserMsg(value);
		return this;
	}

	/**
	 * A single copyOnWrite covers the whole batch, and values are appended in the iteration order
	 * of the given Iterable.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addAllUserMsg(Iterable<String> values) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addAllUserMsg(values);
		return this;
	}

	/**
	 * Empties only this list; the other two repeated fields and all optional fields keep their
	 * values.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearUserMsg() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearUserMsg();
		return this;
	}

	/**
	 * Appends an element supplied as encoded bytes, for text that is already in wire form.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addUserMsgBytes(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addUserMsgBytes(value);
		return this;
	}

	/**
	 * Follows the same pattern as the user message list, but it is a separate list, so its indexes
	 * and count have nothing to do with the other two.
	 */
	@Override
	public List<String> getRqHandlerRpCodeList() {
		return Collections.unmodifiableList(((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRqHandlerRpCodeList());
	}

	@Override
	public int getRqHandlerRpCodeCount() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRqHandlerRpCodeCount();
	}

	@Override
	public String getRqHandlerRpCode(int index) {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRqHandlerRpCode(index);
	}

	@Override
	public ByteString getRqHandlerRpCodeBytes(int index) {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRqHandlerRpCodeBytes(index);
	}

	/**
	 * Replaces the element at an existing index without changing the count.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setRqHandlerRpCode(int index, String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setRqHandlerRpCode(index, value);
		return this;
	}

	/**
	 * Appends to the end; an equal value already in the list stays there, so duplicates are kept.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addRqHandlerRpCode(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addRqHandlerRpCode(value);
		return this;
	}

	/**
	 * Appends every value in iteration order after any elements already present, using one
	 * copyOnWrite for the whole batch.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addAllRqHandlerRpCode(Iterable<String> values) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addAllRqHandlerRpCode(values);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearRqHandlerRpCode() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearRqHandlerRpCode();
		return this;
	}

	/**
	 * Byte form of addRqHandlerRpCode; both write to the same list, so the two can be mixed and
	 * the element order follows the order of the calls.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addRqHandlerRpCodeBytes(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addRqHandlerRpCodeBytes(value);
		return this;
	}

	/**
	 * The third, independent repeated string list, read the same way as the two above.
	 */
	@Override
	public List<String> getRpCodeList() {
		return Collections.unmodifiableList(((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRpCodeList());
	}

	@Override
	public int getRpCodeCount() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRpCodeCount();
	}

	@Override
	public String getRpCode(int index) {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRpCode(index);
	}

	@Override
	public ByteString getRpCodeBytes(int index) {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getRpCodeBytes(index);
	}

	/**
	 * With codes "a" and "b", setRpCode(0, "c") leaves "c" and "b", and the count stays 2.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setRpCode(int index, String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setRpCode(index, value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addRpCode(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addRpCode(value);
		return this;
	}

	/**
	 * Appends after the existing codes: a list holding "a" plus the values "b" and "c" becomes
	 * "a", "b", "c".
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addAllRpCode(Iterable<String> values) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addAllRpCode(values);
		return this;
	}

	/**
	 * Only the code list is emptied, so getRpCodeCount drops to 0 while the other lists keep their
	 * entries.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearRpCode() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearRpCode();
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder addRpCodeBytes(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).addRpCodeBytes(value);
		return this;
	}

	/**
	 * Presence-tracked text field: when it is unset, getAgreementTitle returns the field's default
	 * instead of null.
	 */
	@Override
	public boolean hasAgreementTitle() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreementTitle();
	}

	@Override
	public String getAgreementTitle() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementTitle();
	}

	/**
	 * The same title as encoded bytes, handy for passing it on unchanged.
	 */
	@Override
	public ByteString getAgreementTitleBytes() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementTitleBytes();
	}

	/**
	 * Replaces the whole title and marks it present, so hasAgreementTitle becomes true.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementTitle(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementTitle(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreementTitle() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreementTitle();
		return this;
	}

	/**
	 * Writes the same field as setAgreementTitle, so whichever of the two is called last decides
	 * the title.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementTitleBytes(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementTitleBytes(value);
		return this;
	}

	/**
	 * Presence check for the agreement id, following the same rules as the title.
	 */
	@Override
	public boolean hasAgreementId() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreementId();
	}

	@Override
	public String getAgreementId() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementId();
	}

	@Override
	public ByteString getAgreementIdBytes() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementIdBytes();
	}

	/**
	 * Replaces the id and marks it present; clearAgreementId is the only way to make it absent
	 * again.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementId(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementId(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreementId() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreementId();
		return this;
	}

	/**
	 * Byte-form entry point for the same id field, for values already encoded.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementIdBytes(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementIdBytes(value);
		return this;
	}

	/**
	 * Unlike the text fields, this payload exists only as a ByteString, so it has a single setter
	 * and no String getter.
	 */
	@Override
	public boolean hasAgreement() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreement();
	}

	@Override
	public ByteString getAgreement() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreement();
	}

	/**
	 * Stores the bytes as given, with no text conversion, and marks the payload present.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreement(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreement(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreement() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreement();
		return this;
	}

	/**
	 * A second raw byte payload, kept separate from the one above, so setting one never affects
	 * the other.
	 */
	@Override
	public boolean hasAgreementHtml() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreementHtml();
	}

	@Override
	public ByteString getAgreementHtml() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementHtml();
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementHtml(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementHtml(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreementHtml() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreementHtml();
		return this;
	}

	/**
	 * The flag is held as text, not a boolean, so callers must compare its string value
	 * themselves.
	 */
	@Override
	public boolean hasAgreementMandatoryFlag() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreementMandatoryFlag();
	}

	@Override
	public String getAgreementMandatoryFlag() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementMandatoryFlag();
	}

	@Override
	public ByteString getAgreementMandatoryFlagBytes() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementMandatoryFlagBytes();
	}

	/**
	 * Replaces the flag text and marks it present; the byte setter below writes the same field.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementMandatoryFlag(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementMandatoryFlag(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreementMandatoryFlag() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreementMandatoryFlag();
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementMandatoryFlagBytes(
			ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementMandatoryFlagBytes(value);
		return this;
	}

	/**
	 * Presence check for the status text; when absent, getAgreementStatus returns the field's
	 * default.
	 */
	@Override
	public boolean hasAgreementStatus() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreementStatus();
	}

	@Override
	public String getAgreementStatus() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementStatus();
	}

	@Override
	public ByteString getAgreementStatusBytes() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementStatusBytes();
	}

	/**
	 * Replaces the status and marks it present.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementStatus(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementStatus(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreementStatus() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreementStatus();
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementStatusBytes(ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementStatusBytes(value);
		return this;
	}

	/**
	 * Presence check for the acceptance request text, following the same rules as the other
	 * optional strings.
	 */
	@Override
	public boolean hasAgreementAcceptanceRequest() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).hasAgreementAcceptanceRequest();
	}

	@Override
	public String getAgreementAcceptanceRequest() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementAcceptanceRequest();
	}

	@Override
	public ByteString getAgreementAcceptanceRequestBytes() {
		return ((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).getAgreementAcceptanceRequestBytes();
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementAcceptanceRequest(String value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementAcceptanceRequest(value);
		return this;
	}

	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder clearAgreementAcceptanceRequest() {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).clearAgreementAcceptanceRequest();
		return this;
	}

	/**
	 * Byte form of setAgreementAcceptanceRequest, writing the same field, so the last of the two
	 * setters called wins.
	 */
	public ResponseShowAgreementOuterClass$ResponseShowAgreement$Builder setAgreementAcceptanceRequestBytes(
			ByteString value) {
		copyOnWrite();
		((ResponseShowAgreementOuterClass$ResponseShowAgreement) instance).setAgreementAcceptanceRequestBytes(value);
		return this;
	}
}
