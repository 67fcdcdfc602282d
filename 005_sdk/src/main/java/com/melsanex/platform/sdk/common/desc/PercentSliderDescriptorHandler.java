/*
 * Fails fast with NullPointerException on a null percent slider descriptor, which is not stored.
 */
package com.melsanex.platform.sdk.common.desc;

import cg.gf;

import java.util.Objects;

class PercentSliderDescriptorHandler implements gf
{
     PercentSliderDescriptorHandler(PercentSliderDescriptor desc) {
        Objects.requireNonNull(desc);
    }
}
