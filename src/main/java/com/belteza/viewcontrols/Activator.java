/*
 * Publishes the bundle's navigation-toolbar tools. On start, it builds the AlignTo group, the
 * RotateViews group and the NudgeView tool, but only in the professional edition when the
 * application is not stand-alone. It registers each as a ToolInterface service, using what
 * Api.addToolbarComponent returns as its service properties. stop does nothing.
 */
package com.belteza.viewcontrols;

import com.belteza.api.Api;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.viewcontrols.align.AlignTo;
import com.belteza.viewcontrols.nudge.NudgeView;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	
	/**
	 * Translation file name that every tool here passes to Language.getTranslatedText.
	 */
	public final static String LANGUAGE_FILE_NAME = "ViewControls";

	private AlignTo alignTo;
	private RotateViews rotateViews;
	private NudgeView nudgeView;
	
    public void start(BundleContext context) throws Exception {
		if(SystemSettings.isProfessional() && !Api.isStandAlone()){
			alignTo = new AlignTo();
			context.registerService(ToolInterface.class, alignTo, Api.addToolbarComponent(LayoutHelper.TOOLBAR_NAVIGATION, false));
			
	        rotateViews = new RotateViews();
	        nudgeView = new NudgeView();
	        context.registerService(ToolInterface.class, rotateViews, Api.addToolbarComponent(LayoutHelper.TOOLBAR_NAVIGATION, false));
			context.registerService(ToolInterface.class, nudgeView, Api.addToolbarComponent(LayoutHelper.TOOLBAR_NAVIGATION, false));
		}
	}

	@Override
    public void stop(BundleContext context) throws Exception {}

}
