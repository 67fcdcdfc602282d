package com.melsanex.common.util;

/**
 * Marks an object that has an identity of its own (a bar, a tick, a saved setting). Implementers
 * give their own getId() where they have one; its type differs from class to class, so it is not
 * declared here. Such objects are copied with clone() (their copy() methods call super.clone()), so
 * they are Cloneable.
 */
public interface Identifiable extends Cloneable {
}
