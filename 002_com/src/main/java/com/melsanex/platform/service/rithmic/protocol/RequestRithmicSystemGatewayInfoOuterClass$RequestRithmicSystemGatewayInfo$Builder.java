/*
 * Mutable builder for the gateway-info request message. Each accessor reads from the wrapped
 * message in the inherited instance field. Each mutator first calls copyOnWrite, so a message this
 * builder has already produced keeps its values. It then forwards to the message's package-private
 * setter and returns this for chaining. Presence of the template id and the system name is kept as
 * bits in the message, so the has-methods report an explicit set even when the value equals the
 * default.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code RequestRithmicSystemGatewayInfo}
 */
public final class RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder extends
        GeneratedMessageLite.Builder<RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo, RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder>
        implements
        RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfoOrBuilder {
    /**
     * Starts from the shared default instance; the first mutation copies it, so the default itself
     * is never changed.
     */
    RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder() {
        super(RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo.DEFAULT_INSTANCE);
    }

    /**
     * True only after setTemplateId, even when the value set is 0; clearTemplateId makes it false
     * again.
     */
    public boolean hasTemplateId() {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).hasTemplateId();
    }

    public int getTemplateId() {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getTemplateId();
    }

    /**
     * Sets presence bit 1; for example, bits 0b10 become 0b11 when a system name was already set.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder setTemplateId(int value) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).setTemplateId(value);
        return this;
    }

    /**
     * Resets the value to 0 and clears only bit 1, so bits 0b11 become 0b10 and the system name
     * stays present.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder clearTemplateId() {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).clearTemplateId();
        return this;
    }

    public List<String>
            getUserMsgList() {
        // Read-only view: callers must change entries through the add, set and clear methods,
        // which copy the list first if it cannot be modified.
        return Collections.unmodifiableList(
                ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getUserMsgList());
    }

    public int getUserMsgCount() {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getUserMsgCount();
    }

    /**
     * The index must lie between 0 and getUserMsgCount() minus 1.
     */
    public String getUserMsg(int index) {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getUserMsg(index);
    }

    public ByteString
    getUserMsgBytes(int index) {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getUserMsgBytes(index);
    }

    /**
     * Replaces an existing entry without changing the list size; a null value throws
     * NullPointerException.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder setUserMsg(
            int index, String value) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).setUserMsg(index, value);
        return this;
    }

    /**
     * Appends at the end of the list; a null value throws NullPointerException.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder addUserMsg(
            String value) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).addUserMsg(value);
        return this;
    }

    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder addAllUserMsg(
            Iterable<String> values) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).addAllUserMsg(values);
        return this;
    }

    /**
     * Swaps in a new empty list instead of removing entries from the current one.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder clearUserMsg() {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).clearUserMsg();
        return this;
    }

    /**
     * Decodes the bytes as UTF-8 before appending, so the list holds only strings.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder addUserMsgBytes(
            ByteString value) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).addUserMsgBytes(value);
        return this;
    }

    /**
     * Reads presence bit 2; when it is unset, getSystemName returns the empty string.
     */
    public boolean hasSystemName() {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).hasSystemName();
    }

    public String getSystemName() {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getSystemName();
    }

    public ByteString
    getSystemNameBytes() {
        return ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).getSystemNameBytes();
    }

    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder setSystemName(
            String value) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).setSystemName(value);
        return this;
    }

    /**
     * Clears bit 2 and restores the default instance's value, which is the empty string set by the
     * message constructor.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder clearSystemName() {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).clearSystemName();
        return this;
    }

    /**
     * Stores the UTF-8 decoding of the bytes and marks the field present, with the same result as
     * setSystemName given that string.
     */
    public RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo$Builder setSystemNameBytes(
            ByteString value) {
        copyOnWrite();
        ((RequestRithmicSystemGatewayInfoOuterClass$RequestRithmicSystemGatewayInfo) instance).setSystemNameBytes(value);
        return this;
    }

}
