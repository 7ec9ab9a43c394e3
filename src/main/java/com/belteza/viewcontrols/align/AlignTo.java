/*
 * Groups AlignThreePoint, AlignTwoPoint and AlignTangental as sub-tools under one non-exclusive
 * toolbar entry that reuses the three-point icon. Its own setActive does nothing, so selecting the
 * entry itself changes no state.
 */
package com.belteza.viewcontrols.align;

import com.belteza.api.Language;
import com.belteza.api.data.BasicTool;
import com.belteza.api.data.ToolInterface;
import com.belteza.viewcontrols.Activator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Align To toolbar button.
 *
 */
public class AlignTo extends BasicTool{
	
	/**
	 * Order fixed by the constructor; getSubTools returns this list itself.
	 */
	private final ArrayList<ToolInterface> subTools = new ArrayList<ToolInterface>();

	public AlignTo() {
		super(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "align_view"),
        		new ImageIcon(AlignThreePoint.class.getClassLoader().getResource("icons/alignthree.png")), false, false);

		// Sub Tools
		subTools.add(new AlignThreePoint());
		subTools.add(new AlignTwoPoint());
		subTools.add(new AlignTangental());
	}

    public List<ToolInterface> getSubTools() {
        return subTools;
    }
    
    @Override
    public boolean isExclusive() {
        return false;
    }
    
    @Override
    public void setActive(boolean newValue) {}
}
