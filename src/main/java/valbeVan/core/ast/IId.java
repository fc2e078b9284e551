/*
 * Exposes an identifier's text together with an integer type code.
 */
package valbeVan.core.ast;

public interface IId {
	
	
	String getId();
	
	int getIdType();

}
