/*
 * Rejects a null string descriptor with NullPointerException; the descriptor is never stored.
 */
package com.melsanex.platform.sdk.common.desc;

import cg.gf;

import java.util.Objects;

class StringDescriptorHandler implements gf
{
     StringDescriptorHandler(StringDescriptor desc) {
        Objects.requireNonNull(desc);
    }
}
