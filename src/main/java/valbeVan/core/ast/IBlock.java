package valbeVan.core.ast;

/**
 * Generic interface for blocks which are build from RuleAlternatives.
 * The top level element of rules is a block.
 */
public interface IBlock extends IGrammarElement {

	/**
	 * Returns number of alternatives for this block.
	 * 
	 * @return number of alternatives for this block.
	 */
	int getNumberOfAlternatives();
	
	/**
	 * Returns the rule alternative by given index.
	 * 
	 * @param idx index of rule alternative to return
	 * @return the rule alternative by given index
	 */
	IRuleAlternative getRuleAlternative(int idx);
}
