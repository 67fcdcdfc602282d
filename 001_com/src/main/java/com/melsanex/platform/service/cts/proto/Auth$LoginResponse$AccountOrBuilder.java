/*
 * Read-only view shared by the account message and its builder: each text field is offered as a
 * String and as UTF-8 bytes, and mode as a raw number or an enum.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface Auth$LoginResponse$AccountOrBuilder extends MessageLiteOrBuilder {
    public String getAccountId();
    public ByteString getAccountIdBytes();

    public String getAccountNumber();
    public ByteString getAccountNumberBytes();

    public String getAccountName();
    public ByteString getAccountNameBytes();

    public String getDisplayName();
    public ByteString getDisplayNameBytes();

    public int getModeValue();
    public Enums$AccountMode getMode();
}
