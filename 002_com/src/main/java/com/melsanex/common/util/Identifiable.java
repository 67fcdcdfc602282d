package com.melsanex.common.util;

/**
 * Marks an object that has an identity of its own (a bar, a tick, a saved setting). Implementers
 * give their own getId() where they have one; its type differs from class to class, so it is not
 * declared here.
 */
public interface Identifiable {
}
