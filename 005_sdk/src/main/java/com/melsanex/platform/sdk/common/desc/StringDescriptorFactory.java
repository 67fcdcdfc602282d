/*
 * Holds no state; the constructor only rejects a null descriptor.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.ui.util.fz;

import java.util.Objects;

class StringDescriptorFactory implements fz
{
    StringDescriptorFactory(StringDescriptor s)
    {
        Objects.requireNonNull(s);
    }
}
