/*
 * Adds five one-step view moves to the navigation toolbar, each a sub-tool with its own default
 * key: tilt up and down or pan left and right by 90 degrees, and a flip to the opposite side. All
 * of them orbit the camera around one pivot, with up and right axes held in the outer class. These
 * are recomputed from the camera only after a mouse drag or click in the view. A chain of key
 * presses therefore turns around one fixed point, and each turn updates the axes itself.
 */
package com.belteza.viewcontrols;

import com.belteza.api.Language;
import com.belteza.api.data.BasicTool;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.input.keyboard.KeyboardShortcutManager;
import com.belteza.api.input.keyboard.Shortcut;
import com.belteza.api.input.keyboard.ShortcutKeyCode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class RotateViews extends BasicTool{
	/**
	 * Filled once by the constructor in the order up, down, left, right, flip; getSubTools hands
	 * out this list itself.
	 */
	private final ArrayList<ToolInterface> subTools = new ArrayList<ToolInterface>();
	/**
	 * Pivot of every move; null until calculateCenterPoint first runs.
	 */
	private Vec4 rotationCenter = null;
	/**
	 * Axes the turns rotate about. They are taken from the camera when the pivot is computed, then
	 * updated by the turns rather than re-read.
	 */
	private Vec4 upVector = null;
	private Vec4 rightVector = null;
	/**
	 * Starts true so the first move computes pivot and axes. Any drag or click sets it again, so
	 * the next move starts from the camera as the mouse left it.
	 */
	private boolean viewMoved = true;

	public RotateViews(){
		super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view"),
	    		new ImageIcon(RotateViews.class.getClassLoader().getResource("icons/orientate.png")), false, false);
	    subTools.add(new Up());
	    subTools.add(new Down());
	    subTools.add(new Left());
	    subTools.add(new Right());
	    subTools.add(new Flip());
	    
	    // Both listeners stay for the tool's lifetime and only mark the cache stale; they never
	    // recompute it.
	    RenderSettings.addMouseMotionListener(new MouseMotionAdapter(){
	  	    public void mouseDragged(MouseEvent me){
	  	      viewMoved = true;
	  	    }
	    });
	    
	    RenderSettings.addMouseListener(new MouseAdapter(){
	    	public void mouseClicked(MouseEvent me){
	  	      viewMoved = true;
	    	}
	    });
	}
	
    public List<ToolInterface> getSubTools() {
        return subTools;
    }
    
    private class Up extends BasicTool{
    	private Shortcut keyShortcut = new Shortcut("rotate_view_up",
    			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_up"), new ShortcutKeyCode(KeyEvent.VK_UP), false, false, false);
    	
    	public Up() {
			super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_up"),
	        		new ImageIcon(RotateViews.class.getClassLoader().getResource("icons/oup.png")), false, false);

			// Key Shortcuts
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
					new KeyEventPostProcessor() {
						@Override
						public boolean postProcessKeyEvent(final KeyEvent e) {
							// The post-processor is global, so the key acts only while the
							// rendering component has focus. Returning true stops later
							// post-processors from handling the event.
							if(keyShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()){
								setActive(true);
								return true;
							}else{
								return false;
							}
						}
					});

			// The post-processor reads keyShortcut when a key arrives, so replacing it with the
			// manager's synced copy changes the key it reacts to.
			keyShortcut = KeyboardShortcutManager.getInstance().syncShortcut(keyShortcut);
		}
    	
    	/**
    	 * The requested state is ignored: each call does one +90 degree tilt about the right axis,
    	 * and the tool never stays active.
    	 */
    	@Override
        public void setActive(boolean newValue) {
			rotateVertical(90);
    	}
    }

    /**
     * Same wiring as Up; each activation tilts by -90 degrees instead.
     */
    private class Down extends BasicTool{
    	private Shortcut keyShortcut = new Shortcut("rotate_view_down",
    			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_down"), new ShortcutKeyCode(KeyEvent.VK_DOWN), false, false, false);
    	
    	public Down() {
			super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_down"),
	        		new ImageIcon(RotateViews.class.getClassLoader().getResource("icons/odown.png")), false, false);

			// Key Shortcuts
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
					new KeyEventPostProcessor() {
						@Override
						public boolean postProcessKeyEvent(final KeyEvent e) {
							if(keyShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()){
								setActive(true);
								return true;
							}else{
								return false;
							}
						}
					});

			keyShortcut = KeyboardShortcutManager.getInstance().syncShortcut(keyShortcut);
		}
    	
    	@Override
        public void setActive(boolean newValue) {
			rotateVertical(-90);
    	}
    }
    
    /**
     * Same wiring as Up; each activation pans by -90 degrees about the up axis.
     */
    private class Left extends BasicTool{
    	private Shortcut keyShortcut = new Shortcut("rotate_view_left",
    			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_left"), new ShortcutKeyCode(KeyEvent.VK_LEFT), false, false, false);
    	
    	public Left() {
			super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_left"),
	        		new ImageIcon(RotateViews.class.getClassLoader().getResource("icons/oleft.png")), false, false);

			// Key Shortcuts
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
					new KeyEventPostProcessor() {
						@Override
						public boolean postProcessKeyEvent(final KeyEvent e) {
							if(keyShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()){
								setActive(true);
								return true;
							}else{
								return false;
							}
						}
					});

			keyShortcut = KeyboardShortcutManager.getInstance().syncShortcut(keyShortcut);
		}
    	
    	@Override
        public void setActive(boolean newValue) {
			rotateHorizontal(-90);
    	}
    }
    
    private class Right extends BasicTool{
    	private Shortcut keyShortcut = new Shortcut("rotate_view_right",
    			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_right"), new ShortcutKeyCode(KeyEvent.VK_RIGHT), false, false, false);
    	
    	public Right() {
			super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "rotate_view_right"),
	        		new ImageIcon(RotateViews.class.getClassLoader().getResource("icons/oright.png")), false, false);

			// Key Shortcuts
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
					new KeyEventPostProcessor() {
						@Override
						public boolean postProcessKeyEvent(final KeyEvent e) {
							if(keyShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()){
								setActive(true);
								return true;
							}else{
								return false;
							}
						}
					});
			
			keyShortcut = KeyboardShortcutManager.getInstance().syncShortcut(keyShortcut);
		}
    	
    	@Override
        public void setActive(boolean newValue) {
			rotateHorizontal(90);
    	}
    }
    
    private class Flip extends BasicTool{
    	private Shortcut keyShortcut = new Shortcut("rotate_view_flip",
    			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "flip_view"), new ShortcutKeyCode(KeyEvent.VK_NUMPAD0), false, false, false);
    	
    	public Flip() {
			super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "flip_view"),
	        		new ImageIcon(RotateViews.class.getClassLoader().getResource("icons/oflip.png")), false, false);

			// Key Shortcuts
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
					new KeyEventPostProcessor() {
						@Override
						public boolean postProcessKeyEvent(final KeyEvent e) {
							if(keyShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()){
								setActive(true);
								return true;
							}else{
								return false;
							}
						}
					});
			
			keyShortcut = KeyboardShortcutManager.getInstance().syncShortcut(keyShortcut);
		}
    	
    	@Override
        public void setActive(boolean newValue) {
			// Pivot and axes are refreshed first when the mouse moved the view, so rightVector is
			// current before it is negated below.
			calculateCenterPoint();
			
        	Vec4 currentEye = RenderSettings.camera.eye;
        	// The eye is mirrored through the pivot, newEye = 2·pivot − eye. With pivot (0,0,0)
        	// and eye (0,0,10), forward is (0,0,-10) and the new eye is (0,0,-10), as far away on
        	// the far side.
        	Vec4 forwardVector = rotationCenter.subtract3(currentEye);
        	Vec4 newEye = rotationCenter.add3(forwardVector);
        	
    		RenderSettings.alignView(newEye, rotationCenter, RenderSettings.camera.up );
            LayoutHelper.forceRedraw();
            LayoutHelper.forceRedrawNow();
            // The view now faces the other way, so its right axis turns with it.
            rightVector = rightVector.getNegative3();
    	}
    }
    
    /**
     * Rebuilds the cache only when viewMoved is set, then clears it. The right axis is the
     * camera's up crossed with the view direction, normalized: up (0,1,0) and direction (0,0,-1)
     * give (-1,0,0).
     */
    private void calculateCenterPoint(){
    	if(viewMoved){
    		rotationCenter = LocationHelper.getCenterPositionAsVector();

            upVector = RenderSettings.camera.up;
            rightVector = RenderSettings.camera.up.cross3(RenderSettings.camera.center.subtract3(RenderSettings.camera.eye));
            rightVector = rightVector.normalize3();
            
            viewMoved = false;
    	}
    }
    
    /**
     * Orbits the eye about the right axis through the pivot. The matrix rotates about the origin,
     * so the eye is shifted to put the pivot at the origin, rotated, and shifted back. Without the
     * shift the eye would swing around the world origin.
     */
    private void rotateVertical(double angle){
    	calculateCenterPoint();
    	
    	Vec4 eye = RenderSettings.camera.eye;
    	Vec4 up = upVector;

    	Matrix m = Matrix.fromAxisAngle(Angle.fromDegrees(angle), rightVector);

    	eye = eye.subtract3(rotationCenter);
    	eye = eye.transformBy4(m);
    	eye = eye.add3(rotationCenter);
    	
    	// up turns with the view and is stored, so later moves of either kind use the tilted up.
    	// rightVector is the axis here, so it is unchanged.
    	up = up.transformBy4(m);
    	
		RenderSettings.alignView(eye, rotationCenter, up );
        LayoutHelper.forceRedraw();
        upVector = up;
    }
    
    /**
     * Orbits the eye about the stored up axis through the pivot, with the same shift as
     * rotateVertical.
     */
    private void rotateHorizontal(double angle){
    	calculateCenterPoint();

    	Vec4 eye = RenderSettings.camera.eye;
    	Vec4 up = upVector;

    	Matrix m = Matrix.fromAxisAngle(Angle.fromDegrees(angle), up);
    	
    	eye = eye.subtract3(rotationCenter);
    	eye = eye.transformBy4(m);
    	eye = eye.add3(rotationCenter);
    	
    	up = up.transformBy4(m);
    	
		RenderSettings.alignView(eye, rotationCenter, up);
        LayoutHelper.forceRedraw();
        // The right axis turns with the view so later tilts use the new side direction. upVector
        // is the axis here, so it keeps its value.
        rightVector = rightVector.transformBy4(m);
    }
}
