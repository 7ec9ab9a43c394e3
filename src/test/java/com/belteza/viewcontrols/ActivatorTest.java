/*
 * Starts the Activator twice in one fresh Felix framework. The first start, expected under the
 * standard edition, must register no ToolInterface services. After switching to the professional
 * edition, the second start must register tools of exactly the classes AlignTo, RotateViews and
 * NudgeView, each carrying the navigation toolbar as its toolbar property.
 */
package com.belteza.viewcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belteza.api.Api;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.host.StartExample;
import com.belteza.viewcontrols.align.AlignTo;
import com.belteza.viewcontrols.nudge.NudgeView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ActivatorTest {

	@Test
	public void registersTheToolsInTheNavigationToolbarOnlyInTheProfessionalEdition() throws Exception {
		BundleContext context = StartExample.startFramework().getBundleContext();

		new Activator().start(context);
		// The overload taking a class name returns null, not an empty array, when no service
		// matches.
		assertNull(context.getServiceReferences(ToolInterface.class.getName(), null));

		SystemSettings.setProfessional(true);
		new Activator().start(context);
		// A set, so registration order and repeats of a class don't matter.
		Set<Class<?>> tools = new HashSet<Class<?>>();
		for (ServiceReference<ToolInterface> tool : context.getServiceReferences(ToolInterface.class, null)) {
			assertEquals(LayoutHelper.TOOLBAR_NAVIGATION, tool.getProperty(Api.TOOLBAR_PROPERTY));
			tools.add(context.getService(tool).getClass());
		}
		assertEquals(Set.of(AlignTo.class, RotateViews.class, NudgeView.class), tools);
	}
}
