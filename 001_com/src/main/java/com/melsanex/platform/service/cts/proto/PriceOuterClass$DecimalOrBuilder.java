/*
 * Read access to the string value, shared by message and builder.
 */
package com.melsanex.platform.service.cts.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface PriceOuterClass$DecimalOrBuilder extends MessageLiteOrBuilder {
   String getValue();

   ByteString getValueBytes();
}
