/*
 * Tree viewer that applies parse deltas to its existing items instead of rebuilding the whole
 * tree. Its input is a private InputHolder whose wrapped grammar is swapped on each reconcile, so
 * the root stays the same object and can be found again. reconcile removes items of deleted
 * grammar definitions and inserts new ones in source-offset order. For changed definitions it
 * removes and inserts rule items before rebinding the item to the new node. When a sorter is set,
 * a full refresh follows so the offset-ordered insertions get sorted.
 */
package valbeVan.ui.tree;

import valbeVan.AntlrStudioPlugin;
import valbeVan.core.ast.IClassDef;
import valbeVan.core.ast.IGrammar;
import valbeVan.core.ast.IHeader;
import valbeVan.core.ast.IOptionsSpec;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.incremental.RulesDelta;
import valbeVan.core.parser.tree.AntlrAST;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.RuleNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

/**
 * Viewer that supports incremental updates.
 */
public  class GrammarTreeViewer extends TreeViewer {

  /**
   * Starts false and is set once a different sorter is installed.
   */
  public  boolean  isSorting;
  public  GrammarTreeViewer( final Composite parent,  final  int style) {
    super (parent, style);
    isSorting = false ;
  }

  public  GrammarTreeViewer( final Composite parent) {
    super (parent);
    isSorting = false ;
  }

  public  GrammarTreeViewer( final Tree tree) {
    super (tree);
    isSorting = false ;
  }

   public  void  setSorter(ViewerSorter sorter) {
   // Installing the same sorter again is skipped, avoiding the refresh that TreeViewer.setSorter
   // performs.
   if  (getSorter() == sorter)
  return ;
  isSorting = true ;
  super .setSorter(sorter);
  }
  
  
   /**
   * @param structure -
   *          model
   * @param diff -
   *          changes
   */
  public  void  reconcile(final IGrammar structure, final GrammarDefDelta diff) {
   // The first grammar creates the holder and sets it as input; a null grammar before that is
   // ignored.
   if (holder ==  null  &&  structure !=  null )
      initWithInput(structure);
   else  if (holder !=  null ) {
    Widget _root = findItem(holder);

    // The same holder object is kept and only its grammar replaced, so the root item found above
    // stays valid.
    holder.tree = structure;

    update(_root, diff);
    if (getSorter() !=  null ) {
      // Items were placed by source offset, so a sorted view needs a refresh to reorder them.
      refresh();
    }
  }
  }

  private  void  update(Widget parent, final GrammarDefDelta diff) {
    Item[] oldChildren = getChildren(parent);
    // Removals run first, so the later index searches only see surviving items.
    List<Item> toDispose = getDeletions(diff.getRemovedGrammarDefs(), oldChildren);
    removeDeletions(toDispose);
     for (ChangedGrammarDefInfo moddedGrammarInfo : diff.getChangedGrammarDefInfos())
    {
         // Re-read on each pass because earlier insertions shift item positions.
         Item[] currChildren = getChildren(parent);
        
          // A null old node marks a newly added grammar definition.
          if (moddedGrammarInfo.oldNode ==  null )
          {
             int  insertionIndex = getIndexToInsert(currChildren, moddedGrammarInfo.newChangedNode);
            createTreeItem(parent, moddedGrammarInfo.newChangedNode, insertionIndex);
          }
          else
          {
             // Finds the item showing the old node by identity; when none does, the index equals
             // the array length.
             int  index = getIndexToUpdate(currChildren, moddedGrammarInfo.oldNode);              
             try
              {
                Item change = currChildren[index];
                // Rule items are patched before updateItem rebinds the item to the new node.
                updateRules(change, moddedGrammarInfo.rulesDelta);               
                updateItem(change, moddedGrammarInfo.newChangedNode);
              }
             catch(Exception e)
               {
                 // Any failure while updating an item is caught here and logged, and the loop goes
                 // on.
                 AntlrStudioPlugin.log(e);
               }
          }
    }
  }

  private  int  getIndexToUpdate(Item[] children, GrammarDefNode g)
  {
   int  index;
   for (index =  0 ; index < children.length;index++ )
   {
     if(children[index].getData() == g)break;
   }
    return  index;
  }
  
  private  List<Item> getDeletions(Object[] nodes, Item[] children) {
    List<Item> toDispose =  new  ArrayList<Item>();
   for ( int  i =  0 ; i < nodes.length; i++ ) {
   for ( int  j =  0 ; j < children.length; j++ )         
      
      {
       // Compared by identity; each removed node takes at most the first item holding it.
       if (nodes[i] == children[j].getData()) 
       {
          toDispose.add(children[j]);
          break ;
       }
     }
   }  
  return  toDispose;
  }
  
  private  void  updateRules(Widget parent, final RulesDelta diff)
  {
    Item[] oldChildren = getChildren(parent);
    List<Item> toDispose = getDeletions(diff.removedRules, oldChildren);
    removeDeletions(toDispose);
    // Each added rule is placed by offset against the current children, which include rules added
    // earlier in this loop.
    for (RuleNode r : diff.addedRules)
    {
        int  insertionIndex  = getIndexToInsert(getChildren(parent), r);
        createTreeItem(parent, r, insertionIndex);      
    }
  }
  
  /**
   * Returns the position of the first item whose node starts after eNode, or the end if none does.
   * Example: items at offsets 10, 40 and 70 with a new node at 50 give index 2, and a node at 80
   * gives 3. Items without data are passed over.
   */
  private  int  getIndexToInsert(Item[] children, AntlrAST eNode) {
    int  start = eNode.getBeginningOffset();
    int  i;
   for (i =  0 ; i < children.length; i++ ) {
    AntlrAST _child = (AntlrAST) children[i].getData();
   if (_child !=  null  && _child.getBeginningOffset() > start)
   return  i;
  }
  return  i;
  }
  
  private  void  removeDeletions(List<Item> toDispose) {
   for (Item i : toDispose) {
    // Disassociating first drops the viewer's element-to-item mapping, so a disposed item is not
    // looked up later.
    disassociate(i);
    i.dispose();
  }
  
  }

  
  public  void  initWithInput(IGrammar grammar) {
    holder =  new  InputHolder();     // dummy element needed for init; looks
    // nicer than null
    holder.tree = grammar;
    setInput(holder);
  }
  
  public  IGrammar getCurrentTree()
  {
   // Null until initWithInput has run.
   if (holder !=  null )
   return  holder.tree;
    else  
      return  null ;
  }

  private InputHolder holder;

  /**
   * InputHolder
   * <p>
   * Adapter holding the current model; serves as the viewer's input and
   * delegates to the wrapped grammar.
   */
  private  static  class InputHolder implements IGrammar {
    IGrammar tree;

     InputHolder() {
    }

     public  int  getNumberOfHeaders() {       
      return  tree.getNumberOfHeaders();
    }

     public  IHeader getHeader( int  number) {
      return  tree.getHeader(number);
    }

     public  IOptionsSpec getFileOptions() {    
      return  tree.getFileOptions();
    }

     public  int  getNumberOfChildren() {           
      return  tree.getNumberOfChildren();
    }

     public  AntlrAST getParent() {       
      return  tree.getParent();
    }

     public  int  getNumberOfClassDefs() {        
      return  tree.getNumberOfClassDefs();
    }

     public  IClassDef getClassDef( int  number) {
       return  tree.getClassDef(number);
    }

     public  IClassDef getParser() {
      return  tree.getParser();
    }

     public  IClassDef getLexer() {
      return  tree.getLexer();
    }
     public  IClassDef getTreeParser() {
      return  tree.getTreeParser();
    }
    }
}
