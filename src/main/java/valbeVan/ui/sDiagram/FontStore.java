package valbeVan.ui.sDiagram;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Holds the fonts used by the syntax diagram.
 */
public class FontStore {
	/**
	 * Static and shared by the whole application; they are created on the default Display and
	 * never disposed.
	 */
	public static final Font tokenFont = new Font(Display.getDefault(),
			"Courier New", 9, SWT.NORMAL);
	public static final Font ruleFont = new Font(Display.getDefault(),
			"Courier New", 9, SWT.ITALIC);
}
