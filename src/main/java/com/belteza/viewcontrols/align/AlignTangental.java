/*
 * Aligns the view with a plane picked by three clicks in the rendered scene. Activating adds a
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

public class AlignTangental extends BasicTool{
	
	private int clickCount = 0;

	/**
	 * Static, so all instances share one shortcut; each construction replaces it with the
	 * manager's synced copy.
	 */
	private static Shortcut alignShortcut = new Shortcut("align_tangent",
			Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_tangent"), new ShortcutKeyCode(KeyEvent.VK_1), true, false, false);

	private final MouseAdapter mouseAdapter;
	private final ArrayList<Vec4> selectedPoints = new ArrayList<Vec4>();
	private final SelectionRenderer selectionRenderer = new SelectionRenderer();

	public AlignTangental() {
		super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_tangent"),
        		new ImageIcon(AlignTangental.class.getClassLoader().getResource("icons/aligntang.png")), true, false);

		// Key Shortcuts
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
				new KeyEventPostProcessor() {
					@Override
					public boolean postProcessKeyEvent(final KeyEvent e) {
						// The shortcut needs the rendering component to have focus; Escape cancels
						// an active pick without that check.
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

				// The view is aligned before setActive(false), which clears the picks that
				// alignView reads.
				if(clickCount>2){
					alignView();
					setActive(false);
				}
			}
		};
	}

    @Override
    public boolean isExclusive() {
        return false;
    }
    
    private void alignView(){
    	
    	// p1 runs from the first pick to the second. p2 runs from the first pick to a point one
    	// unit along the rotate-up vector above the second. Their cross product is the normal of
    	// the plane holding both picks and that direction. With picks (0,0,0) and (10,0,0) and up
    	// (0,0,1), it lies along (0,-1,0).
    	Vec4 p1 = selectedPoints.get(1).subtract3(selectedPoints.get(0)).normalize3();
    	Vec4 p2 = selectedPoints.get(1).add3(RenderSettings.camera.getRotateUpVector().normalize3()).subtract3(selectedPoints.get(0)).normalize3();
    	
		Vec4 normal = p1.cross3(p2);
		// Two first picks at one spot, or one above the other, span no plane, so the view is
		// left as it is.
		if(normal.getLength3() == 0d){
			return;
		}
		Vec4 p = new Vec4(normal.x, normal.y, normal.z, 0);
		
		Vec4 v = selectedPoints.get(2).subtract3(selectedPoints.get(0));
		
		// Signed distance of the third pick from that plane, since w is 0. Continuing the example,
		// a third pick (5,4,2) gives -4. The eye then lands at (5,0,2), the pick's foot on the
		// plane, looking at it along the normal's line.
		double distance = (p.dot3(v) + p.w) / p.getLength3();
		
		Vec4 eye = selectedPoints.get(2).subtract3(normal.normalize3().multiply3(distance));
		
		Vec4 forwardVector = selectedPoints.get(2).subtract3(eye);
		
		// right and up are rebuilt from the rotate-up vector, so the new up is square to the view
		// direction.
		Vec4 right = RenderSettings.camera.getRotateUpVector().cross3(forwardVector);
		Vec4 up = forwardVector.cross3(right);
		
        RenderSettings.alignView(eye, selectedPoints.get(2), up);
        LayoutHelper.forceRedraw();
    }
    
    @Override
    public void setActive(boolean newValue) {
    	// Acts only on a real change, so activating twice registers the listener and layer once.
    	// Either direction restarts the count and empties the picks.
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
        	// Nothing is drawn before the first pick. Vertices are offsets from the first pick,
        	// placed by translating by its offset from the eye, which keeps the float values
        	// small. The strip runs through the picks, to the cursor, and back to the first pick.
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
	    		
	    		// The red dot is the mean of the picks and the cursor; for example, two picks plus
	    		// the cursor are summed and divided by 3.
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
