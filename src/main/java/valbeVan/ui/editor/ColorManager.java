package valbeVan.ui.editor;

import valbeVan.ui.highlighting.IASColorProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps one SWT Color per RGB for an editor; dispose() frees them all.
 */
public class ColorManager implements IASColorProvider
{

    private final Map<RGB, Color> colorTable = new HashMap<RGB, Color>();

    /**
     * Returns null for a null RGB, so a missing background stays unset.
     */
    public Color getColor(RGB rgb)
    {
        if (rgb == null)
            return null;

        Color color = colorTable.get(rgb);
        if (color == null)
        {
            // Must run on the UI thread, where Display.getCurrent() returns the display.
            color = new Color(Display.getCurrent(), rgb);
            colorTable.put(rgb, color);
        }
        return color;
    }

    public void dispose()
    {
        // Colours handed out earlier can't be used after this; clearing lets a later getColor
        // create new ones.
        for (Color color : colorTable.values())
            color.dispose();
        colorTable.clear();
    }
}
