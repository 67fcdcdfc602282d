package com.melsanex.platform.sdk.common;

import com.melsanex.common.ui.util.FXIcon;

/**
 * Provides additional meta data for combobox items and other similar UI items. This interface can be implemented by enums and other sets of
 * constants, allowing the SDK to automatically display menu items or combo box entries with more information, such as an icon or description.
 */
public interface ItemMeta {

    /**
     * Only method without a default, so every implementation must supply the short code. Marker
     * type and size codes written to and read back from saved settings come from it.
     */
    public String getShortCode();

    /**
     * Returns an optional icon for the UI element
     */
    default FXIcon getIcon() { return null; };

    /**
     * Returns the UI name for the element
     */
    default String getName() { return toString(); }

    /**
     * Returns an optional description for the UI element
     */
    default String getDesc() { return ""; }

    /**
     * Returns the underlying object for this meta data
     */
    default Object getValue() { return this; }

}
