/*
 * Holds the symbol list as a static list in which an empty stored list stands for the
 * ComponentRegistry defaults, plus a separate saved list with a plain getter and setter.
 */
package com.melsanex.platform.common;

import registry.ComponentRegistry;
import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SymbolListStore {
    private static List items = new ArrayList();
    private static List savedItems = new ArrayList();
    /**
     * Example: with defaults [A, B], adding C stores [A, B, C]; removing C leaves [A, B], which
     * setItems sees as the defaults and replaces with an empty list.
     */
    public static void addItem(String sym) {
        List symbols = getItems();
        if (symbols.contains(sym)) return;
        symbols.add(sym);
        setItems(symbols);
    }

    public static void removeItem(String sym) {
        List symbols = getItems();
        if (!symbols.contains(sym)) return;
        symbols.remove(sym);
        setItems(symbols);
    }

    public static List getItems() {
        // Returns the stored list itself, so callers that change it change the store; in the
        // default case it returns a fresh copy.
        if (!items.isEmpty()) return items;

        return new ArrayList(ComponentRegistry.getDefaultItems());
    }

    @SuppressWarnings("unchecked")
    public static void setItems(List items) {
        // A list equal to the defaults is not stored
        if(CommonUtils.sameElements(items, ComponentRegistry.getDefaultItems())) {
            SymbolListStore.items = new ArrayList();
        } else {
            // Keeps the caller's list object, not a copy.
            SymbolListStore.items = items;
        }
    }

    public static List getSavedItems() {
        return savedItems;
    }

    public static void setSavedItems(List savedItems) {
        SymbolListStore.savedItems = savedItems;
    }
}
