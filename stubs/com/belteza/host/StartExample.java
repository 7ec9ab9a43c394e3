// Example start: does the host program's part of starting the plug-in bundle in an OSGi framework.
package com.belteza.host;

import com.belteza.api.Api;
import com.belteza.api.data.BasicTool;
import com.belteza.api.data.ToolInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class StartExample {

	/** What the host exports to its plug-ins from its own class path. */
	private static final String HOST_PACKAGES = "com.belteza.api,com.belteza.api.data,com.belteza.api.gl,"
			+ "com.belteza.api.input.keyboard,com.belteza.api.rendering,com.belteza.api.ui.helpers,"
			+ "gov.nasa.worldwind.geom,com.jogamp.opengl,com.jogamp.opengl.util.texture";

	/**
	 * Starts Felix with the host's packages exported.
	 */
	public static Framework startFramework() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, HOST_PACKAGES);
		Framework framework = new Felix(config);
		framework.start();
		return framework;
	}

	/**
	 * Installs and starts the bundle jar named by the first argument, and prints the tools it
	 * registered.
	 */
	public static void main(String[] args) throws Exception {
		Framework framework = startFramework();
		BundleContext context = framework.getBundleContext();
		context.installBundle(new File(args[0]).toURI().toString()).start();

		ServiceReference<?>[] tools = context.getServiceReferences(ToolInterface.class.getName(), null);
		if (tools == null) {
			System.out.println("The bundle started and registered no tools (standard edition).");
		} else {
			for (ServiceReference<?> tool : tools) {
				System.out.println(((BasicTool) context.getService(tool)).getName() + " in toolbar "
						+ tool.getProperty(Api.TOOLBAR_PROPERTY));
			}
		}
		framework.stop();
		framework.waitForStop(0);
	}
}
