package com.tallarix.rice.navigator;

import com.tallarix.rice.fileaccess.utils.IOUtils;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin 
{

	// The plug-in ID
	public static final String PLUGIN_ID = "com.tallarix.rice.navigator";

	// The shared instance
	private static Activator plugin;
	
	// The bundle context
	private static BundleContext context;
	
	// The file navigator information
	private FileNavigatorInformation navInfo;
	
	// Are we attached to the workbench shutdown?
	private boolean listenerAdded = false;
	
	/**
	 * Return the bundle context.
	 */
	static BundleContext getContext() 
	{
		return context;
	}

	/**
	 * Return the active plug-in.
	 */
	public static Activator getDefault() 
	{
		return plugin;
	}

	/**
	 * The constructor
	 */
	public Activator() {}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception 
	{
		// The static context and instance are set before super.start so code run during startup
		// can already reach them.
		Activator.context = context;
		plugin = this;
		super.start(context);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception 
	{
		// Cleared only if this instance is the shared one, so a newer instance is not erased.
		if (plugin == this)
			plugin = null;

		// Closing stops the directory scanner and drops this object from the workbench state
		// saver.
		if (navInfo != null)
			navInfo.close();

		Activator.context = null;
		super.stop(context);
	}

	/**
	 * Retrieve the file navigator information, creating it if necessary.
	 */
	public FileNavigatorInformation getNavigatorInfo()
	{
		// Guarded by this instance so concurrent callers share one navigator information and
		// register at most one shutdown listener.
		synchronized (this) {
			if (navInfo == null) {
				navInfo = new FileNavigatorInformation(IOUtils.getUserPluginFileStore("connections/virtualdirs.xml", getDefault()));
			}
			// The listener is added only once the workbench runs; until then each call retries, so
			// an early call adds none.
			if (!listenerAdded && PlatformUI.isWorkbenchRunning()) {
				listenerAdded = true;
				PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
					// Saves the virtual directories before the workbench closes; returning true
					// never vetoes shutdown.
					public boolean preShutdown(IWorkbench workbench, boolean forced)
					{
						if (navInfo != null)
							navInfo.save();
						return true;
					}
					public void postShutdown(IWorkbench workbench)
					{
					}
				});
			}
		}
		return navInfo;
	}
}
