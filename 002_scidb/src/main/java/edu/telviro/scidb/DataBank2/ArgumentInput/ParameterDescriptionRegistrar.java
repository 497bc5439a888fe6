package edu.telviro.scidb.DataBank2.ArgumentInput;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * An instance of this class can be used to register GUI components associated with GUI elements
 * encoding the value of a parameter of the parameterized job that is being configured. If during
 * the job configuration one of the registered components is clicked on the description of the
 * correspondingly registered parameter is displayed in a {@link ParameterDescriptionViewer}.
 * {@link #ParameterDescriptionRegistrar(ParameterDescriptionViewer, String) create} an instance
 * of this class and specify a default description. When, later on, GUI elements for job
 * configuration or {@link #registerDescription(Component, String) register} those GUI elements,
 * specify another descriptive text for each component. If no description is registered for a
 * component, the default description is displayed.
 */
final class ParameterDescriptionRegistrar {

    private ParameterDescriptionViewer descriptionViewer;
    private Map<Component, String> descriptionLookup;
    private String defaultText;

    /**
     * One listener is shared by all registered components. It finds each text through the
     * component the event came from.
     */
    private final MouseListener listener = new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent event) {
            descriptionViewer.showDescription(getDescription(event.getComponent()));
        }

        @Override
        public void mouseEntered(MouseEvent event) {
            // Hovering recolours the titled border's title when there is one, and otherwise the
            // foreground.
            setColor(event.getComponent(), Color.BLUE);
        }

        @Override
        public void mouseExited(MouseEvent event) {
            setColor(event.getComponent(), Color.BLACK);
        }
    };

    ParameterDescriptionRegistrar(ParameterDescriptionViewer descriptionViewer, String defaultText) {
        this.descriptionViewer = descriptionViewer;
        descriptionLookup = new HashMap<Component, String>();
        this.defaultText = defaultText;
    }

    /**
     * A null description registers nothing, so the component gets no click or hover handling.
     * Registering a component twice adds the listener twice, and only the last description is
     * kept.
     */
    void registerDescription(Component component, String description) {
        if (description != null) {
            component.addMouseListener(listener);
            descriptionLookup.put(component, description);
        }
    }

    /**
     * Components without an entry get defaultText.
     */
    private String getDescription(Component component) {
        if (descriptionLookup.containsKey(component)) {
            return descriptionLookup.get(component);
        }
        return defaultText;
    }

    /**
     * Checks a TitledBorder directly, then the inside and then the outside of a CompoundBorder,
     * one level deep. Without a titled border the foreground colour is set instead.
     */
    private static void setColor(Component component, Color color) {
        if (component instanceof JComponent) {
            JComponent jcomponent = (JComponent) component;
            if (jcomponent.getBorder() != null) {
                TitledBorder title = null;
                if (jcomponent.getBorder() instanceof TitledBorder) {
                    title = (TitledBorder) jcomponent.getBorder();
                } else if (jcomponent.getBorder() instanceof CompoundBorder) {
                    CompoundBorder border = (CompoundBorder) jcomponent.getBorder();
                    if (border.getInsideBorder() instanceof TitledBorder) {
                        title = (TitledBorder) border.getInsideBorder();
                    } else if (border.getOutsideBorder() instanceof TitledBorder) {
                        title = (TitledBorder) border.getOutsideBorder();
                    }
                }
                if (title != null) {
                    title.setTitleColor(color);
                    jcomponent.repaint();
                    return;
                }
            }
        }
        component.setForeground(color);
    }
}
