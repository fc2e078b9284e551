package valbeVan;

import valbeVan.debug.DbgServerManager;
import valbeVan.license.ASLicenseManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 * 
 */
public class AntlrStudioPlugin extends AbstractUIPlugin {
	
	//The shared instance.
	private static AntlrStudioPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	//PLUGIN_ID
	private static final String PLUGIN_ID = "AntlrStudio"; //$NON-NLS-1$
	/**
	 * Access to plugin ID.
	 */
	public static String getPluginId() {
		return PLUGIN_ID;
	}
	
	/**
	 * These are classpath variable names; ProjectUpgrader matches the first segment of a variable
	 * entry against ANTLR_LIB.
	 */
	public static final String ANTLR_LIB = "ANTLR_LIB"; //$NON-NLS-1$
	public static final String ANTLR_DEBUG_LIB = "ANTLR_DEBUG_LIB"; //$NON-NLS-1$
	public static final String ANTLR_LIB_HOME = "ANTLR_LIB_HOME"; //$NON-NLS-1$
	
	
	private DbgServerManager dbgServerManager;
	
	//options descriptions
	private static final HashMap<String, String> optionsDescMap= new HashMap<String, String>();
	
	/**
	 * Creates the AntlrStudio plugin instance.
	 */
	public AntlrStudioPlugin() {
		super();
		// Set in the constructor, not in start, so getDefault works during startup and for
		// ASImages' static initialiser.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The superclass must start first so the bundle, preferences and log exist before the
		// steps below use them.
		super.start(context);
		//check for valid or missing license
		ASLicenseManager.checkForLicense();
		//put *.g resource into filter
		addBuildFilter();
		//set ANTLR classpath variables
		createClasspathVariable(AntlrStudioPlugin.getPluginId(), ANTLR_LIB);
		createClasspathVariable(AntlrStudioPlugin.getPluginId(), ANTLR_DEBUG_LIB);
		// All three variables point at this plugin's own install root.
		createClasspathVariable(getPluginId(), ANTLR_LIB_HOME);
		
		dbgServerManager= new DbgServerManager();
		
		//load options description keys and values
		loadOptionsDescriptions();
		
		// Upgrade existing projects 
		ProjectUpgrader.upgradeExistingProjects();
	}

	/**
	 * Keys come from the same bundle that getString reads, so no value here ends up as the "!key!"
	 * placeholder.
	 */
	private void loadOptionsDescriptions() {
		ResourceBundle optionResourceBundle= OptionsDescrip.getResourceBundle();
		Enumeration<String> optionsDescKeys= optionResourceBundle.getKeys();
		while (optionsDescKeys.hasMoreElements()) {
			String key= optionsDescKeys.nextElement();
			String value= OptionsDescrip.getString(key);
			optionsDescMap.put(key, value);
		}
	}

	/**
	 * Appends *.g to JDT's copy-exclusion list so grammar files are not copied to output folders.
	 * For example "*.launch" becomes "*.launch,*.g". Options are written back only when *.g is not
	 * already present.
	 */
	private void addBuildFilter() {
		Hashtable options = JavaCore.getOptions();
		final String filterOption = "org.eclipse.jdt.core.builder.resourceCopyExclusionFilter"; //$NON-NLS-1$
		final String filter = "*.g"; //$NON-NLS-1$
		String current = (String) options.get(filterOption);
		//parse CSV and test equality
		StringTokenizer parts= new StringTokenizer(current, ","); //$NON-NLS-1$
		boolean addFilter=true;
		while (parts.hasMoreTokens()) {
			String part = parts.nextToken();
			// Tokens are compared exactly, without trimming.
			if (part.equals(filter)) {
				addFilter=false;
				break;
			}
		}
		if (addFilter) {
			String updated = current + "," + filter; //$NON-NLS-1$
			options.put(filterOption, updated);
			JavaCore.setOptions(options);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// After stop, getDefault returns null, so static helpers that go through it throw
		// NullPointerException.
		plugin = null;
		resourceBundle = null;
		dbgServerManager.close();
	}

	/*
	 * Returns the shared instance.
	 */
	public static AntlrStudioPlugin getDefault() {
		return plugin;
	}
	
	/*
	 * Returns the active workbench shell or <code>null</code> if none.
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}
		return null;
	}

	/*
	 * Returns the active workbench window or <code>null</code> if none.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		// The workbench returns a null active window off the UI thread, so callers must handle
		// null.
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}
	
	/*
	 * Returns the string from the plugin's resource bundle, or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = AntlrStudioPlugin.getDefault().getResourceBundle();
		try {
			// Falls back to the key itself, both when there is no bundle and when the key is
			// absent.
			return bundle != null ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	/*
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		try {
			if (resourceBundle == null) {
				// Loaded lazily. On failure it stays null and loading is retried on the next call.
				resourceBundle = ResourceBundle.getBundle("valbeVan.AntlrStudioPluginResources");//$NON-NLS-1$
			}
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}
		return resourceBundle;
	}
	
	/*
	 * Returns an image descriptor for the image file at the given plugin-relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/*
	 * Logs the specified throwable to the plugin log.  This is a helper method for logging an internal error.
	 */
	public static void log(Throwable e) { 
		// Every internal error is logged under the same fixed status code with a localised generic
		// message.
		log(new Status(IStatus.ERROR, getPluginId(), 200001,
			Messages.getString("AntlrStudioPlugin.InternalError"), //$NON-NLS-1$
			e));
	}

	/**
	 * Logs the specified status to this plug-in's log.
	 */
	public static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

	private IWorkbenchPage internalGetActivePage() {
	    if (getWorkbench().getActiveWorkbenchWindow() == null) {
			return null;
	    }
	    return getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
	
	/**
	 * Returns the current active page.
	 */
	public static IWorkbenchPage getActivePage() {
		return getDefault().internalGetActivePage();
	}
	
	/**
	 * Called by AbstractUIPlugin the first time the image registry is requested.
	 */
	protected void initializeImageRegistry(ImageRegistry reg) {
		ASImages.initializeImageRegistry(reg);
	}
	
	//create classpath var
	protected void createClasspathVariable(final String pluginID, final String variable) {
		Bundle bundle = Platform.getBundle(pluginID);
		if (bundle == null) {
			// A missing bundle or unresolvable location removes the variable rather than leaving a
			// stale path.
			JavaCore.removeClasspathVariable(variable, null);
		} else {
			URL entry = bundle.getEntry("/"); //$NON-NLS-1$
			URL resolved = null;
			try {
				// Converts a bundle entry URL into a local file URL so it can be turned into a
				// file system path.
				resolved = Platform.asLocalURL(entry);
			} catch (IOException e) {
				JavaCore.removeClasspathVariable(variable, null);
				return;
			}
			try {
				String file = new File(resolved.getPath()).getAbsolutePath();
				JavaCore.setClasspathVariable(variable, new Path(file), null);
			} catch (JavaModelException e) {
				JavaCore.removeClasspathVariable(variable, null);
			}
		}
	}
	
	public static IPreferenceStore getASPreferenceStore() {
		return AntlrStudioPlugin.getDefault().getPreferenceStore();
	}
	
	public static HashMap<String, String> getOptionsDescMap() {
		// Returns the live shared map, not a copy. Being static, it keeps its entries across stop
		// and start.
		return optionsDescMap;
	}
	
}
