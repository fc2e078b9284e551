package valbeVan.ui.prefs.fieldEditors;

import org.eclipse.swt.widgets.Composite;

/**Used as a Label with an empty string as text, in order to affect the layout.*/
public class BlankSpaceFieldEditor extends LabelFieldEditor {

	public BlankSpaceFieldEditor(Composite parent) {
		// The empty text shows nothing, but the editor still takes up its grid cells like any
		// label.
		super("",parent);
	}

}
