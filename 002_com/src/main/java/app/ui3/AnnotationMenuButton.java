package app.ui3;

import javafx.beans.property.ObjectProperty;

public class AnnotationMenuButton extends ComponentMenuButton {
    /**
     * selectedId and toolGroup are passed through unchanged, together with these tool ids.
     */
    public AnnotationMenuButton(ObjectProperty selectedId, ObjectProperty toolGroup) {
        super(selectedId, toolGroup, "note", "comment", "box_callout", "balloon_callout", "line_callout", "annotation",
                "curly_annotation", "ellipse", "box", "rounded_box", "arrow", "pen", "highlighter");
    }
}
