package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.common.ChartUtil;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.Control;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

/**
 * Builds the text controls of a StringDescriptor and their validation: a required control may not
 * be left empty, and excluded values are rejected with the descriptor's message.
 */
class StringControlFactory {
    private final ValidationSupport validation = new ValidationSupport();

    /**
     * Fails early on a null descriptor, which is not kept.
     */
    StringControlFactory (StringDescriptor descriptor)
    {
        super();
        Objects.requireNonNull(descriptor);
    }

    /** Multi-line field of the given size in pixels; a width of 0 or less keeps the default width. */
    TextArea createTextArea(String text, int width, int height, boolean required)
    {
        TextArea area = new TextArea(text);
        if (width > 0) area.setPrefWidth(width);
        area.setPrefHeight(height);
        if (required) validation.registerValidator(area, requiredValidator());
        return area;
    }

    /** Single-line field; a width of 0 or less keeps the default width. */
    TextField createTextField(String text, int width, boolean required)
    {
        TextField field = new TextField(text);
        if (width > 0) field.setPrefWidth(width);
        if (required) validation.registerValidator(field, requiredValidator());
        return field;
    }

    /** The control may neither be empty nor hold one of the excluded values. */
    void validateRequiredNotIn(Control control, List notInValues, String message)
    {
        validation.registerValidator(control, Validator.combine(requiredValidator(), notInValidator(notInValues, message)));
    }

    /** The control may be empty but may not hold one of the excluded values. */
    void validateNotIn(Control control, List notInValues, String message)
    {
        validation.registerValidator(control, notInValidator(notInValues, message));
    }

    private static Validator<Object> requiredValidator()
    {
        return Validator.createEmptyValidator(ChartUtil.localize("LBL_REQUIRED_FIELD"));
    }

    private static Validator<Object> notInValidator(List notInValues, String message)
    {
        return Validator.createPredicateValidator(v -> v == null || !notInValues.contains(v), message);
    }
}
