package valbeVan.ui.prefs.fieldEditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**A field editor that only shows its label across all the columns; it has no preference and stores nothing.*/
public class LabelFieldEditor extends FieldEditor {

	private Label label;

	public LabelFieldEditor(String labelText, Composite parent) {
		// The preference name is a placeholder, nothing is ever read or written under it.
		init("", labelText);
		// Must follow init so the label text is set; createControl calls doFillIntoGrid, which
		// creates the label.
		createControl(parent);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) label.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		label = getLabelControl(parent);
		GridData data = new GridData();
		data.horizontalSpan = numColumns;
		label.setLayoutData(data);
	}

	@Override
	public int getNumberOfControls() {
		// The label is the only control.
		return 1;
	}

	@Override
	protected void doLoad() {
	}

	@Override
	protected void doLoadDefault() {
	}

	@Override
	protected void doStore() {
	}

	/**Nothing to store; also keeps FieldEditor.store from resetting the placeholder key after a restore of defaults.*/
	@Override
	public void store() {
	}
}
