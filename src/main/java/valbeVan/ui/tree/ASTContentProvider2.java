/*
 * Supplies tree content in which each class definition appears through its grammar-definition
 * node. A grammar's children are the GrammarDefNodes of its class definitions, and such a node's
 * children are the rules of the class definition that is its parent. Every class definition is
 * cast to ClassDefNode and each GrammarDefNode's parent to IClassDef, so the model must use those
 * types or a ClassCastException results. getElements defers to getChildren, and hasChildren
 * follows the same counts.
 */
package valbeVan.ui.tree;

import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public  class ASTContentProvider2 implements ITreeContentProvider {
  private  static  final  Object[] NOCHILD = new  Object[0];

  
 /**
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
   */
  public  Object[] getChildren(Object parent) {
    if ( parent  instanceof  GrammarDefNode) {
      // The node's parent holds the rules; with 2 rules the result is {getRule(1), getRule(2)}.
      IClassDef def = ( (IClassDef) ( (GrammarDefNode) parent).getParent());
      int  numberOfRules = def.getNumberOfRules();
      if (numberOfRules <= 0 )    
       return  NOCHILD;
      IRule[] children = new  IRule[numberOfRules];
      for ( int  i = 1 ; i <= numberOfRules; i++ )
        children[i - 1] = def.getRule(i);
      return children;
    } else  if ( parent  instanceof  IGrammar) {
      IGrammar grammar = (IGrammar) parent;
      int  numberOfClasses = grammar.getNumberOfClassDefs();
      if(numberOfClasses <= 0 )return  NOCHILD;
      List children = new ArrayList(numberOfClasses);
      for ( int  i = 1 ; i <= numberOfClasses; i++ ) {
        ClassDefNode c = (ClassDefNode) grammar.getClassDef(i);
        GrammarDefNode g = c.getGrammarDef();
        // Class definitions without a grammar-definition node are skipped, so the result can be
        // shorter than the class-definition count, or empty.
        if(g!= null )children.add(g);
      }    
      return children.toArray( new GrammarDefNode[children.size()]);
    }
    return  NOCHILD;
  }

   public  Object getParent( Object element) {
   if (element  instanceof  AntlrAST) {
   AntlrAST base = (AntlrAST) element;
   return base.getParent();
  }
  return  null ;
  }

   public  boolean  hasChildren( Object element) {
   if ( element  instanceof  IGrammar) {
   return ((IGrammar) element).getNumberOfClassDefs() > 0 ;
  }  else  if ( element  instanceof  GrammarDefNode) {
   // Mirrors getChildren: a grammar-definition node has children exactly when its parent class
   // definition has rules.
   return ((IClassDef) ((GrammarDefNode) element).getParent()).getNumberOfRules() > 0 ;
  }
  return  false ;
  }

   public  Object[] getElements( Object inputElement) {
  return  getChildren(inputElement);
  }

   public  void  dispose() {
  }

   public  void  inputChanged(Viewer viewer,  Object oldInput,  Object newInput) {
  }

}
