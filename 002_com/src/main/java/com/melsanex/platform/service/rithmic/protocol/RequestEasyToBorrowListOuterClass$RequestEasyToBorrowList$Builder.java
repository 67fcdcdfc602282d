/*
 * Builds the protobuf lite message with an optional template id, a repeated list of user message
 * strings and an optional request enum. Every getter reads the wrapped message instance. Every
 * mutator first calls copyOnWrite, then forwards to the message's package-private setter and
 * returns the builder so calls can be chained. Presence of the template id and the request is
 * tracked in bits 0 and 1 of the message's bit field.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder
    extends GeneratedMessageLite.Builder<RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList, RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder>
    implements RequestEasyToBorrowListOuterClass$RequestEasyToBorrowListOrBuilder {
    RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder() {
        // The builder starts from the shared DEFAULT_INSTANCE, so the copyOnWrite step in each
        // mutator is what keeps that default, and any message already built, from being altered.
        super(RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList.DEFAULT_INSTANCE);
    }

    @Override
    public boolean hasTemplateId() {
        // Presence comes from bit 0 rather than the value, so a template id explicitly set to 0
        // still reports true, while one cleared by clearTemplateId reports false.
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).hasTemplateId();
    }

    @Override
    public int getTemplateId() {
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).getTemplateId();
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder setTemplateId(int u) {
        // Copying before the write keeps the change out of any message previously returned by
        // build().
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).setTemplateId(u);
        return this;
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder clearTemplateId() {
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).clearTemplateId();
        return this;
    }

    @Override
    public List getUserMsgList() {
        // The list is wrapped read-only so callers can only change it through the builder methods,
        // which copy first.
        return Collections.unmodifiableList(((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).getUserMsgList());
    }

    @Override
    public int getUserMsgCount() {
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).getUserMsgCount();
    }

    @Override
    public String getUserMsg(int n) {
        // An index outside 0 to count minus one throws from the underlying list.
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).getUserMsg(n);
    }

    @Override
    public ByteString getUserMsgBytes(int n) {
        // The stored string is encoded to UTF-8 on every call, so each call returns a new
        // ByteString.
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).getUserMsgBytes(n);
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder setUserMsg(int n, String s) {
        // A null s makes the message throw NullPointerException, and n must already be a valid
        // index.
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).setUserMsg(n, s);
        return this;
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder addUserMsg(String s) {
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).addUserMsg(s);
        return this;
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder addAllUserMsg(Iterable iterable) {
        // The message makes its list mutable before appending all elements from the iterable.
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).addAllUserMsg(iterable);
        return this;
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder clearUserMsg() {
        // The list is replaced with the empty list rather than cleared in place.
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).clearUserMsg();
        return this;
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder addUserMsgBytes(ByteString byteString) {
        // The bytes are decoded as UTF-8 and stored as a String.
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).addUserMsgBytes(byteString);
        return this;
    }

    @Override
    public boolean hasRequest() {
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).hasRequest();
    }

    @Override
    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request getRequest() {
        // A stored number that matches no constant yields SUBSCRIBE, as does an unset field,
        // because the stored number defaults to 1.
        return ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).getRequest();
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder setRequest(RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Request request) {
        // A null request throws NullPointerException when the message reads its number, and
        // setting it turns on bit 1.
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).setRequest(request);
        return this;
    }

    public RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList$Builder clearRequest() {
        // The stored number goes back to 1 and bit 1 is cleared, so getRequest still returns
        // SUBSCRIBE while hasRequest returns false.
        this.copyOnWrite();
        ((RequestEasyToBorrowListOuterClass$RequestEasyToBorrowList)this.instance).clearRequest();
        return this;
    }
}
