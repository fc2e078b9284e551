package valbeVan.ui.tree;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Image Descriptor used to decorate element images.
 * 
 */
public  class DecoratorImageDescriptor extends CompositeImageDescriptor {
  /**
   * The base image
   */
  private  final Image baseImage;

  /**
   * The image to decorate the base image with.
   */
  private  final Image decoratorImage;

  /**
   * The size of the image to be drawn.
   */
  private  final Point size;

  /**
   * The corner of the base image where the decorator is drawn.
   */
  enum Direction {BottomLeft, TopLeft};
  /**
   * Unset means only the base image is drawn.
   */
  private Direction direction;
  
  public  void  setDirection(Direction direction)
  {
  this .direction = direction;
  }
  
  /**
   * Create a new decorator for the provided image and decoration.
   * 
   * @param baseImage Image to be decorated
   * @param decoratorImage Decoration
   */
  DecoratorImageDescriptor(final Image baseImage, final Image decoratorImage) {
  this .baseImage = baseImage;
  this .decoratorImage = decoratorImage;
  // The composite takes the base image's size, so a decorator larger than the base is clipped.
  this .size = new Point(baseImage.getBounds().width, baseImage.getBounds().height);
  }

  /*
   * @see org.eclipse.jface.resource.CompositeImageDescriptor#drawCompositeImage(int, int)
   */
  @Override
   protected  void  drawCompositeImage( int  width,  int  height) {
  // The base is drawn first so the decorator is painted over it.
  drawImage(baseImage.getImageData(),  0 ,  0 );
      if (direction == Direction.BottomLeft)
      {
       // Aligns the decorator's bottom edge with the base's bottom edge; for a 16-pixel base and
       // 7-pixel decorator, y = 9.
       int  y = size.y - decoratorImage.getBounds().height;
      drawImage(decoratorImage.getImageData(),  0 , y);
      }
      else  if (direction == Direction.TopLeft)
      {
        drawImage(decoratorImage.getImageData(),  0 ,  0 );
      }
  }

  /*
   * @see org.eclipse.jface.resource.CompositeImageDescriptor#getSize()
   */
  @Override
   protected  Point getSize() {
  return size;
  }
}
