/*
 * Pairs a node with an optional label; without a label, the grid helpers lay out the node alone.
 */
package ui.panels;

import javafx.scene.Node;

public class LabeledNode {

    String label;
    Node node;

    public LabeledNode(Node node) {
        this.node = node;
    }

    public LabeledNode(String label, Node node) {
        this.label = label;
        this.node = node;
    }
}
