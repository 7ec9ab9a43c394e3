/*
 * Points the view straight at the plane through three clicked scene points. Activating adds a
 * click listener and an overlay layer. Each click stores the cursor's scene position, and the
 * overlay joins the picks to the live cursor. The third click moves the camera and deactivates.
 * Escape or any deactivation removes both and clears the picks.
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

import gov.nasa.worldwind.geom.Vec4;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class AlignThreePoint extends BasicTool{
	
	private int clickCount = 0;

	/**
	 * Static and shared by all instances; each construction swaps in the manager's synced copy.
	 */
	private static Shortcut alignShortcut = new Shortcut("align_3_point",
			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_3"), new ShortcutKeyCode(KeyEvent.VK_3), true, false, false);

	private final MouseAdapter mouseAdapter;
	private final ArrayList<Vec4> selectedPoints = new ArrayList<Vec4>();
	private final SelectionRenderer selectionRenderer = new SelectionRenderer();

	public AlignThreePoint() {
		super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_3"),
        		new ImageIcon(AlignThreePoint.class.getClassLoader().getResource("icons/alignthree.png")), true, false);

		// Key Shortcuts
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
				new KeyEventPostProcessor() {
					@Override
					public boolean postProcessKeyEvent(final KeyEvent e) {
						// The shortcut needs the rendering component to have focus, while Escape
						// cancels an active pick regardless of focus.
						if (alignShortcut.isEvent(e) && RenderSettings.getRenderingComponent().hasFocus()) {
							setActive(true);
							return true;
						} else if (getActive() && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							setActive(false);
							return true;
						}
						return false;
					}
				});

		alignShortcut = KeyboardShortcutManager.getInstance().syncShortcut(alignShortcut);

		mouseAdapter = new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				clickCount++;
				selectedPoints.add(LocationHelper.getCursorPositionAsVector());

				// On the third click the view is aligned before setActive(false) empties the picks
				// that alignView reads.
				if(clickCount>2){
					alignView();
					setActive(false);
				}
			}
		};
	}
	
    private void alignView() {
    	Vec4 vec1 = selectedPoints.get(2).subtract3(selectedPoints.get(0));
    	Vec4 vec2 = selectedPoints.get(1).subtract3(selectedPoints.get(0));

    	// The plane normal becomes the view direction. Picks (0,0,0), (1,0,0) and (0,1,0) give
    	// (0,1,0) × (1,0,0) = (0,0,-1).
    	Vec4 forwardVector = vec1.cross3(vec2).normalize3();
    	// Repeated or collinear picks span no plane, so the view is left as it is.
    	if(forwardVector.getLength3() == 0d){
    		return;
    	}

    	// If the normal points more than 90 degrees away from the current view direction, it is
    	// reversed. The camera then stays on the side it was viewing from rather than turning
    	// round.
    	if(forwardVector.angleBetween3(RenderSettings.camera.center.subtract3(RenderSettings.camera.eye)).degrees>90d){
    		forwardVector = forwardVector.getNegative3();
    	}

    	// The target is the mean of the picks, (1/3,1/3,0) in the example. The eye keeps its
    	// present distance to it and is placed that far back along the view direction.
    	Vec4 target = selectedPoints.get(0).add3(selectedPoints.get(1)).add3(selectedPoints.get(2)).divide3(3d);
    	double distance = RenderSettings.camera.eye.distanceTo3(target);
    	forwardVector = forwardVector.multiply3(distance);
    	Vec4 eye = target.subtract3(forwardVector);

        // right and up come from the rotate-up vector, so the new up is square to the view
        // direction.
        Vec4 right = RenderSettings.camera.getRotateUpVector().cross3(forwardVector);
        Vec4 up = forwardVector.cross3(right);

        RenderSettings.alignView(eye, target, up);
        LayoutHelper.forceRedraw();
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
    
    @Override
    public void setActive(boolean newValue) {
    	// Only a real change acts, so a second activation does not register the listener or layer
    	// twice. Either way the count and picks reset.
    	if(newValue != getActive()){
    		super.setActive(newValue);
    		LocationHelper.resetSearchMode();
    		clickCount = 0;
    		selectedPoints.clear();
    		
    		
    		if(newValue){
    			RenderSettings.addMouseListener(mouseAdapter);
    			RenderSettings.addRenderLayer(selectionRenderer);
    		}else{
    			RenderSettings.removeMouseListener(mouseAdapter);
    			RenderSettings.removeRenderLayer(selectionRenderer);
    		}
    	}
    }
	
    private class SelectionRenderer extends BeltezaRenderLayer{

        public SelectionRenderer() {
            super(4, true, false);
        }

        @Override
        public void render(final GL2 gl, final Vec4 eyePoint, final boolean picking) {
        	// Draws only once a pick exists, in offsets from the first pick after translating by
        	// its offset from the eye, keeping the float vertex values small. Depth testing and
        	// writes are off so the overlay shows over the scene; both are restored before the
        	// pop.
        	if(!selectedPoints.isEmpty()){
        		Vec4 start = selectedPoints.get(0);
        		Vec4 offset = start.subtract3(eyePoint);

        		gl.glMatrixMode(GL2.GL_MODELVIEW);
        		
        		gl.glPushMatrix();
        		gl.glTranslated(offset.x, offset.y, offset.z);
        		gl.glDisable(GL2.GL_DEPTH_TEST);
        		gl.glDepthMask(false);

        		gl.glColor3f(0, 1, 0);
                gl.glLineWidth(1.0f);
    			gl.glBegin(GL2.GL_LINE_STRIP);
        		for(Vec4 v : selectedPoints){
        			Vec4 v2 = v.subtract3(start);
        			gl.glVertex3f((float)v2.x, (float)v2.y, (float)v2.z);
        		}
        		
        		Vec4 mv = LocationHelper.getCursorPositionAsVector().subtract3(start);
        		gl.glVertex3f((float)mv.x, (float)mv.y, (float)mv.z);
        		
        		gl.glVertex3f(0, 0, 0);
        		gl.glEnd();
	    		
	    		gl.glColor3f(1, 0, 0);
	            gl.glPointSize(5.0f);
	    		gl.glBegin(GL2.GL_POINTS);
	    		
	    		// The red dot is the mean of the picks and the cursor; with one pick, the two
	    		// points are summed and halved.
	    		Vec4 center = Vec4.ZERO;
	    		for(Vec4 v : selectedPoints){
	    			center = center.add3(v);
	    		}
	    		center = center.add3(LocationHelper.getCursorPositionAsVector());
	    		center = center.divide3(selectedPoints.size()+1);
	    		gl.glVertex3f((float)(center.x-start.x), (float)(center.y-start.y), (float)(center.z-start.z));
	    		gl.glEnd();
	    		
	    		gl.glEnable(GL2.GL_DEPTH_TEST);
	    		gl.glDepthMask(true);
        		gl.glPopMatrix();
        		gl.glColor3f(1, 1, 1);
        	}
        }
    }
}
