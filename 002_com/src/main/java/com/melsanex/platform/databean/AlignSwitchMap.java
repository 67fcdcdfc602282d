/*
 * Declares an empty package-private class with no declared members.
 */
package com.melsanex.platform.databean;

class AlignSwitchMap {
}
