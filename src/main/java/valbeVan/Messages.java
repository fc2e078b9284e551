/*
 * Serves localized texts from the valbeVan.messages bundle, loaded once at class initialization;
 * unknown keys never throw.
 */
package valbeVan;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Accessor class for getting internationalized texts.
 */
public class Messages {
    
    private static final String BUNDLE_NAME= "valbeVan.messages"; //$NON-NLS-1$
    
    private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);
    
    private Messages() {
        // Prevent instances
    }
     
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException x) {
            // A missing key comes back marked, so "X" yields "!X!" and the gap shows in the UI
            // instead of failing.
            return '!' + key + '!';
        }
    }

    /*
     * Returns the plug-in's resource bundle.
     */
    public static ResourceBundle getResourceBundle() {
    	return RESOURCE_BUNDLE;
    }
}
