/*
 * Adds overlay markers to tree icons: nodes whose containsErrors is true get an error badge drawn
 * bottom-left, and protected rules get a protected badge drawn top-left, both composed by
 * DecoratorImageDescriptor. Each composite is built once per incoming image and kept in one of two
 * maps, so repeated label requests reuse the same Image. dispose releases those composites. Text
 * is left undecorated.
 */
package valbeVan.ui.tree;

import valbeVan.ASImages;
import valbeVan.core.ast.IRule;
import valbeVan.core.parser.tree.IncrementalNode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public  class ASTDecorator implements ILabelDecorator {
  /**
   * Keyed by the incoming base image; the values are images this decorator created and owns.
   */
  private  final Map<Image, Image> errorDecoratedImages;
  /**
   * Keyed by whatever image reaches the protected step, which is the error composite when both
   * markers apply.
   */
  private  final Map<Image, Image> protectedDecoratedImages;

  public  ASTDecorator() {
    errorDecoratedImages =  new  HashMap<Image, Image>( 3 );
    protectedDecoratedImages =  new  HashMap<Image, Image>( 3 );
  }

  /*
   * @see org.eclipse.jface.viewers.ILabelDecorator#decorateImage(org.eclipse.swt.graphics.Image,
   *      java.lang.Object)
   */
   public  Image decorateImage(Image image,  Object element) {
   // Without a base image there is nothing to draw on, so null is returned unchanged.
   if (image ==  null ) {
   return  image;
  }
   if (element  instanceof  IncrementalNode) {
    if  ( ( (IncrementalNode) element).containsErrors())
    image = getErrorDecoratedImage(image);
      // Applied after the error badge and only to rules that are also IncrementalNode, so an
      // erroneous protected rule gets both overlays on one image.
      if  (element  instanceof  IRule  &&  ( (IRule) element).isProtected()) 
       image = getProtectedDecoratedImage(image);
  }
  return  image;
  }

  private  Image getErrorDecoratedImage( final  Image image) {
    Image decorated = errorDecoratedImages.get(image);
   // The first request for this base image creates the composite; later calls hit the cache.
   if (decorated ==  null ) {
    DecoratorImageDescriptor descriptor =  new  DecoratorImageDescriptor(image,  ASImages.get(ASImages.ERROR_DECORATOR));
    descriptor.setDirection(DecoratorImageDescriptor.Direction.BottomLeft);
    decorated = descriptor.createImage();
    errorDecoratedImages.put(image, decorated);
  }
  return  decorated;
 }
 
 private  Image getProtectedDecoratedImage( final  Image image) {
    Image decorated = protectedDecoratedImages.get(image);
   if (decorated ==  null ) {
    DecoratorImageDescriptor descriptor =  new  DecoratorImageDescriptor(image,  ASImages.get(ASImages.PROTECTED));
    descriptor.setDirection(DecoratorImageDescriptor.Direction.TopLeft);
    decorated = descriptor.createImage();
    protectedDecoratedImages.put(image, decorated);
  }
  return  decorated;
 }

  /*
   * @see org.eclipse.jface.viewers.ILabelDecorator#decorateText(java.lang.String, java.lang.Object)
   */
   public  String decorateText( String text,  Object element) {
  // Null tells JFace that the text gets no decoration.
  return  null ;
  }

  /*
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
   */
   public  void  addListener(ILabelProviderListener listener) {
  }

  /*
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
   */
   public  void  dispose() {
   // Only the cached composites are disposed; the base images came from callers and are left
   // alone. Clearing the maps afterwards stops disposed images from being handed out again.
   for (Image img : errorDecoratedImages.values()) {
    img.dispose();
  }
   for (Image img : protectedDecoratedImages.values()) {
    img.dispose();
  }
  errorDecoratedImages.clear();
  protectedDecoratedImages.clear();
  }

  /*
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
   */
   public  boolean  isLabelProperty( Object element,  String property) {
  return  false ;
  }

  /*
   * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
   */
   public  void  removeListener(ILabelProviderListener listener) {
  }
}
