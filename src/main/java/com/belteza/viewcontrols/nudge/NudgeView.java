/*
 * Provides a tool that shows the nudge button layer along with an editor panel for the step size
 * and for rotate versus translate mode. Stored settings are read from SystemSettings at
 * construction and pushed into the layer. The layer is registered once and is then only enabled or
 * disabled by setActive, which also shows or hides the panel. Panel edits go through setNudgeValue
 * and setRotate, which both store the new value and forward it to the layer.
 */
package com.belteza.viewcontrols.nudge;

import com.belteza.api.Language;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.BasicTool;
import com.belteza.api.input.keyboard.KeyboardShortcutManager;
import com.belteza.api.input.keyboard.Shortcut;
import com.belteza.api.input.keyboard.ShortcutKeyCode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.viewcontrols.Activator;

import java.awt.BorderLayout;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tool for nudging the view with up, down, left, right buttons.
 */
public class NudgeView extends BasicTool {
    
    /**
     * Shared by every instance and replaced in the constructor by the manager's synced copy.
     */
    private static Shortcut nudgeShortcut = new Shortcut("nudge_view",
            Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "nudge_view"), new ShortcutKeyCode(KeyEvent.VK_N), false, false,
            false);
    
    /**
     * Step used for each nudge, 1 when nothing is stored. The panel labels it in metres, and in
     * rotate mode the layer treats it as degrees.
     */
    private double nudgeAmount = 1;
    private boolean rotate = false;
    private final NudgeLayer nudgeLayer;
    private final NudgePanel nudgePanel;
    
    public NudgeView() {
        super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "nudge_view"), new ImageIcon(NudgeView.class.getClassLoader().getResource("icons/nudge.png")), true, true);
        
        if (SystemSettings.getAttribute(NudgeView.class, "nudgeAmount") != null) {
            nudgeAmount = new Double(SystemSettings.getAttribute(NudgeView.class, "nudgeAmount"));
        }
        
        if (SystemSettings.getAttribute(NudgeView.class, "rotate") != null) {
            // Boolean parsing yields true only for the text "true", ignoring case.
            rotate = new Boolean(SystemSettings.getAttribute(NudgeView.class, "rotate"));
        }
        
        nudgeLayer = new NudgeLayer();
        nudgeLayer.setNudgeValue(nudgeAmount);
        nudgeLayer.setRotate(rotate);
        // Added here once, but the layer draws and reacts to clicks only while enabled, which
        // setActive controls.
        RenderSettings.addRenderLayer(nudgeLayer);
        
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor() {
            @Override
            public boolean postProcessKeyEvent(KeyEvent e) {
                if (nudgeShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()) {
                    // Toggles the tool, so the same key both opens and closes it.
                    setActive(!getActive());
                    return true;
                }
                return false;
            }
        });
        
        nudgeShortcut = KeyboardShortcutManager.getInstance().syncShortcut(nudgeShortcut);
        
        // Created last because the panel reads nudgeAmount and rotate, which are already loaded by
        // this point.
        nudgePanel = new NudgePanel();
    }
    
    @Override
    public void setActive(boolean newValue) {
        super.setActive(newValue);
        // The layer and the editor panel follow the same flag, so the buttons are visible exactly
        // while the panel is shown.
        nudgeLayer.setEnabled(newValue);
        LayoutHelper.setEditor(newValue, nudgePanel, this);
    }
    
    private void setNudgeValue(double value) {
        nudgeAmount = value;
        // Stored as text, the same form the constructor parses back.
        SystemSettings.setAttribute(NudgeView.class, "nudgeAmount", "" + nudgeAmount);
        
        nudgeLayer.setNudgeValue(value);
    }
    
    private void setRotate(boolean value) {
        rotate = value;
        SystemSettings.setAttribute(NudgeView.class, "rotate", "" + rotate);
        
        nudgeLayer.setRotate(value);
    }
    
    private class NudgePanel extends JPanel {
        
        public NudgePanel() {
            setLayout(new BorderLayout());
            
            JPanel panel = new JPanel(new BorderLayout());
            JPanel spinnerPanel = new JPanel(new BorderLayout());
            
            add(panel, BorderLayout.NORTH);
            panel.add(spinnerPanel, BorderLayout.NORTH);
            
            // create the nudge distance spinner
            JLabel label = new JLabel(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "nudge_distance") + "(m):");
            final JSpinner nudgeSpinner = new JSpinner();
            spinnerPanel.add(label, BorderLayout.NORTH);
            spinnerPanel.add(nudgeSpinner, BorderLayout.CENTER);
            
            // No bounds, so zero or negative steps are accepted. A negative value reverses every
            // button's direction in the layer. Because the initial value is a double, the model
            // produces Double values, which the cast below relies on.
            nudgeSpinner.setModel(new SpinnerNumberModel(nudgeAmount, null, null, 0.1));
            nudgeSpinner.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent evt) {
                    setNudgeValue((Double) (nudgeSpinner.getValue()));
                }
            });
            
            // create the rotate checkbox
            final JCheckBox rotateBox = new JCheckBox(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view"));
            // The checkbox starts from the loaded setting, so it matches the layer's mode.
            rotateBox.setSelected(rotate);
            rotateBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setRotate(rotateBox.isSelected());
                }
                
            });
            panel.add(rotateBox, BorderLayout.CENTER);
        }
    }
}
