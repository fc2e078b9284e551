package valbeVan.license;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import valbeVan.AntlrStudioPlugin;

/**
 * Checks for a valid AntlrStudio licence when the plug-in starts.
 * 
 * The plug-in holds no licence and no material to verify one, so no licence is ever found valid:
 * the check reports the missing licence as a warning in the plug-in's log and returns, so the rest
 * of the start runs.
 */
public class ASLicenseManager {

	private ASLicenseManager() {
		// static only
	}

	/**
	 * Looks for a valid licence and logs a warning when there is none.
	 * 
	 * @return true when a valid licence was found
	 */
	public static boolean checkForLicense() {
		// Logged as a warning and nothing is thrown, so the plug-in's start goes on.
		AntlrStudioPlugin.log(new Status(IStatus.WARNING, AntlrStudioPlugin.getPluginId(),
			"No valid AntlrStudio licence was found.")); //$NON-NLS-1$
		// Always false.
		return false;
	}
}
