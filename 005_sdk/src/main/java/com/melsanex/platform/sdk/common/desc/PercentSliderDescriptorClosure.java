/*
 * Holds nothing; its constructor only rejects a null descriptor with NullPointerException.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.ui.util.gc;

import java.util.Objects;

class PercentSliderDescriptorClosure implements gc {
  PercentSliderDescriptorClosure(PercentSliderDescriptor descriptor) {
    Objects.requireNonNull(descriptor);
  }
}
