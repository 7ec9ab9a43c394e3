/*
 * Provides a tool that reorients the camera toward the midpoint of two clicked positions. The
 * keyboard shortcut switches it on while the rendering component has focus, and Escape switches it
 * off. Switching it on registers a mouse listener and a render layer, and switching it off removes
 * both; either change also clears the clicks collected so far. Each click stores the cursor
 * position, and the second click runs alignView and then switches the tool off. While points are
 * held, the selection renderer draws a green line through them and the live cursor, with a red dot
 * at their average.
 */
package com.belteza.viewcontrols.align;

import com.jogamp.opengl.GL2;
import com.belteza.api.Language;
import com.belteza.api.data.BasicTool;
import com.belteza.api.input.keyboard.KeyboardShortcutManager;
import com.belteza.api.input.keyboard.Shortcut;
import com.belteza.api.input.keyboard.ShortcutKeyCode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.viewcontrols.Activator;

import gov.nasa.worldwind.geom.Line;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class AlignTwoPoint extends BasicTool {
    
    /**
     * Counts clicks since the last state change and always equals the size of selectedPoints,
     * since both are reset together in setActive.
     */
    private int clickCount = 0;
    /**
     * Shared by every instance and replaced in the constructor by the manager's synced copy.
     */
    private static Shortcut alignShortcut = new Shortcut("align_2_point",
            Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_2"), new ShortcutKeyCode(KeyEvent.VK_2), true, false,
            false);
    private final MouseAdapter mouseAdapter;
    private final ArrayList<Vec4> selectedPoints = new ArrayList<>();
    private final SelectionRenderer selectionRenderer = new SelectionRenderer();
    
    /**
     * Creates a new two point align tool.
     */
    public AlignTwoPoint() {
        super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_2"), new ImageIcon(AlignTwoPoint.class.getClassLoader()
                .getResource("icons/aligntwo.png")), true, false);
        
        // Returning true consumes the key event. The shortcut only activates the tool when the
        // rendering component has focus, and Escape only acts while the tool is active.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor() {
            @Override
            public boolean postProcessKeyEvent(KeyEvent e) {
                if (alignShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()) {
                    setActive(true);
                    return true;
                }
                if (getActive() && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    setActive(false);
                    return true;
                }
                return false;
            }
        });
        
        // The post-processor reads this static field on each event, so it uses the synced shortcut
        // from this point on.
        alignShortcut = KeyboardShortcutManager.getInstance().syncShortcut(alignShortcut);
        
        mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clickCount++;
                selectedPoints.add(LocationHelper.getCursorPositionAsVector());
                
                // The second click triggers the alignment, and deactivation then removes this
                // listener, so a third click is never recorded.
                if (clickCount > 1) {
                    alignView();
                    setActive(false);
                }
            }
        };
        
    }
    
    public boolean isExclusive() {
        return false;
    }
    
    private void alignView() {
        // Midpoint of the two clicks, for example (0,0,0) and (10,4,6) give a target of (5,2,3).
        Vec4 target = selectedPoints.get(0).add3(selectedPoints.get(1)).divide3(2.0);
        Line l = new Line(RenderSettings.camera.eye, RenderSettings.camera.getRotateUpVector());
        // Projects the target onto the line through the current eye along the rotate-up vector, so
        // the eye moves only along that axis. For example, eye (0,0,0), up (0,0,1) and target
        // (5,2,3) give a new eye of (0,0,3) and a forward vector of (5,2,0), which is
        // perpendicular to up.
        Vec4 eye = l.nearestPointTo(target);
        Vec4 forwardVector = target.subtract3(eye);
        Vec4 right = RenderSettings.camera.getRotateUpVector().cross3(forwardVector);
        // The two cross products rebuild an up vector that is perpendicular to forward and lies in
        // the plane of forward and the rotate-up vector.
        Vec4 up = forwardVector.cross3(right);
        RenderSettings.alignView(eye, target, up);
        LayoutHelper.forceRedraw();
    }
    
    @Override
    public void setActive(boolean newValue) {
        
        // Skipping repeated values keeps the listener and layer from being added twice, or removed
        // when they were never added.
        if (newValue == getActive()) {
            return;
        }
        super.setActive(newValue);
        
        LocationHelper.resetSearchMode();
        
        // Clearing on both activation and deactivation means every session starts with no points.
        clickCount = 0;
        selectedPoints.clear();
        
        if (newValue) {
            // if this tool is activated, then add the mouse listener and the selection renderer
            RenderSettings.addMouseListener(mouseAdapter);
            RenderSettings.addRenderLayer(selectionRenderer);
        } else {
            // otherwise, remove the mouse listener and the selection renderer
            RenderSettings.removeMouseListener(mouseAdapter);
            RenderSettings.removeRenderLayer(selectionRenderer);
        }
        
    }
    
    private class SelectionRenderer extends BeltezaRenderLayer {
        public SelectionRenderer() {
            // Rendering only happens while points are held, so the layer draws nothing between
            // activation and the first click.
            super(4, true, false);
        }
        
        public void render(GL2 gl, Vec4 eyePoint, boolean picking) {
            if (!selectedPoints.isEmpty()) {
                
                Vec4 start = selectedPoints.get(0);
                // Vertices are sent as offsets from the first point, after a single translation,
                // so the float casts only carry small differences rather than full world
                // coordinates.
                Vec4 offset = start.subtract3(eyePoint);
                
                gl.glMatrixMode(GL2.GL_MODELVIEW);
                gl.glPushMatrix();
                gl.glTranslated(offset.x, offset.y, offset.z);
                
                // Depth testing and depth writes are off so the guide draws over the scene. Both
                // are restored after drawing.
                gl.glDisable(GL2.GL_DEPTH_TEST);
                gl.glDepthMask(false);
                gl.glColor3f(0, 1, 0);
                gl.glLineWidth(1);
                // The strip visits each point, then the cursor, then the origin, which is the
                // first point, closing the shape. With one point this draws first point, first
                // point, cursor, first point.
                gl.glBegin(GL2.GL_LINE_STRIP);
                for (Vec4 v : selectedPoints) {
                    v = v.subtract3(start);
                    gl.glVertex3f((float) v.x, (float) v.y, (float) v.z);
                }
                
                Vec4 mv = LocationHelper.getCursorPositionAsVector().subtract3(start);
                gl.glVertex3f((float) mv.x, (float) mv.y, (float) mv.z);
                
                gl.glVertex3f(0f, 0f, 0f);
                gl.glEnd();
                
                gl.glColor3f(1, 0, 0);
                gl.glPointSize(5);
                gl.glBegin(GL2.GL_POINTS);
                // Average of the points plus the cursor. For example, one point at (0,0,0) with
                // the cursor at (4,2,0) puts the dot at (2,1,0), the target a click there would
                // produce.
                Vec4 center = Vec4.ZERO;
                for (Vec4 v : selectedPoints) {
                    center = center.add3(v);
                }
                
                center = center.add3(LocationHelper.getCursorPositionAsVector());
                center = center.divide3(selectedPoints.size() + 1);
                gl.glVertex3f((float) (center.x - start.x), (float) (center.y - start.y), (float) (center.z - start.z));
                
                gl.glEnd();
                gl.glEnable(GL2.GL_DEPTH_TEST);
                gl.glDepthMask(true);
                gl.glPopMatrix();
                // Resets the colour so later drawing does not inherit red.
                gl.glColor3f(1, 1, 1);
            }
        }
    }
    
}
