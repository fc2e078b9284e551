package valbeVan.core.ast;

import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;

/**
 * Represents class definition from grammar apted according to AST.
 */
public interface IClassDef extends IAstNode {

	/**
	 * @return Name of this class definition.
	 */
	String getName();
	
	/**
	 * @return the name of superclass if present.
	 */
	String getSuperClass();
	
	
	 /**
	 * @return type of this class def (Lexer, Parser or TreeParser)
	 */
	ClassDefType getClassDefType();
	
	/**
	 * @return the options of this class definition
	 */
	GrammarOptionsSpecNode getOptionsSpec();
	
	/**
	 * @return the tokens specification of this class def
	 */
	ITokensSpec getTokensSpec();
	
	/**
	 * @return the code block after options / tokens spec if present.
	 */
	String getCode();
	
	/**
	 * @return number of rules in this class def.
	 */
	int getNumberOfRules();
	
	/**
	 * Returns rule by given index.
	 * 
	 * @param idx index of rule
	 * @return rule by given index
	 */
	IRule getRule(int idx);

	/**
	 * Returns rule by given name.
	 * 
	 * @param string name of rule to found
	 * @return rule by given name if present otherwise <code>null</code>
	 */
	IRule getRule(String string);
}
