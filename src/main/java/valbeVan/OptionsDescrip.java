/*
 * Serves option descriptions from the valbeVan.optionsDescrip bundle, loaded once at class
 * initialization; AntlrStudioPlugin walks its keys through getResourceBundle and copies each
 * getString result into its options description map.
 */
package valbeVan;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Accessor class for getting internationalized option descriptions.
 */
public class OptionsDescrip {
    
    private static final String BUNDLE_NAME= "valbeVan.optionsDescrip"; //$NON-NLS-1$
    
    private static final ResourceBundle RESOURCE_BUNDLE= ResourceBundle.getBundle(BUNDLE_NAME);
    
    private OptionsDescrip() {
        // Prevent instances
    }
     
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException x) {
            // An unknown key "X" yields "!X!" rather than an exception.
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
