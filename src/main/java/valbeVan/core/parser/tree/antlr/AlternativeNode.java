/*
 * Tree node for a rule alternative that exposes its ElementNode children as IElement items through
 * a count and a lookup. It reports no exception spec.
 */
package valbeVan.core.parser.tree.antlr;

import valbeVan.core.ast.IElement;
import valbeVan.core.ast.IExceptionSpec;
import valbeVan.core.ast.IRuleAlternative;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.IncrementalNode;

public class AlternativeNode extends IncrementalNode implements IRuleAlternative{
	private static final String ruleName="alternative"; 
	public String getRuleName() {		
		return ruleName;
	}	
	
	public boolean shouldCreateTreeManually() {		
		return false;
	}

	public int getNumberOfElements() {
		int count = 0;
		for (int i = 0; i < getNumberOfChildren(); i++) {
			AntlrAST astNode = getChild(i);
			if (astNode instanceof ElementNode)
				count++;
		}
		return count;
	}

	public IElement getElement(int index) {
		// Lookup is 1-based: getElement(1) returns the first ElementNode child, and an index of 0
		// or one past the count yields null.
		int counter = 1;
		for (int i = 0; i < getNumberOfChildren(); i++) {
			AntlrAST astNode = getChild(i);
			if (astNode instanceof ElementNode) {
				if (counter == index)
					return (IElement) astNode;
				counter++;
			}
		}
		return null;
	}

	public IExceptionSpec getExceptionSpec() {
		return null;
	}


}
