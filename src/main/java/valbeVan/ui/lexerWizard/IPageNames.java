/*
 * Declares six string constants for wizard page names; as interface fields they are implicitly
 * public, static and final.
 */
package valbeVan.ui.lexerWizard;

public interface IPageNames {
	public static final String wsPage = "wspage";
	public static final String commentsPage = "commentsPage";
	public static final String stringPage = "stringPage";
	public static final String keywordPage = "keywordPage";
	public static final String idPage = "idPage";
	public static final String lexNamePage = "lexNamePage";
}
