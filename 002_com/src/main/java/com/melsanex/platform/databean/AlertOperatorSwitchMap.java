/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melsanex.platform.databean;

class AlertOperatorSwitchMap
{
}
