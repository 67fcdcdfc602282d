/*
 * Carries an order's symbol, label and price; defaultValues marks when the no-argument constructor
 * left price 0.0 and the strings null.
 */
package com.melsanex.platform.service.rithmic;

class OrderTicket {
    OrderTicket() {
        defaultValues = true;
    }

    OrderTicket(String symbol, String label, double price) {
        defaultValues = false;
        this.symbol = symbol;
        this.label = label;
        this.price = price;
    }

    boolean defaultValues = true;
    double price = 0.0;
    String symbol;
    String label;
}
