package valbeVan;

/**
 * Keys take the form "AntlrStudio." plus a suffix, for example
 * "AntlrStudio.editor.outline.sortAlphabetically".
 */
public interface IPreferenceConstants {

	/**
	 * Preference key prefix used by the Antlr Studio plugin.
	 */
	String PREFIX= AntlrStudioPlugin.getPluginId() + "."; //$NON-NLS-1$
	
	// Preference constants related to the outline view.
	String EDITOR_OUTLINE_SORTALPHABETICALLY= PREFIX + "editor.outline.sortAlphabetically"; //$NON-NLS-1$
}
