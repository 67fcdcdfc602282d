/*
 * A mutable box around one float, changed in place through its field.
 */
package com.melsanex.platform.ui.dom;

class FloatValue {
  float value;
  FloatValue(float value) { this.value = value; }
}
