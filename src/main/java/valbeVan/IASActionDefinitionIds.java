package valbeVan;

/**
 * The set of base-system-defined Java action IDs.
 * <p>
 * This interface is not intended to be implemented or extended by clients.
 * </p>
 */
public interface IASActionDefinitionIds {
	
	/*
	 * Show outline
	 */
	String SHOW_QUICK_OUTLINE= "org.eclipse.jdt.ui.edit.text.java.show.outline"; //$NON-NLS-1$
	
	/*
	 * Toggle comment
	 */
	String TOGGLE_COMMENT= "org.eclipse.jdt.ui.edit.text.java.toggle.comment"; //$NON-NLS-1$
	
	/*
	 * Correction assist proposals
	 */
	String CORRECTION_ASSIST_PROPOSALS= "org.eclipse.jdt.ui.edit.text.java.correction.assist.proposals"; //$NON-NLS-1$
	
	/*
	 * Open Rule Definition 
	 */
	String GOTO_RULE_DEF= "org.eclipse.jdt.ui.edit.text.java.open.editor"; //$NON-NLS-1$
}
