/*
 * Orders outline nodes by category first: grammar-definition nodes, then rules, then everything
 * else. Within a category, nodes are ordered by their label text, as ViewerSorter does.
 */
package valbeVan.ui.tree;

import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import org.eclipse.jface.viewers.ViewerSorter;

public  class AlphabeticalSorter extends ViewerSorter {

  public  int category( Object element) {
  if ( element  instanceof  GrammarDefNode)
  return   1 ;
  if ( element  instanceof  IRule)
  return   2 ;
  return   3 ;
  }
  
   public  boolean  isSorterProperty( Object element,  String property) {
  return  true ;
  }

}
