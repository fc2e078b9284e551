package valbeVan.ui.codeComplete;

/**
 * Where an offset lies in a grammar, as ContextProvider finds it in the parse tree.
 */
public enum ContextInfo {
	/** In a class definition, between its rules or after the last one */
	GRAMMAR_DEF,
	/** On a rule's name, or elsewhere before the rule's ':' */
	RULE_NAME,
	/** In a tokens{} section */
	TOKENS,
	/** In a rule's body */
	RULE,
	/** In the options of the file */
	FILE_OPTIONS,
	/** In the options of a class definition */
	GRAMMAR_OPTIONS,
	/** In the options of a rule */
	RULE_OPTIONS,
	/** In the options of a subrule */
	SUBRULE_OPTIONS,
	/** Anywhere else: headers, actions, the class header, before the first class */
	OTHER
}
