/*
 * Callback that ItemMetaContextMenu invokes with each newly selected option.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.sdk.common.ItemMeta;

public interface ItemMetaListener {
	void onItem(ItemMeta item);
}
