/*
 * Toggle action that turns alphabetical sorting of a tree viewer on or off and keeps the choice in
 * the plugin preferences. The constructor applies the stored preference without writing it back,
 * and each run applies the current checked state and stores it.
 */
package valbeVan.ui.tree;

import valbeVan.ASImages;
import valbeVan.AntlrStudioPlugin;
import valbeVan.IPreferenceConstants;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;

public  class AlphabeticalSortingAction extends Action {
  /**
   * One sorter instance is shared by every action of this class.
   */
  private  static  final ViewerSorter sorter =  new  AlphabeticalSorter();
  
  private  final TreeViewer treeViewer;
  
  public  AlphabeticalSortingAction(TreeViewer treeViewer) {
  super ();
  setText("Sort alphabetically");
  ASImages.setActionImageDescriptors( this ,  "alphab_sort_co.gif" );
  setToolTipText("Sort alphabetically");
  
  this .treeViewer = treeViewer;
  
  boolean checked = AntlrStudioPlugin.getDefault().getPluginPreferences().getBoolean(IPreferenceConstants.EDITOR_OUTLINE_SORTALPHABETICALLY);
  valueChanged(checked,  false );
  }

  private  void  valueChanged( final  boolean  on,  boolean  store) {
  setChecked(on);
  // Null removes sorting, restoring the content provider's order.
  treeViewer.setSorter(on ? sorter : null);
  if (store) AntlrStudioPlugin.getDefault().getPluginPreferences().setValue(IPreferenceConstants.EDITOR_OUTLINE_SORTALPHABETICALLY, on);
  }

  /*
   * @see org.eclipse.jface.action.Action#run()
   */
   public  void  run() {
  valueChanged(isChecked(),  true );
  }

}
