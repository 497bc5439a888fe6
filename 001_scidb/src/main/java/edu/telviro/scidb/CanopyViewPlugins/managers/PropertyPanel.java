/*
 * Builds a Swing settings panel for ray-cast rendering: sample distance with an auto-adjust
 * frames-per-second option, nearest or trilinear interpolation, a composite, iso-surface or MIP
 * function with an iso value, and automatic or manual redraw. Every control's handler ends in
 * fireStateChanged, which sends one shared ChangeEvent to the registered ChangeListeners, and
 * those listeners then read the current settings through the getters. Both sliders run over the
 * integers 0 to 1000 and are mapped linearly onto double ranges that callers set with
 * setMinimumSampleDistance/setMaximumSampleDistance and setScalarMinimum/setScalarMaximum before
 * using the value setters and getters. The redraw flag is read-and-clear, so each Redraw click is
 * seen by exactly one getRedraw call.
 */
package edu.telviro.scidb.CanopyViewPlugins.managers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class PropertyPanel extends JPanel
{
    /**
     * Any exception thrown while building the components is printed and swallowed, so a partly
     * built panel can still be returned.
     */
    public PropertyPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the borders, sets fonts and sizes, wires every control to its handler and adds the
     * sections in this order: display, distance, interpolation, ray-cast function, iso value.
     * Handlers are attached before items are added and selections made, so several of them already
     * call fireStateChanged here. No ChangeListener can be registered yet, so nobody is notified.
     */
    void jbInit() throws Exception
    {
        // Each section gets an etched titled border, which is then wrapped in a compound border
        // with 10 pixels of empty padding inside. The title fonts are set at the end, once the
        // panel font is known.
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Image sample distance");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Interpolation method");
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Ray cast function");
        titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Iso value");
        border2 = BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border3 = BorderFactory.createCompoundBorder(titledBorder3, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border4 = BorderFactory.createCompoundBorder(titledBorder4, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border5 = BorderFactory.createCompoundBorder(titledBorder5, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "Display options");
        border1 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanelDistance.setLayout(gridBagLayout1);
        // Style 0 is Font.PLAIN and style 1 is Font.BOLD; the controls use plain 10-point text.
        jPanelDistance.setFont(new java.awt.Font("Dialog", 0, 10));
        jPanelDistance.setBorder(border2);
        jCheckBoxAutoDistance.setFont(new java.awt.Font("Dialog", 0, 10));
        jCheckBoxAutoDistance.setMaximumSize(new Dimension(100, 23));
        jCheckBoxAutoDistance.setMinimumSize(new Dimension(83, 23));
        jCheckBoxAutoDistance.setPreferredSize(new Dimension(80, 23));
        jCheckBoxAutoDistance.setActionCommand("AutoDistance");
        jCheckBoxAutoDistance.setMargin(new Insets(2, 2, 2, 0));
        jCheckBoxAutoDistance.setText("Auto-ajust for");
        jCheckBoxAutoDistance.addActionListener(new java.awt.event.ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jCheckBoxAutoDistance_actionPerformed(e);
                }

            });
        // The bold 11-point panel font must be set before the border titles copy it through
        // getFont() at the end of this method.
        setFont(new java.awt.Font("Dialog", 1, 11));
        setMaximumSize(new Dimension(32767, 300));
        jSliderDistance.addChangeListener(new javax.swing.event.ChangeListener()
            {

                public void stateChanged(ChangeEvent e)
                {
                    jSliderDistance_stateChanged(e);
                }

            });
        jSliderDistance.setPaintLabels(true);
        jSliderDistance.setPaintTicks(true);
        jRadioButtonTrilinear.addActionListener(new java.awt.event.ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonTrilinear_actionPerformed(e);
                }

            });
        jRadioButtonNearest.addActionListener(new java.awt.event.ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jRadioButtonNearest_actionPerformed(e);
                }

            });
        jRadioButtonNearest.setFont(new java.awt.Font("Dialog", 0, 10));
        // Nearest neighbour is the initial interpolation, so getInterpolationType returns
        // NEAREST_INTERPOLATION until Trilinear is clicked.
        jRadioButtonNearest.setSelected(true);
        jPanelRayCastFunction.setLayout(verticalFlowLayout1);
        jPanelRayCastFunction.setFont(new java.awt.Font("Dialog", 0, 10));
        jPanelRayCastFunction.setBorder(border4);
        jComboBoxRayCastFunction.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    jComboBoxRayCastFunction_itemStateChanged(e);
                }

            });
        jLabelFramesPerSecond.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabelFramesPerSecond.setMaximumSize(new Dimension(100, 15));
        jLabelFramesPerSecond.setText("frames per second");
        jPanelIsoValue.setFont(new java.awt.Font("Dialog", 0, 10));
        jPanelIsoValue.setBorder(border5);
        jPanelIsoValue.setLayout(gridBagLayout3);
        jSliderIsoValue.addChangeListener(new javax.swing.event.ChangeListener()
            {

                public void stateChanged(ChangeEvent e)
                {
                    jSliderIsoValue_stateChanged(e);
                }

            });
        jComboBoxFramesPerSecond.addItemListener(new java.awt.event.ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    jComboBoxFramesPerSecondFunction_itemStateChanged(e);
                }

            });
        jSliderIsoValue.setPaintLabels(true);
        jSliderIsoValue.setPaintTicks(true);
        jSliderIsoValue.setMinimum(0);
        // The iso slider covers the integers 0 to 1000 with ticks every 50 and 100; getIsoValue
        // and setIsoValue map that range onto scalarMinimum..scalarMaximum.
        jSliderIsoValue.setMinorTickSpacing(50);
        jSliderIsoValue.setMajorTickSpacing(100);
        jSliderIsoValue.setMaximum(1000);
        jSliderIsoValue.setPaintTrack(true);
        jSliderIsoValue.setFont(new java.awt.Font("Dialog", 0, 10));
        jSliderIsoValue.setPaintTicks(true);
        jSliderIsoValue.setPaintLabels(true);
        jSliderDistance.setMajorTickSpacing(100);
        jSliderDistance.setMinorTickSpacing(50);
        jSliderDistance.setFont(new java.awt.Font("Dialog", 0, 10));
        jRadioButtonTrilinear.setFont(new java.awt.Font("Dialog", 0, 10));
        jComboBoxRayCastFunction.setFont(new java.awt.Font("SansSerif", 0, 10));
        jPanelInterpolation.setFont(new java.awt.Font("Dialog", 0, 10));
        jPanelInterpolation.setBorder(border3);
        jPanelDisplay.setLayout(gridBagLayout2);
        // Redraw starts disabled because auto-redraw starts selected;
        // jCheckBoxAutoRedraw_actionPerformed keeps the two opposite.
        jButtonRedraw.setEnabled(false);
        jButtonRedraw.setFont(new java.awt.Font("Dialog", 0, 10));
        jButtonRedraw.setText("Redraw");
        jButtonRedraw.addActionListener(new java.awt.event.ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jButtonRedraw_actionPerformed(e);
                }

            });
        jCheckBoxAutoRedraw.setFont(new java.awt.Font("Dialog", 0, 10));
        jCheckBoxAutoRedraw.setMaximumSize(new Dimension(150, 23));
        jCheckBoxAutoRedraw.setActionCommand("AutoRedraw");
        // Selected to match the initial autoRedraw value of true, because the handler toggles that
        // field instead of reading the checkbox.
        jCheckBoxAutoRedraw.setSelected(true);
        jCheckBoxAutoRedraw.setText("Auto-redraw window");
        jCheckBoxAutoRedraw.addActionListener(new java.awt.event.ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    jCheckBoxAutoRedraw_actionPerformed(e);
                }

            });
        jPanelDisplay.setFont(new java.awt.Font("Dialog", 0, 10));
        jPanelDisplay.setBorder(border1);
        jLabelDistanceValue.setFont(new java.awt.Font("Dialog", 0, 10));
        jLabelDistanceValue.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text that stays until a slider moves or a setter runs. The later updates use
        // DecimalFormat, which follows the default locale's decimal separator.
        jLabelDistanceValue.setText("0,00");
        jLabelIsoValue.setText("0,00");
        jLabelIsoValue.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelIsoValue.setFont(new Font("Dialog", Font.PLAIN, 10));
        jPanelInterpolation.add(jRadioButtonNearest, null);
        jPanelInterpolation.add(jRadioButtonTrilinear, null);
        add(jPanelDisplay, null);
        add(jPanelDistance, null);
        jPanelRayCastFunction.add(jComboBoxRayCastFunction, null);
        // Distance panel grid: row 0 is the value label across four columns and row 1 is the
        // slider filling the width. Row 2 holds the auto checkbox in column 0, the frames combo in
        // column 2 and its label in column 3, leaving column 1 empty.
        jPanelDistance.add(jSliderDistance, new GridBagConstraints(0, 1, 4, 1, 1.1, 1.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        jPanelDistance.add(jCheckBoxAutoDistance, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelDistance.add(jLabelFramesPerSecond, new GridBagConstraints(3, 2, 1, 1, 1.1, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelDistance.add(jComboBoxFramesPerSecond, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jPanelDistance.add(jLabelDistanceValue, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelInterpolation.setLayout(verticalFlowLayoutInterpolation);
        jRadioButtonNearest.setText("Nearest Neighbour");
        jRadioButtonTrilinear.setText("Trilinear");
        setLayout(verticalFlowLayout);
        add(jPanelInterpolation, null);
        add(jPanelRayCastFunction, null);
        // The button group makes the two interpolation radio buttons mutually exclusive.
        buttonGroupInterpolation.add(jRadioButtonNearest);
        buttonGroupInterpolation.add(jRadioButtonTrilinear);
        jSliderDistance.setMinimum(0);
        jSliderDistance.setMaximum(1000);
        jSliderDistance.setPaintTrack(true);
        jSliderDistance.setPaintTicks(true);
        jSliderDistance.setPaintLabels(true);
        // Items are Double objects because getFramesPerSecond casts the selected item to Double.
        jComboBoxFramesPerSecond.addItem(new Double(30));
        jComboBoxFramesPerSecond.addItem(new Double(25));
        jComboBoxFramesPerSecond.addItem(new Double(20));
        jComboBoxFramesPerSecond.addItem(new Double(15));
        jComboBoxFramesPerSecond.addItem(new Double(10));
        jComboBoxFramesPerSecond.addItem(new Double(5));
        // Index 5 selects the last item, 5 frames per second.
        jComboBoxFramesPerSecond.setSelectedIndex(5);
        jPanelIsoValue.add(jSliderIsoValue, new GridBagConstraints(0, 1, 1, 1, 1.1, 1.1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jPanelIsoValue.add(jLabelIsoValue, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(jPanelIsoValue, null);
        jPanelDisplay.add(jCheckBoxAutoRedraw, new GridBagConstraints(0, 0, 1, 1, 1.1, 1.1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanelDisplay.add(jButtonRedraw, new GridBagConstraints(1, 0, 1, 1, 1.1, 1.1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        titledBorder1.setTitleFont(getFont());
        titledBorder2.setTitleFont(getFont());
        titledBorder3.setTitleFont(getFont());
        titledBorder4.setTitleFont(getFont());
        titledBorder5.setTitleFont(getFont());
        // Labels are switched off after being enabled above, so only tick marks show; the value
        // labels above the sliders display the mapped numbers instead.
        jSliderDistance.setPaintLabels(false);
        jSliderIsoValue.setPaintLabels(false);

        // Initialize the auto sample distance adjust
        jCheckBoxAutoDistance.doClick();
    }

    /**
     * Auto-adjust and manual distance are exclusive: while the box is ticked, the slider and its
     * label are disabled. The doClick at the end of jbInit ticks the box, so auto-adjust is on
     * from the start.
     */
    void jCheckBoxAutoDistance_actionPerformed(ActionEvent e)
    {
        jSliderDistance.setEnabled(!jCheckBoxAutoDistance.isSelected());
        jLabelDistanceValue.setEnabled(!jCheckBoxAutoDistance.isSelected());
        fireStateChanged();
    }

    /**
     * Flips autoRedraw instead of reading the checkbox, so the field stays in step only because
     * every checkbox action passes through here. The Redraw button is enabled exactly when
     * auto-redraw is off. Turning auto-redraw back on fires a change, so listeners can catch up
     * with settings changed while it was off; turning it off fires nothing.
     */
    void jCheckBoxAutoRedraw_actionPerformed(ActionEvent e)
    {
        jButtonRedraw.setEnabled(!jCheckBoxAutoRedraw.isSelected());
        autoRedraw = !autoRedraw;
        if (autoRedraw) {
        	fireStateChanged();
        }
    }


    /**
     * The distance and scalar bounds default to 0.0. They must be set, with a minimum different
     * from the maximum, before the matching value setters or getters are used, because those
     * methods divide by the difference.
     */
    public void setMinimumSampleDistance(double minimumSampleDistance)
    {
        this.minimumSampleDistance = minimumSampleDistance;
    }

    public void setMaximumSampleDistance(double maximumSampleDistance)
    {
        this.maximumSampleDistance = maximumSampleDistance;
    }

    public void setScalarMinimum(double scalarMinimum)
    {
        this.scalarMinimum = scalarMinimum;
    }

    public void setScalarMaximum(double scalarMaximum)
    {
        this.scalarMaximum = scalarMaximum;
    }

    /**
     * Maps the scalar onto the slider, with scale equal to the slider span divided by the scalar
     * span. For a scalar range of 0..100 and isoValue 25, scale is 10 and the slider gets 250.
     * setValue may run jSliderIsoValue_stateChanged, which notifies listeners and writes the
     * slider's quantised value into the label; writing the label afterwards replaces it with the
     * exact value passed in.
     */
    public void setIsoValue(double isoValue)
    {
        double scale = (jSliderIsoValue.getMaximum() - jSliderIsoValue.getMinimum()) / (scalarMaximum - scalarMinimum);
        jSliderIsoValue.setValue((int)(jSliderIsoValue.getMinimum() + ((isoValue - scalarMinimum) * scale)));
        DecimalFormat decFormat = new DecimalFormat("##0.00");
        jLabelIsoValue.setText(decFormat.format(isoValue));
    }

    /**
     * Same mapping for distances: with bounds 0.5 and 10.5 the scale is 1000/10 = 100, so distance
     * 3.0 puts the slider at (int)(2.5 × 100) = 250. The cast truncates, so values between slider
     * steps round down. The label is again rewritten with the exact distance after setValue has
     * run its listener.
     */
    public void setSampleDistance(double distance)
    {
        double scale = (jSliderDistance.getMaximum() - jSliderDistance.getMinimum()) / (maximumSampleDistance - minimumSampleDistance);
        jSliderDistance.setValue((int)(jSliderDistance.getMinimum() + ((distance - minimumSampleDistance) * scale)));
        DecimalFormat decFormat = new DecimalFormat("##0.00");
        jLabelDistanceValue.setText(decFormat.format(distance));
    }

    /**
     * Inverse of setSampleDistance, with scale equal to the distance span divided by the slider
     * span. With bounds 0.5 and 10.5, a slider at 250 gives 0.5 + 250 × 0.01 = 3.0. Resolution is
     * one thousandth of the range.
     */
    public double getSampleDistance()
    {
        double scale = (maximumSampleDistance - minimumSampleDistance) / (jSliderDistance.getMaximum() - jSliderDistance.getMinimum());
        double sliderValue = jSliderDistance.getValue();
        return minimumSampleDistance + ((sliderValue - jSliderDistance.getMinimum()) * scale);
    }

    /**
     * True while auto-adjust is ticked, during which the distance slider is disabled.
     */
    public boolean getAutoAjustSampleDistance()
    {
        return jCheckBoxAutoDistance.isSelected();
    }

    /**
     * Returns the selected Double, which is 5.0 initially.
     */
    public double getFramesPerSecond()
    {
        return ((Double)jComboBoxFramesPerSecond.getSelectedItem()).doubleValue();
    }

    public int getInterpolationType()
    {
        if(jRadioButtonNearest.isSelected())
        {
            return NEAREST_INTERPOLATION;
        }else
        {
            return LINEAR_INTERPOLATION;
        }
    }

    public boolean getAutoRedraw()
    {
        return autoRedraw;
    }

    /**
     * Read-and-clear: returns true only on the first call after a Redraw click, so a listener that
     * checks it once per event redraws once.
     */
    public boolean getRedraw()
    {
        boolean tmpRedraw = redraw;
        redraw = false;
        return tmpRedraw;
    }

    /**
     * Inverse of setIsoValue: for a scalar range of 0..100, a slider at 250 gives 0 + 250 × 0.1 =
     * 25.0.
     */
    public double getIsoValue()
    {
        double scale = (scalarMaximum - scalarMinimum) / (jSliderIsoValue.getMaximum() - jSliderIsoValue.getMinimum());
        double sliderValue = jSliderIsoValue.getValue();
        return scalarMinimum + ((sliderValue - jSliderIsoValue.getMinimum()) * scale);
    }

    /**
     * Selects the combo entry whose index equals the constant and shows the iso-value section only
     * for ISOSURFACE_FUNCTION; any other type is ignored. If the selection actually changes, the
     * combo's item listener also runs and fires a change.
     */
    public void setRayCastFunction(int type)
    {
        switch (type)
        {
        case COMPOSITE_FUNCTION:
            jComboBoxRayCastFunction.setSelectedIndex(0);
            jPanelIsoValue.setVisible(false);
            break;
        case ISOSURFACE_FUNCTION:
            jComboBoxRayCastFunction.setSelectedIndex(1);
            jPanelIsoValue.setVisible(true);
            break;
        case MIP_FUNCTION:
            jComboBoxRayCastFunction.setSelectedIndex(2);
            jPanelIsoValue.setVisible(false);
            break;
        }
    }

    /**
     * Maps the combo index back to a constant, which relies on the order of
     * comboBoxRayCastStrings. An index of -1 (nothing selected) falls through to
     * COMPOSITE_FUNCTION.
     */
    public int getRayCastFunction()
    {
        switch (jComboBoxRayCastFunction.getSelectedIndex())
        {
        case 0:
            return COMPOSITE_FUNCTION;
        case 1:
            return ISOSURFACE_FUNCTION;
        case 2:
            return MIP_FUNCTION;
        }

        // Default return value
        return COMPOSITE_FUNCTION;
    }

    /**
     * Runs on every slider value change, including while dragging and when setSampleDistance moves
     * the slider. The label shows the mapped distance.
     */
    void jSliderDistance_stateChanged(ChangeEvent e)
    {
        fireStateChanged();
        DecimalFormat decFormat = new DecimalFormat("##0.00");
        jLabelDistanceValue.setText(decFormat.format(getSampleDistance()));
    }

    /**
     * JComboBox sends separate deselect and select item events for one change, so listeners can be
     * notified twice per choice.
     */
    void jComboBoxFramesPerSecondFunction_itemStateChanged(ItemEvent e)
    {
    	fireStateChanged();
    }

    void jRadioButtonTrilinear_actionPerformed(ActionEvent e)
    {
    	fireStateChanged();
    }

    void jRadioButtonNearest_actionPerformed(ActionEvent e)
    {
    	fireStateChanged();
    }

    /**
     * Sets the one-shot flag before notifying, so listeners can see it through getRedraw during
     * this event.
     */
    void jButtonRedraw_actionPerformed(ActionEvent e)
    {
        redraw = true;
        fireStateChanged();
    }

    /**
     * Shows the iso-value section only for Iso-Surface and then notifies. Like the frames combo,
     * this runs for both the deselect and the select event.
     */
    void jComboBoxRayCastFunction_itemStateChanged(ItemEvent e)
    {
        if(getRayCastFunction() == ISOSURFACE_FUNCTION)
        {
            jPanelIsoValue.setVisible(true);
        }else
        {
            jPanelIsoValue.setVisible(false);
        }
        fireStateChanged();
    }

    /**
     * Runs on every iso slider change, including drags and setIsoValue calls, and labels it with
     * the mapped scalar.
     */
    void jSliderIsoValue_stateChanged(ChangeEvent e)
    {
        fireStateChanged();
        DecimalFormat decFormat = new DecimalFormat("##0.00");
        jLabelIsoValue.setText(decFormat.format(getIsoValue()));
    }

    /**
     * Listeners are kept in the EventListenerList under the ChangeListener.class key, and
     * fireStateChanged delivers only to entries under that key.
     */
    public void addChangeListener(ChangeListener l)
    {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * Every listener receives the same ChangeEvent, which is created on first use with this panel
     * as its source and reused afterwards.
     */
    protected void fireStateChanged()
    {
        Object[] listeners = listenerList.getListenerList();
        // Listeners are stored as (class, instance) pairs; notify last to first
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ChangeListener.class)
            {
                if (changeEvent == null)
                {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    ButtonGroup buttonGroupInterpolation = new ButtonGroup();
    JPanel jPanelInterpolation = new JPanel();
    JRadioButton jRadioButtonTrilinear = new JRadioButton();
    JRadioButton jRadioButtonNearest = new JRadioButton();
    VerticalFlowLayout verticalFlowLayoutInterpolation = new VerticalFlowLayout();
    JPanel jPanelDistance = new JPanel();
    JSlider jSliderDistance = new JSlider();
    VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
    JCheckBox jCheckBoxAutoDistance = new JCheckBox();
    /**
     * The ray-cast constants equal the combo indices used by setRayCastFunction and
     * getRayCastFunction.
     */
    public static final int NEAREST_INTERPOLATION = 0;
    public static final int LINEAR_INTERPOLATION = 1;
    public static final int COMPOSITE_FUNCTION = 0;
    public static final int ISOSURFACE_FUNCTION = 1;
    public static final int MIP_FUNCTION = 2;
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Created lazily and shared by every notification.
     */
    protected ChangeEvent changeEvent = null;
    /**
     * Bounds for the two slider mappings; they stay 0.0 until their setters run.
     */
    double minimumSampleDistance;
    double maximumSampleDistance;
    double scalarMinimum;
    double scalarMaximum;
    /**
     * Starts true to match the selected auto-redraw checkbox.
     */
    boolean autoRedraw = true;
    /**
     * One-shot redraw request, set by the Redraw button and cleared by getRedraw.
     */
    boolean redraw = false;
    JPanel jPanelRayCastFunction = new JPanel();
    /**
     * Entry order must match the index cases in getRayCastFunction and setRayCastFunction.
     */
    String comboBoxRayCastStrings[] = {
         "Composite"
        ,"Iso-Surface"
        ,"MIP"
    };
    JComboBox jComboBoxRayCastFunction = new JComboBox(comboBoxRayCastStrings);
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelFramesPerSecond = new JLabel();
    JComboBox jComboBoxFramesPerSecond = new JComboBox();
    JPanel jPanelIsoValue = new JPanel();
    JSlider jSliderIsoValue = new JSlider();
    JPanel jPanelDisplay = new JPanel();
    JButton jButtonRedraw = new JButton();
    JCheckBox jCheckBoxAutoRedraw = new JCheckBox();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    Border border2;
    Border border3;
    Border border4;
    Border border5;
    TitledBorder titledBorder1;
    Border border1;
    JLabel jLabelDistanceValue = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel jLabelIsoValue = new JLabel();
}
