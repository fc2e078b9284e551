package valbeVan.ui.highlighting;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Turns RGB values into SWT colors; the highlighter passes one to the line painter.
 */
public interface IASColorProvider {
    /**
     * Returns the color described by the given RGB.
     * 
     * @param rgb The RGB description
     * @return the corresponding color
     */
    Color getColor(RGB rgb);
}
