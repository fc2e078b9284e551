/*
 * Keeps the plugin's boolean editor settings in static fields, so editor code can read them
 * without querying the preference store, and declares every preference key the initializer uses.
 * Constructing an instance copies the current store values into those statics. Once registered as
 * a store listener, the instance refreshes the matching field whenever one of the seven boolean
 * keys changes. A static map pairs each color key with a ColoringInfo that holds only its key
 * until load or loadDefault fills in the color and bold flag.
 */
package valbeVan.ui.prefs;

import valbeVan.AntlrStudioPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/*
 * Cached preferences, kept up to date by listening for property changes
 */
public class ASPrefs implements IPropertyChangeListener {
	
	/** Show proposals automatically */
	public static boolean showPropsAuto;
	/** Auto close braces */
	public static boolean closeBraces;
	/** Auto close brackets */
	public static boolean closeBrackets;
	/** Auto close strings */
	public static boolean closeStrings;
	/** Auto indent */
	public static boolean autoIndent;
	/** Don't show literals */
	public static boolean dontShowLits;
	/** Don't show quick fixes */
	public static boolean dontShowQuickFixes;	
	
	/** Do not add quick fixes */
	public final static String DONTQUICKFIX_PREFERENCE = "as.dontShowQuickFix";
	/** Show proposals as you type preference */
	public final static String SHOWPROPSAUTO_PREFERENCE = "as.showProposalsAutomatically";
	/** Hide lits preference */
	public final static String DONTSHOWLITS_PREFERENCE = "as.dontShowLits";
	/** Autoclose braces */
	public final static String AUTOCLOSE_BRACES = "as.autoCloseBraces";
	/** Autoclose strings */
	public final static String AUTOCLOSE_STRINGS = "as.autoCloseStrings";
	/** Autoclose brackets */
	public final static String AUTOCLOSE_BRACKETS = "as.autoCloseBrackets";
	/** Auto indent */
	public final static String AUTOINDENT = "as.autoIndent";
	/** Color preference keys */
	public final static String COLOR_ANTLR_KEYWORD = "as.color_antlr_KEYWORD";
	/**
	 * Each color key's stored value is a "r,g,b;bold" string written by ColoringInfo. The keys are
	 * grouped by grammar section: antlr, options, tokens and action.
	 */
	public final static String COLOR_ANTLR_STRING = "as.color_antlr_STRING";
	public final static String COLOR_ANTLR_SLCOMMENT = "as.color_antlr_SLCOMMENT";
	public final static String COLOR_ANTLR_MLCOMMENT = "as.color_antlr_MLCOMMENT";
	public final static String COLOR_ANTLR_EBNFOPS = "as.color_antlr_EBNFOPS";
	public final static String COLOR_ANTLR_TOKENS = "as.color_antlr_TOKENS";
	public final static String COLOR_OPTIONS_KEYWORD = "as.color_options_KEYWORD";
	public final static String COLOR_OPTIONS_STRING = "as.color_options_STRING";
	public final static String COLOR_OPTIONS_COMMENT = "as.color_options_COMMENT";
	public final static String COLOR_OPTIONS_BACKGROUND = "as.color_options_BACKGROUND";
	public final static String COLOR_TOKENS_KEYWORD = "as.color_tokens_KEYWORD";
	public final static String COLOR_TOKENS_STRING = "as.color_tokens_STRING";
	public final static String COLOR_TOKENS_COMMENT = "as.color_tokens_COMMENT";
	public final static String COLOR_TOKENS_BACKGROUND = "as.color_tokens_BACKGROUND";
	public final static String COLOR_ACTION_KEYWORD = "as.color_action_KEYWORD";
	public final static String COLOR_ACTION_STRING = "as.color_action_STRING";
	public final static String COLOR_ACTION_COMMENT = "as.color_action_COMMENT";
	public final static String COLOR_ACTION_BACKGROUND = "as.color_action_BACKGROUND";
	public final static String COLOR_ACTION_OPERATORS = "as.color_action_OPERATORS";
	public final static String COLOR_ACTION_MACROS = "as.color_action_MACROS";
	public final static String COLOR_ACTION_HASH = "as.color_action_HASH";
	
	/** ColoringInfo has all the color preference objects */
	public final static Map<String,ColoringInfo> colorMap = new HashMap<String,ColoringInfo>();
	static {
		// Each entry starts with a null color and isBold false, so callers must call load or
		// loadDefault on it before reading the color. The map is keyed by preference key, so each
		// color key has one entry.
		colorMap.put(COLOR_ANTLR_KEYWORD, new ColoringInfo(COLOR_ANTLR_KEYWORD));
		colorMap.put(COLOR_ANTLR_STRING, new ColoringInfo(COLOR_ANTLR_STRING));
		colorMap.put(COLOR_ANTLR_STRING, new ColoringInfo(COLOR_ANTLR_STRING));
		colorMap.put(COLOR_ANTLR_SLCOMMENT, new ColoringInfo(COLOR_ANTLR_SLCOMMENT));
		colorMap.put(COLOR_ANTLR_MLCOMMENT, new ColoringInfo(COLOR_ANTLR_MLCOMMENT));
		colorMap.put(COLOR_ANTLR_EBNFOPS, new ColoringInfo(COLOR_ANTLR_EBNFOPS));
		colorMap.put(COLOR_ANTLR_TOKENS, new ColoringInfo(COLOR_ANTLR_TOKENS));
		colorMap.put(COLOR_ACTION_BACKGROUND, new ColoringInfo(COLOR_ACTION_BACKGROUND));
		colorMap.put(COLOR_ACTION_KEYWORD, new ColoringInfo(COLOR_ACTION_KEYWORD));
		colorMap.put(COLOR_ACTION_STRING, new ColoringInfo(COLOR_ACTION_STRING));
		colorMap.put(COLOR_ACTION_COMMENT, new ColoringInfo(COLOR_ACTION_COMMENT));
		colorMap.put(COLOR_ACTION_OPERATORS, new ColoringInfo(COLOR_ACTION_OPERATORS));
		colorMap.put(COLOR_ACTION_MACROS, new ColoringInfo(COLOR_ACTION_MACROS));
		colorMap.put(COLOR_ACTION_HASH, new ColoringInfo(COLOR_ACTION_HASH));
		colorMap.put(COLOR_OPTIONS_BACKGROUND, new ColoringInfo(COLOR_OPTIONS_BACKGROUND));
		colorMap.put(COLOR_OPTIONS_KEYWORD, new ColoringInfo(COLOR_OPTIONS_KEYWORD));
		colorMap.put(COLOR_OPTIONS_STRING, new ColoringInfo(COLOR_OPTIONS_STRING));
		colorMap.put(COLOR_OPTIONS_COMMENT, new ColoringInfo(COLOR_OPTIONS_COMMENT));
		colorMap.put(COLOR_TOKENS_BACKGROUND, new ColoringInfo(COLOR_TOKENS_BACKGROUND));		
		colorMap.put(COLOR_TOKENS_KEYWORD, new ColoringInfo(COLOR_TOKENS_KEYWORD));
		colorMap.put(COLOR_TOKENS_STRING, new ColoringInfo(COLOR_TOKENS_STRING));
		colorMap.put(COLOR_TOKENS_COMMENT, new ColoringInfo(COLOR_TOKENS_COMMENT));
	}
	
	
	/**
	 * Reads the current preference values for the Antlr Studio plugin
	 */
	public ASPrefs() {
		// getBoolean returns the saved value, or the registered default when nothing is saved, or
		// false when neither exists. This is why ASPrefInitializer registers its defaults before
		// constructing this class.
		final IPreferenceStore store = AntlrStudioPlugin.getASPreferenceStore(); 
		showPropsAuto = store.getBoolean(SHOWPROPSAUTO_PREFERENCE);
		closeBraces = store.getBoolean(AUTOCLOSE_BRACES);
		closeBrackets = store.getBoolean(AUTOCLOSE_BRACKETS);
		closeStrings = store.getBoolean(AUTOCLOSE_STRINGS);
		autoIndent = store.getBoolean(AUTOINDENT);
		dontShowLits = store.getBoolean(DONTSHOWLITS_PREFERENCE);
		// These are statics shared by all instances, so every new ASPrefs overwrites all seven
		// from the current store.
		dontShowQuickFixes = store.getBoolean(DONTQUICKFIX_PREFERENCE);
	}
	
	/**
	 * Called when preferences are changed
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Each field is refreshed by re-reading the store rather than by taking the event's new
		// value. A key that matches no branch, including every color key, leaves all fields
		// unchanged here.
		final String prop = event.getProperty();
		// For example, toggling as.autoIndent fails the first six tests and reaches the AUTOINDENT
		// branch, which reloads only autoIndent.
		if (prop.equals(SHOWPROPSAUTO_PREFERENCE)) {
			showPropsAuto = AntlrStudioPlugin.getASPreferenceStore().getBoolean(SHOWPROPSAUTO_PREFERENCE);
		} else if (prop.equals(DONTQUICKFIX_PREFERENCE)) {
			dontShowQuickFixes = AntlrStudioPlugin.getASPreferenceStore().getBoolean(DONTQUICKFIX_PREFERENCE);
		} else if (prop.equals(DONTSHOWLITS_PREFERENCE)) {
			dontShowLits = AntlrStudioPlugin.getASPreferenceStore().getBoolean(DONTSHOWLITS_PREFERENCE);		
		} else if (prop.equals(AUTOCLOSE_BRACES)) {
			closeBraces = AntlrStudioPlugin.getASPreferenceStore().getBoolean(AUTOCLOSE_BRACES);		
		} else if (prop.equals(AUTOCLOSE_BRACKETS)) {
			closeBrackets = AntlrStudioPlugin.getASPreferenceStore().getBoolean(AUTOCLOSE_BRACKETS);		
		} else if (prop.equals(AUTOCLOSE_STRINGS)) {
			closeStrings = AntlrStudioPlugin.getASPreferenceStore().getBoolean(AUTOCLOSE_STRINGS);		
		} else if (prop.equals(AUTOINDENT)) {
			autoIndent = AntlrStudioPlugin.getASPreferenceStore().getBoolean(AUTOINDENT);		
		}
	}
	
}
