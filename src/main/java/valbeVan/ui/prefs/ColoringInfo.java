package valbeVan.ui.prefs;

import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/*
 * Object to handle coloring attributes: a preference key
 * with its color and bold flag. If the prefKey is null,
 * nothing is stored in or loaded from the preference store
 */
public class ColoringInfo {

	// preference key, color and isBold
	public String prefKey;
	public boolean isBold;
	public RGB color;
	
	public ColoringInfo(String key) {
		prefKey = key;
	}
	
	// store preferences values from the instance vars
	public void store(final IPreferenceStore store) {
		// A null key makes store, load and loadDefault do nothing, which leaves the instance
		// fields as they are.
		if (prefKey != null) {
			store.setValue(prefKey,convertToString(this));
		}
	}

	// load values from the preference store
	public void load(final IPreferenceStore store) {
		if (prefKey != null) {
			convertPrefValue(store.getString(prefKey), this);
		}
	}
	
	// static one off method for reading the Prefkey'd obj
	public static ColoringInfo loadFromPref(final IPreferenceStore store, final String prefKey) {
		// Unlike load, this does no null check, so the key must exist in the store or have a
		// default.
		ColoringInfo ci = new ColoringInfo(prefKey);
		convertPrefValue(store.getString(prefKey), ci);
		return ci;
	}
	
	// get the defaults from the props set in ASPrefInitializer
	public void loadDefault(final IPreferenceStore store) {
		if (prefKey != null) {
			convertPrefValue(store.getDefaultString(prefKey), this);
		}
	}
	
	// internal method to convert a pref value into RGB and bolding info
	static void convertPrefValue(final String prefValue, final ColoringInfo colInfo) {	
		// Expects "r,g,b;bold" as written by convertToString. An empty value throws on the first
		// nextToken, and a value with no ';' part throws on the second.
		final StringTokenizer tok = new StringTokenizer(prefValue,";");
		final String rgb = tok.nextToken();
		// parseBoolean ignores case and gives false for any text other than "true".
		colInfo.isBold = Boolean.parseBoolean(tok.nextToken());
		// StringConverter.asRGB throws DataFormatException if the colour part is not three
		// comma-separated integers.
		colInfo.color = StringConverter.asRGB(rgb);
	}
	
	// internal method to combine color with "is bold" info
	static String convertToString(ColoringInfo ci) {
		final String rgb = StringConverter.asString(ci.color);
		final String isBold = StringConverter.asString(ci.isBold);
		return rgb + ";" + isBold;
	}
	
	// internal method to combine color with "is bold" info
	static String convertToString(RGB color, boolean isBold) {
		final String rgb = StringConverter.asString(color);
		final String bold = StringConverter.asString(isBold);
		return rgb + ";" + bold;
	}
	
	// internal method to set the default colors for the preferences
	static void setDefaultColorInfo(final IPreferenceStore prefs, String prefKey, final RGB color, boolean isBold) {
		final String rgb = convertToString(color, isBold);
		prefs.setDefault(prefKey, rgb);
	}
	
	// internal method to set the default colors for the preferences
	static void setDefaultColorInfo(final IPreferenceStore prefs, String prefKey, final RGB color) {
		setDefaultColorInfo(prefs, prefKey, color, false);
	}

	/**
	 * Required for comparing preferences and RGB values
	 * @param o the other object
	 * @return true if they are the same
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (! (o instanceof ColoringInfo)) {
			return false;
		} else {
			ColoringInfo ci = (ColoringInfo)o;
			// prefKey and color are compared null-safely, so two instances with null in the same
			// fields are equal.
			if (prefKey != null) {
				if (!prefKey.equals(ci.prefKey)) return false;
			} else {
				if (ci.prefKey != null) return false;
			}
			if (color != null) {
				if (!color.equals(ci.color)) return false;
			} else {
				if (ci.color != null) return false;
			}
			if (!(isBold == ci.isBold)) return false;
		}
		return true;
	}
	
}
