package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Settings;


import java.awt.Dimension;

import javafx.scene.Node;
import javafx.scene.control.Spinner;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

/**
 * This type of setting descriptor provides a user interface which allows the user to select or type a <i>double</i> value within a set of predefined bounds.
 */
public class DoubleDescriptor extends SettingDescriptor
{
    /**
     * Constructs a double input setting type
     * @param name The unique name of this descriptor which is used to retrieve the setting at runtime.
     * @param label The displayable label of this setting
     * @param defaultValue The default setting value
     * @param minValue The minimum bound
     * @param maxValue The maximum bound
     * @param stepValue The step value or the amount by which the value will be incremented or decremented when the spinner arrow is clicked
     */
    public DoubleDescriptor(String name, String label, final double defaultValue, final double minValue, final double maxValue, final double stepValue)
    {
        super(name, label, Double.valueOf(defaultValue));

        iMinValue = minValue;
        iMaxValue = maxValue;
        iStep = stepValue;
        // Reversed bounds are swapped: for example, min 10 and max 2 become min 2 and max 10.
        if (iMinValue > iMaxValue)
        {
            double newMax = iMinValue;
            iMinValue = iMaxValue;
            iMaxValue = newMax;
        }
        // The default is clamped into the bounds: with bounds 2 to 10, a default of 15 becomes 10.
        if (defaultValue < iMinValue) setDefaultValue(iMinValue);
        else if (defaultValue > iMaxValue) setDefaultValue(iMaxValue);
    }

    @Override
    public Double getDefaultValue() { return (Double)super.getDefaultValue(); }

    @Override
    public JComponent createInput(final Settings settings, boolean disabled)
    {
        double value = Util.toDouble(getDefaultValue());
        double min = getMinValue(), max = getMaxValue();
        // The value is clamped again, because SpinnerNumberModel throws if its initial value lies
        // outside min and max.
        if (value < min) value = min;
        if (value > max) value = max;
        final JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, min, max, getStep()));
        // make sure small steps are handled (less than 1 increments)
        StepFormatter sf = new StepFormatter(getStep());
        DefaultFormatterFactory factory = new DefaultFormatterFactory(sf);
        final JFormattedTextField tf = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
        tf.setFormatterFactory(factory);
        Double val = settings.getDouble(getName());
        if (getStep() < 1.0d)
        {
            // for small step values, increase the space to the input field
            Dimension size = new Dimension(spinner.getPreferredSize().width+8, spinner.getPreferredSize().height);
            spinner.setMinimumSize(size);
            spinner.setPreferredSize(size);
        }
        // A stored value is applied after the model is built, and it is not clamped here.
        if (val != null) spinner.setValue(val);

        // The listener is added after the initial setValue, so opening the input does not write
        // the setting.
        spinner.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                settings.setDouble(getName(), Util.toDouble(spinner.getValue()));
            }
        });
        if (disabled) spinner.setEnabled(false);
        return spinner;
    }

    @Override
    public Node createInputFX(final Settings settings, boolean disabled)
    {
        Spinner<Double> spinner = UIUtil.createDoubleSpinner(settings.getDouble(getId(), getDefaultValue()), getMinValue(), getMaxValue(), getStep());
        spinner.valueProperty().addListener((obs, o, n) -> settings.setDouble(getId(), n));
        if (disabled) spinner.setDisable(true);
        return spinner;
    }

    public double getMinValue() { return iMinValue; }
    public double getMaxValue() { return iMaxValue; }
    public double getStep() { return iStep; }

    private double iMinValue;
    private double iMaxValue;
    private double iStep;
}
