package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.settings.ui.DateTimeSettingEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.scene.Node;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This type of setting descriptor provides a user interface which allows the user to set and/or select a date or datetime. 
 * This descriptor can either allow input of just a date or a datetime.
 * <p>Settings which are saved with this descriptor should use the {@link com.melsanex.platform.sdk.common.Settings#getLong(String)} function with the null test as shown:</p><br>
 * <pre>
 * Long time = getSettings().getLong(Inputs.EVENT_TIME);
 * if (time != null) {...}
 * </pre>
 * <p>
 * <i>Important that you do <b>NOT</b> use getInteger because the value stored internally can be greater than Integer.MAX_VALUE</i>
 * </p>
 */
public class DateTimeDescriptor extends SettingDescriptor
{
    public DateTimeDescriptor(String name, String label, long defaultValue)
    {
        super(name, label, defaultValue);
        setGridWidth(2);
    }

    public DateTimeDescriptor(String name, String label, long defaultValue, boolean dateOnly)
    {
        super(name, label, defaultValue);
        this.iDateOnly = dateOnly;
        setGridWidth(2);
    }

    
    @Override
    public Long getDefaultValue() { return (Long)super.getDefaultValue(); }

    public void setDateOnly(boolean dateOnly) { this.iDateOnly = dateOnly; }

    public boolean isDateOnly() { return iDateOnly; }

    @Override
    public JComponent createInput(final Settings settings, boolean disabled)
    {
        // The value is read as a Long, because epoch milliseconds can exceed the int range. A null
        // stored value falls back to the default.
        Long val = settings.getLong(getName());
        if (val == null) val = getDefaultValue();

        if (!isDateOnly())
        {
            // In datetime mode, every change is written to the setting immediately.
            final DateTimeChooser chooser = new DateTimeChooser(val, isSupportsDisable());
            chooser.addChangeListener(new ChangeListener()
            {
               public void stateChanged(ChangeEvent e)
               {
                   settings.setLong(getName(), chooser.getValue());
               }
            });
            if (disabled) chooser.setEnabled(false);
            return chooser;
        }

        // if not dateTimeChooser, then we're just doing a date choose from a date picker
        final DateTimePicker picker = new DateTimePicker(new Date(val));
        // In date-only mode the time part is hidden; the date is shown as, for example, Jan/05/24.
        picker.setShowTime(false);
        picker.setFormats(new DateFormat[] { new SimpleDateFormat("MMM/dd/yy") });
        picker.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Only the picker's commit action writes the setting, so intermediate actions are
                // ignored.
                if (Util.equal(evt.getActionCommand(), "datePickerCommit"))
                {
                    settings.setLong(getName(), picker.getDate().getTime());
                }
            }
        });
        if (disabled) picker.setEnabled(false);
        return picker;
    }

    @Override
    public Node createControl(SettingsBase settings, boolean disabled)
    {
        return new DateTimeSettingEditor(this, settings, disabled || isReadOnly());
    }

    /**
     * Defaults to true, so the three-argument constructor gives date-only input.
     */
    private boolean iDateOnly = true;
}
