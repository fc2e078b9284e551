/*
 * Registers default values in the plugin's preference store: seven boolean editor settings and a
 * color-plus-bold string for each of the 21 syntax-coloring keys. It then attaches an ASPrefs
 * listener. The order matters because the ASPrefs constructor reads the store straight away, so
 * the defaults must already be registered for unset keys to return them rather than false. Only
 * defaults are set here; any value the user has saved stays in force.
 */
package valbeVan.ui.prefs;

import valbeVan.AntlrStudioPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.RGB;

/*
 * Initializes the preferences for the Antlr Studio plugin for Eclipse 
 */
public class ASPrefInitializer extends AbstractPreferenceInitializer {

	/** Set up defaults */
	@Override
	public void initializeDefaultPreferences() {
		// Every default below goes into this store, and setDefault never replaces a value the user
		// has already saved.
		final IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore();
		//
		// Defaults
		//
		store.setDefault(ASPrefs.SHOWPROPSAUTO_PREFERENCE, true);
		store.setDefault(ASPrefs.DONTSHOWLITS_PREFERENCE, true);
		store.setDefault(ASPrefs.AUTOCLOSE_BRACES, true);
		store.setDefault(ASPrefs.AUTOCLOSE_BRACKETS, true);
		store.setDefault(ASPrefs.AUTOCLOSE_STRINGS, true);
		store.setDefault(ASPrefs.AUTOINDENT, true);
		// This is the only boolean that defaults to false.
		store.setDefault(ASPrefs.DONTQUICKFIX_PREFERENCE, false);
		//
		// Colors
		//
		initColors();
		//
		// Add the ASPrefs listener as a property change listener
		//
		store.addPropertyChangeListener(new ASPrefs());
	}

	/** 
	 * Initialize the colours to the defaults
	 */
	private void initColors() {
		final IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore();
		// Shared by the string color of all four grammar sections, so those four keys start out
		// identical.
		final RGB blue = new RGB(0,0,245);
		// Used only for the action background, which is also the only background that defaults to
		// bold.
		final RGB grammarBkgCol = new RGB(255,255, 128);
		// action grammar stuff
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_BACKGROUND, grammarBkgCol, true);
		// The three-argument form stores bold as false, so this key's default becomes the string
		// "0,128,0;false", which ColoringInfo.convertPrefValue later splits at the semicolon.
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_COMMENT, new RGB(0,128,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_KEYWORD, new RGB(0,0,215));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_STRING, blue);
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_OPERATORS, new RGB(0,0,0));
		// Macros and hash entries pass true, so they default to bold text.
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_MACROS, new RGB(159,57,0), true);
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ACTION_HASH, new RGB(0,128,0), true);
		// option grammar stuff
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_OPTIONS_BACKGROUND, new RGB(189,230,215));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_OPTIONS_COMMENT, new RGB(0,128,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_OPTIONS_KEYWORD, new RGB(255,0,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_OPTIONS_STRING, blue);
		// tokens grammar stuff
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_TOKENS_BACKGROUND, new RGB(255,223,229));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_TOKENS_COMMENT, new RGB(0,128,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_TOKENS_STRING, blue);
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_TOKENS_KEYWORD, new RGB(0,0,128));
		// general antlr stuff
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ANTLR_SLCOMMENT, new RGB(0,128,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ANTLR_MLCOMMENT, new RGB(0,128,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ANTLR_KEYWORD, new RGB(0,0,215));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ANTLR_STRING, blue);
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ANTLR_EBNFOPS, new RGB(245,0,0));
		ColoringInfo.setDefaultColorInfo(store, ASPrefs.COLOR_ANTLR_TOKENS, new RGB(0,0,128));
	}
}
