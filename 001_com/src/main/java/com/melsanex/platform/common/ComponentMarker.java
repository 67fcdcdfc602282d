/*
 * Declares a package-private empty class that implements the Marker interface.
 */
package com.melsanex.platform.common;

import com.melsanex.platform.ui.component.Marker;

class ComponentMarker implements Marker {
}
