/*
 * Read-only accessors shared by the gateway-info response message and its builder: one optional
 * int, one optional string, and four repeated string lists.
 */
package com.melsanex.platform.service.rithmic.protocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public
interface ResponseRithmicSystemGatewayInfoOuterClass$ResponseRithmicSystemGatewayInfoOrBuilder
extends MessageLiteOrBuilder {
    /**
     * Only this tells an unset template id apart from one set to 0.
     */
    public boolean hasTemplateId();

    public int getTemplateId();

    public List getUserMsgList();

    public int getUserMsgCount();

    /**
     * The index must lie between 0 and the count minus one.
     */
    public String getUserMsg(int index);

    /**
     * Returns the UTF-8 encoding of the same element.
     */
    public ByteString getUserMsgBytes(int index);

    public List getRpCodeList();

    public int getRpCodeCount();

    public String getRpCode(int index);

    public ByteString getRpCodeBytes(int index);

    /**
     * getSystemName returns the default value whether or not the name was set.
     */
    public boolean hasSystemName();

    public String getSystemName();

    public ByteString getSystemNameBytes();

    public List getGatewayNameList();

    public int getGatewayNameCount();

    public String getGatewayName(int index);

    public ByteString getGatewayNameBytes(int index);

    public List getGatewayUriList();

    public int getGatewayUriCount();

    public String getGatewayUri(int index);

    public ByteString getGatewayUriBytes(int index);
}
