package valbeVan.core.ast;

/**
 * Represents a SemPredElement from the grammar.
 */
public interface ISemPredElement extends IElement{
	
	/**
	 * @return the pure text from validate sempred
	 */
	String getText();

}
