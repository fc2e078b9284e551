package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IRule;
import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.utils.astUtils.TreeUtil;

/**
 * Represents a complete "class" definition.
 */
public class ClassDefNode extends IncrementalNode implements IClassDef {
	public static final String ruleName="classDef"; 
	/**
	 * Cached result of getGrammarDef; once found it is never looked up again, even if the children
	 * change later.
	 */
	private GrammarDefNode defNode;
	
	public String getRuleName() {		
		return ruleName;
	}
	
	/**
	 * Returns the applicative node, if any, that contains the grammar declaration 
	 * @return the grammar declaration node or null if it doesn't exist.
	 */
	public GrammarDeclNode getGrammarDecl() {
		// Each link may be absent, so null passes down the def, spec and decl chain instead of
		// failing.
		GrammarSpecNode grammarSpec = getGrammarSpec();
		if (grammarSpec != null)
			return grammarSpec.getGrammarDecl();
		return null;
	}
	
	/**
	 * Returns the applicative grammar spec node
	 * @return the grammar spec node or null if it doesn't exist
	 */
	private GrammarSpecNode getGrammarSpec() {
		GrammarDefNode grammarDef =  getGrammarDef();
		if (grammarDef != null)
			return grammarDef.getGrammarSpec();
		return null;
	}
	
	// Returns the applicative grammar definition node
	public GrammarDefNode getGrammarDef() {
		// A null result is not cached, so the search repeats on every call until a GrammarDefNode
		// child exists.
		if (defNode == null)
			defNode = TreeUtil.searchFor(children, GrammarDefNode.class);		
		return defNode;
	}
	
	// Returns the name of the applicative class definition
	public String getName() {
		GrammarDeclNode declNode = getGrammarDecl();
		if (declNode != null)
			return declNode.getName();
		return null;		
	}
	
	// Returns the name of the applicative base (super) class or null if absent
	public String getSuperClass() {
		return null;
	}

	
	/**
	 * Every delegate below yields null, or 0 for counts, when there is no grammar definition.
	 */
	public ClassDefType getClassDefType() {
		GrammarDefNode defNode = getGrammarDef();
		return defNode != null ? defNode.getClassDefType() : null;		
	}

	/**
	 * Returns the applicative options spec node
	 * @return the options spec node or null if it doesn't exist
	 */
	public GrammarOptionsSpecNode getOptionsSpec() {
		GrammarDefNode defNode = getGrammarDef();
		return defNode != null ? defNode.getGrammarOptions() : null;
	}

	public ITokensSpec getTokensSpec() {
		GrammarDefNode defNode = getGrammarDef();
		return defNode != null ? defNode.getTokensSpec() : null;		
	}

	/**
	 * Returns the applicative code 
	 * @return always null
	 */
	public String getCode() {
		return null;
	}

	/**
	 * Returns 0, not an error, when there is no grammar definition.
	 */
	public int getNumberOfRules() {
		GrammarDefNode defNode = getGrammarDef();
		return defNode != null ? defNode.getNumberOfRules() : 0;
	}

	public IRule getRule(int index) {
		GrammarDefNode defNode = getGrammarDef();
		return defNode != null ? defNode.getRule(index) : null;		
	}

	public IRule getRule(String ruleName) {
		GrammarDefNode defNode = getGrammarDef();
		return defNode != null ? defNode.getRule(ruleName) : null;		
	}
}
