/*
 * Wraps one mutable float so that code sharing the holder sees each other's changes.
 */
package app.dom;

class ValueHolder {
    float value;
    ValueHolder(float v) { this.value = v; }
}
