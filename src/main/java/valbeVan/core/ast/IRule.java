package valbeVan.core.ast;

/**
 * Represents a rule from the grammar according to AST. 
 */
public interface IRule {

	/**
	 * @return if rule is declared protected.
	 */
	boolean isProtected();
	
	/**
	 * @return name of rule
	 */
	String getName();
	
	/**
	 * The same flag exists on IRuleAlternative and IRuleRefElement for single alternatives and
	 * references.
	 */
	boolean shouldCreateTreeManually();
	
	/**
	 * @return code which represents the parameters definiton
	 */
	String getArgumentCode();
	
	/**
	 * @return code which represents the return value of the rule (maybe <code>null</code>)
	 */
	String getReturnCode();
	
	/**
	 * @return the throws spec if present otherwise <code>null</code>
	 */
	IThrowsSpec getThrowsSpec();
	
	/**
	 * @return rule options specification or <code>null</code> if not present
	 */
	IOptionsSpec getRuleOptions();
	
	/**
	 * @return the rule code (code between init.- and lexical actions)
	 */
	String getRuleCode();
	
	/**
	 * @return the rule block (represents the alternatives and rule references)
	 */
	IBlock getRuleBlock();
	
	
	/**
	 * Number of exception specs of this rule; getExceptionSpec takes an index below this count.
	 */
	int getNumberOfExceptionSpecs();
	
	IExceptionSpec getExceptionSpec(int idx);

	/**
	 * Kind of class definition (lexer, parser, tree parser) that contains this rule.
	 */
	ClassDefType getGrammarType();

}
