package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.ui.util.gc;

import java.util.Objects;

class StringControlFactory implements gc {
    /**
     * Fails early on a null descriptor, which is not kept.
     */
    StringControlFactory (StringDescriptor descriptor)
    {
        super();
        Objects.requireNonNull(descriptor);
    }


}
