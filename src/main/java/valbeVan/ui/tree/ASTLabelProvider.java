/*
 * Chooses the label text and icon for rules, class definitions and grammar-definition nodes in the
 * tree. A grammar-definition node is shown through the class definition that is its parent, so it
 * gets that definition's name and its parser, lexer or tree-parser icon. Icons come from the
 * plugin's shared images via ASImages.get.
 */
package valbeVan.ui.tree;

import valbeVan.ASImages;
import valbeVan.core.ast.ClassDefType;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public  class ASTLabelProvider extends LabelProvider {

   public  String getText( Object element) {
    // Elements of any other type keep this empty label.
    String result = "" ;
   if ( element  instanceof  IRule) {
    result = ( (IRule) element).getName();
  }  else  if ( element  instanceof  IClassDef) {
    result = ( (IClassDef) element).getName();
  }  else  if ( element  instanceof  GrammarDefNode) {
     result = ( (IClassDef) ( (GrammarDefNode) element).getParent()).getName();
  }
  
  
   // A node without a name shows a placeholder rather than null.
   if (result ==  null ) {
    result = "<No Name>" ;
  }  
    return result;
  }

 
   public  Image getImage( Object element) {
   if ( element  instanceof  IRule) {
    // A rule's icon follows its grammar type; any type other than parser, tree parser or lexer,
    // including null, gets the parser-rule icon.
    ClassDefType type = ( (IRule) element).getGrammarType();
   if (type == ClassDefType.PARSER) {
   return  ASImages.get(ASImages.PARSERRULE);
  }
   else  if (type == ClassDefType.TREEPARSER) {
   return  ASImages.get(ASImages.TREEPARSERRULE);
  }
   else  if (type == ClassDefType.LEXER) {
   return  ASImages.get(ASImages.LEXERRULE);
  }
   else  
   return  ASImages.get(ASImages.PARSERRULE);
  }  
   else  if ( element  instanceof  IClassDef) {
    IClassDef def = ( (IClassDef) element);
   if (def.getClassDefType() == ClassDefType.PARSER) {
    return  ASImages.get(ASImages.PARSER);
  }   
  
    else  if (def.getClassDefType() == ClassDefType.LEXER) {
   return  ASImages.get(ASImages.LEXER);
  }   
  
    else  if (def.getClassDefType() == ClassDefType.TREEPARSER) {
   return  ASImages.get(ASImages.TREEPARSER);
  }   
  
   else  {
    // A class definition of any other type falls back to the generic rule icon.
    return  ASImages.get(ASImages.RULE);
  }
  }
   else  if ( element  instanceof  GrammarDefNode) {
    IClassDef def = ( (IClassDef) ( (GrammarDefNode) element).getParent());
   if (def.getClassDefType() == ClassDefType.PARSER) {
    return  ASImages.get(ASImages.PARSER);
  }   
  
    else  if (def.getClassDefType() == ClassDefType.LEXER) {
   return  ASImages.get(ASImages.LEXER);
  }   
  
    else  if (def.getClassDefType() == ClassDefType.TREEPARSER) {
   return  ASImages.get(ASImages.TREEPARSER);
  }   
  
   else  {
    return  ASImages.get(ASImages.RULE);
  }
  }
  // Any other element gets the base LabelProvider image, which is null.
  return  super .getImage(element);
  }
}
