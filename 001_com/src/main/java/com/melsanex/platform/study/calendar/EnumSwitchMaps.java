/*
 * An empty class with no members.
 */
package com.melsanex.platform.study.calendar;

class EnumSwitchMaps {
}
