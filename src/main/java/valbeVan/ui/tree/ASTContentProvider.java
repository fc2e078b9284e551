/*
 * Feeds a JFace tree viewer a two-level model: a grammar's children are its class definitions, and
 * a class definition's children are its rules. Both are fetched through 1-based index accessors
 * into fresh arrays. getElements reuses getChildren, so the viewer's input shows its children as
 * top-level nodes. hasChildren checks the same counts, so expand arrows match what getChildren
 * returns.
 */
package valbeVan.ui.tree;

import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.AntlrAST;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public  class ASTContentProvider implements ITreeContentProvider {
  /**
   * Shared empty result for leaves and unknown elements; being zero-length, it can be handed out
   * repeatedly.
   */
  private  static  final  Object[] NOCHILD = new  Object[0];

  
 /**
   * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
   */
  public  Object[] getChildren(Object parent) {
    if ( parent  instanceof  IClassDef) {
      IClassDef def = (IClassDef) parent;
      int  numberOfRules = def.getNumberOfRules();
      if(numberOfRules <= 0 )return  NOCHILD;
      IRule[] children = new  IRule[numberOfRules];
      // Rules are numbered from 1, so rule i goes to slot i-1: with 3 rules, getRule(1..3) fill
      // slots 0..2.
      for ( int  i = 1 ; i <= numberOfRules; i++ )
        children[i - 1] = def.getRule(i);
      return children;
    } else  if ( parent  instanceof  IGrammar) {
      IGrammar grammar = (IGrammar) parent;
      int  numberOfClasses = grammar.getNumberOfClassDefs();
      if(numberOfClasses <= 0 )return  NOCHILD;
      IClassDef[] children = new  IClassDef[numberOfClasses];
      for ( int  i = 1 ; i <= numberOfClasses; i++ ) {
        IClassDef c = grammar.getClassDef(i);
        children[i-1]=c;
      }    
      return children;
    }
    return  NOCHILD;
  }

   public  Object getParent( Object element) {
   // Only AST nodes can report a parent; anything else yields null, meaning no parent is known.
   if (element  instanceof  AntlrAST) {
   AntlrAST base = (AntlrAST) element;
   return base.getParent();
  }
  return  null ;
  }

   public  boolean  hasChildren( Object element) {
   if ( element  instanceof  IGrammar) {
   return ((IGrammar) element).getNumberOfClassDefs() > 0 ;
  }  else  if ( element  instanceof  IClassDef) {
   return ((IClassDef) element).getNumberOfRules() > 0 ;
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
