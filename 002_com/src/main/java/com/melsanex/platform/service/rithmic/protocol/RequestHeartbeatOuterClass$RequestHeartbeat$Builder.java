/*
 * Builds heartbeat request messages for the protobuf lite runtime by handing each read and write
 * to the message instance it wraps. Reads go straight to that instance. Every write first calls
 * copyOnWrite, so a message already returned by build is not changed, then calls the message's
 * package-private mutator and returns this for chaining. Presence of the three scalar fields is
 * kept as bits in the message's bitField0_.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

public final class RequestHeartbeatOuterClass$RequestHeartbeat$Builder extends GeneratedMessageLite.Builder<RequestHeartbeatOuterClass$RequestHeartbeat, RequestHeartbeatOuterClass$RequestHeartbeat$Builder> implements RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder {
    /**
     * Starts from the shared default instance. The constructor is package-private, so callers get
     * a builder through newBuilder, which reaches it through dynamicMethod.
     */
    RequestHeartbeatOuterClass$RequestHeartbeat$Builder() {
        super(RequestHeartbeatOuterClass$RequestHeartbeat.DEFAULT_INSTANCE);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public boolean hasTemplateId() {
        // True only after setTemplateId, which sets bit 1 of bitField0_, until clearTemplateId
        // removes that bit; a set value of 0 still reports true.
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).hasTemplateId();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getTemplateId() {
        // Returns 0 when the field is unset, so call hasTemplateId to tell an absent value from an
        // explicit 0.
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getTemplateId();
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder setTemplateId(int value) {
        // copyOnWrite must come before the mutation; without it, a built message that shares this
        // instance would change too.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).setTemplateId(value);
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder clearTemplateId() {
        // Removes the presence bit and resets the value to 0.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).clearTemplateId();
        return this;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public List getUserMsgList() {
        // Wrapped read-only so callers cannot change the list without going through copyOnWrite.
        return Collections.unmodifiableList(((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getUserMsgList());
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getUserMsgCount() {
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getUserMsgCount();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public String getUserMsg(int index) {
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getUserMsg(index);
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public ByteString getUserMsgBytes(int index) {
        // Encodes the stored string to UTF-8 on each call, so repeated calls return new ByteString
        // copies.
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getUserMsgBytes(index);
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder setUserMsg(int index, String value) {
        // A null value throws NullPointerException from the message's value.getClass() check; an
        // index outside 0 to count minus 1 throws from the list.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).setUserMsg(index, value);
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder addUserMsg(String value) {
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).addUserMsg(value);
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder addAllUserMsg(Iterable values) {
        // Appends the elements in iteration order after the existing entries.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).addAllUserMsg(values);
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder clearUserMsg() {
        // Replaces the list with the empty list instead of removing entries in place.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).clearUserMsg();
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder addUserMsgBytes(ByteString value) {
        // Decodes the bytes as UTF-8 and stores the resulting string, so getUserMsgBytes encodes
        // it again when read.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).addUserMsgBytes(value);
        return this;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public boolean hasSsboe() {
        // Reads bit 2 of bitField0_. Usecs uses bit 4 and templateId uses bit 1, so no two fields
        // share a flag.
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).hasSsboe();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getSsboe() {
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getSsboe();
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder setSsboe(int value) {
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).setSsboe(value);
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder clearSsboe() {
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).clearSsboe();
        return this;
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public boolean hasUsecs() {
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).hasUsecs();
    }

    @Override // com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeatOrBuilder
    public int getUsecs() {
        return ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).getUsecs();
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder setUsecs(int value) {
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).setUsecs(value);
        return this;
    }

    public RequestHeartbeatOuterClass$RequestHeartbeat$Builder clearUsecs() {
        // Clears bit 4 and sets usecs_ to 0, after which hasUsecs returns false.
        this.copyOnWrite();
        ((RequestHeartbeatOuterClass$RequestHeartbeat)this.instance).clearUsecs();
        return this;
    }
}
