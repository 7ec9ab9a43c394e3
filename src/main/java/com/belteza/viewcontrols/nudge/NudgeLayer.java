package com.belteza.viewcontrols.nudge;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureIO;
import com.belteza.api.gl.GLUtil;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.ui.helpers.LayoutHelper;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;

import javax.swing.SwingUtilities;

/**
 * Layer rendering the up, down, left and right buttons for nudging the view.
 */
public class NudgeLayer extends BeltezaRenderLayer {
    
    private Texture upTexture, downTexture, leftTexture, rightTexture;
    private boolean initialized = false;
    private double nudgeValue = 1;
    private boolean rotate = false;
    
    /**
     * Create a new nudge layer
     */
    public NudgeLayer() {
        // The mouse listener is registered once, for the lifetime of the layer, and acts only
        // while the layer is enabled and the left button is pressed.
        super(4, true, true);
        
        RenderSettings.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                
                if (isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
                    // if the pick object is one of the textures, then we have to match
                    // this up with what up, down, left and right mean
                    Vec4 up = RenderSettings.camera.up.normalize3();
                    // Forward runs from eye to center, and right is forward × up, so the button
                    // directions follow the current camera.
                    Vec4 forward = RenderSettings.camera.center.subtract3(RenderSettings.camera.eye).normalize3();
                    Vec4 right = forward.cross3(up);
                    
                    // variables to hold the values we will use to navigate the camera
                    Vec4 center = RenderSettings.camera.center;
                    Vec4 eye = RenderSettings.camera.eye;
                    
                    // In rotate mode nudgeValue is read as degrees, and in move mode as a distance
                    // along the camera axes.
                    if (rotate) {
                        
                        // if the picked object is one of the buttons, then we have to figure out what
                        // direction we are going, and rotate the matrix values appropriately
                        Matrix m = Matrix.IDENTITY;
                        
                        // The picked object is compared by identity with the textures registered
                        // in the picking pass. If none matches, the view is set again unchanged.
                        if (BeltezaPickUtil.getPickedObject() == upTexture) {
                            // up button clicked
                            m = Matrix.fromAxisAngle(Angle.fromDegrees(nudgeValue), right);
                        } else if (BeltezaPickUtil.getPickedObject() == downTexture) {
                            // down button clicked
                            m = Matrix.fromAxisAngle(Angle.fromDegrees(-nudgeValue), right);
                        } else if (BeltezaPickUtil.getPickedObject() == leftTexture) {
                            // left button clicked
                            m = Matrix.fromAxisAngle(Angle.fromDegrees(nudgeValue), up);
                        } else if (BeltezaPickUtil.getPickedObject() == rightTexture) {
                            // right button clicked
                            m = Matrix.fromAxisAngle(Angle.fromDegrees(-nudgeValue), up);
                        }
                        
                        // temporarily move the center to the origin
                        center = center.subtract3(eye);
                        
                        // multiply it by the rotation matrix
                        center = center.transformBy3(m);
                        
                        // move the center point back to where it was
                        center = center.add3(eye);
                        
                        // rotate the up vector
                        up = up.transformBy3(m);
                        
                    } else {
                        
                        // if the picked object is one of the buttons, then we have to figure out what
                        // direction we are going, and translate the eye and center appropriately
                        Vec4 offset = Vec4.ZERO;
                        
                        if (BeltezaPickUtil.getPickedObject() == upTexture) {
                            // up button clicked
                            offset = up.multiply3(nudgeValue);
                        } else if (BeltezaPickUtil.getPickedObject() == downTexture) {
                            // down button clicked
                            offset = up.multiply3(nudgeValue).getNegative3();
                        } else if (BeltezaPickUtil.getPickedObject() == leftTexture) {
                            // left button clicked
                            offset = right.multiply3(nudgeValue).getNegative3();
                        } else if (BeltezaPickUtil.getPickedObject() == rightTexture) {
                            // right button clicked
                            offset = right.multiply3(nudgeValue);
                        }
                        
                        // Eye and center move by the same offset, so the view direction is kept.
                        eye = eye.add3(offset);
                        center = center.add3(offset);
                    }
                    
                    // set the new eye point and force a redraw
                    RenderSettings.alignView(eye, center, up);
                    LayoutHelper.forceRedraw();
                    
                }
            }
        });
    }
    
    public void setNudgeValue(double value) {
        nudgeValue = value;
    }
    
    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }
    
    public void render(GL2 gl, Vec4 eyePoint, boolean picking) {
        if (isEnabled()) {
            // Textures are created here, not in the constructor, because TextureIO needs a current
            // GL context.
            initialize();
            
            float width = RenderSettings.viewport[2];
            float height = RenderSettings.viewport[3];
            float size = 0.1f;
            float midX = width / 2;
            float midY = height / 2;
            
            // figure out the positions for each button
            float offset = width * size / 2;
            Vec4 up = new Vec4(midX - offset, height - offset - offset, 0);
            Vec4 down = new Vec4(midX - offset, 0, 0);
            Vec4 left = new Vec4(0, midY - offset, 0);
            Vec4 right = new Vec4(width - offset - offset, midY - offset, 0);
            
            // Each button gets its own pick colour mapped to its texture, which is what the
            // identity checks in mousePressed depend on.
            if (picking) {
                
                // UP BUTTON
                Color c = BeltezaPickUtil.getPickColour();
                BeltezaPickUtil.addToPickList(c.getRGB(), upTexture);
                GLUtil.renderPickedTexture(gl, up, upTexture, c, size, 0, -1, true);
                
                // DOWN BUTTON
                c = BeltezaPickUtil.getPickColour();
                BeltezaPickUtil.addToPickList(c.getRGB(), downTexture);
                GLUtil.renderPickedTexture(gl, down, downTexture, c, size, 0, -1, true);
                
                // LEFT BUTTON
                c = BeltezaPickUtil.getPickColour();
                BeltezaPickUtil.addToPickList(c.getRGB(), leftTexture);
                GLUtil.renderPickedTexture(gl, left, leftTexture, c, size, 0, -1, true);
                
                // RIGHT BUTTON
                c = BeltezaPickUtil.getPickColour();
                BeltezaPickUtil.addToPickList(c.getRGB(), rightTexture);
                GLUtil.renderPickedTexture(gl, right, rightTexture, c, size, 0, -1, true);
            } else {
                
                // just draw the textures
                GLUtil.renderUserFacingTexture(gl, up, upTexture, size, 0, -1, true);
                GLUtil.renderUserFacingTexture(gl, down, downTexture, size, 0, -1, true);
                GLUtil.renderUserFacingTexture(gl, left, leftTexture, size, 0, -1, true);
                GLUtil.renderUserFacingTexture(gl, right, rightTexture, size, 0, -1, true);
            }
        }
    }
    
    /**
     * Initialize the OpenGL textures.
     */
    private void initialize() {
        if (initialized) {
            return;
        }
        try (InputStream upStream = NudgeLayer.class.getClassLoader().getResourceAsStream("icons/nudgeUp.png");
                InputStream downStream = NudgeLayer.class.getClassLoader().getResourceAsStream("icons/nudgeDown.png");
                InputStream leftStream = NudgeLayer.class.getClassLoader().getResourceAsStream("icons/nudgeLeft.png");
                InputStream rightStream = NudgeLayer.class.getClassLoader().getResourceAsStream("icons/nudgeRight.png")) {
            upTexture = TextureIO.newTexture(upStream, false, ".png");
            downTexture = TextureIO.newTexture(downStream, false, ".png");
            leftTexture = TextureIO.newTexture(leftStream, false, ".png");
            rightTexture = TextureIO.newTexture(rightStream, false, ".png");
            // Set only after all four textures load; if any load throws, the next render tries
            // again.
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
