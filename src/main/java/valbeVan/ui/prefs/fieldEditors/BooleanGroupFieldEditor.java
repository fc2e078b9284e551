package valbeVan.ui.prefs.fieldEditors;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**Provides a way to display several checkboxes under a common group box, and to manipulate the selection state of all of them as a group (via the {@link FieldEditor} methods, once). Takes as input a <tt>String</tt> label, and an array of {@link CheckBoxInfo} objects.
 */
public class BooleanGroupFieldEditor extends FieldEditor {

	private Group groupBox;
	/**
	 * Stays 1, so the checkboxes stack in a single column. This is separate from the parameter
	 * passed to adjustForNumColumns.
	 */
	private int numColumns = 1;	//maximum number of columns
	private CheckBoxInfo[] boxInfos;
	
	/**Will trigger a call to the method createControl passing the parent, so just call
	 * this and voila, you're done*/
	public BooleanGroupFieldEditor(String label , CheckBoxInfo[] boxInfos , Composite parent ) {
		// The editor's own preference name is a placeholder. Load and store read and write only
		// each CheckBoxInfo key.
		init("none" , label);
		this.boxInfos = boxInfos;
		// boxInfos must be assigned before this call, because createControl fills the grid and
		// creates one checkbox per entry.
		createControl(parent);
	}
	
	
	
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) groupBox.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		getCheckBoxControl(parent).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**Creates the wrapping group box, and all the checkboxes inside*/
	private Control getCheckBoxControl(Composite parent) {
		// The group and its checkboxes are built only once. Later calls only check that the parent
		// matches.
		if(groupBox == null) {
			Font font = parent.getFont();
			Group group = new Group(parent, SWT.NONE);
			group.setFont(font);
			String text = getLabelText();
			if(text != null) {
				group.setText(text);
			}
			groupBox = group;
			
			GridLayout layout = new GridLayout();
			layout.horizontalSpacing = 8;
			layout.numColumns = numColumns;
			groupBox.setLayout(layout);
			for(int i = 0 ; i < boxInfos.length ; i++) {
				Button checkBox = new Button(groupBox,SWT.CHECK);
				final CheckBoxInfo info = boxInfos[i];
				// Load and store reach each widget through its info, so each info gets bound to
				// the checkbox created here.
				info.checkBox = checkBox;
				checkBox.setText(info.label);
				checkBox.setFont(font);
				
				checkBox.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						boolean selection = checkBox.getSelection();
						BooleanGroupFieldEditor.this.setPresentsDefaultValue(false);
						// The stored previous state is reported as the old value. It is updated
						// only after firing, so old and new differ in the event.
						BooleanGroupFieldEditor.this.fireValueChanged(VALUE, info.wasSelected, selection);
						info.wasSelected = selection;
					}
				});
				checkBox.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						// Once any checkbox is disposed, load, default and store do nothing,
						// because they check for null.
						BooleanGroupFieldEditor.this.boxInfos = null;
					}
				});
			}
		} else {
			checkParent(parent, parent);
		}
		return groupBox;
	}

	@Override
	protected void doLoad() {
		if(boxInfos != null) {
			IPreferenceStore prefs = getPreferenceStore();
			for(CheckBoxInfo info : boxInfos) {
				boolean state = prefs.getBoolean(info.key);
				info.checkBox.setSelection(state);
				info.wasSelected = state;
			}
		}
	}

	@Override
	protected void doLoadDefault() {
		if(boxInfos != null) {
			IPreferenceStore prefs = getPreferenceStore();
			for(CheckBoxInfo info : boxInfos) {
				boolean state = prefs.getDefaultBoolean(info.key);
				info.checkBox.setSelection(state);
				info.wasSelected = state;
			}
		}
	}
	

	/**
	 * Stores the preference values into the preference store.
	 * Does nothing if the preference store is null.
	 */
	public void store() {
		if(getPreferenceStore() == null) {
			return;
		}
		doStore();
	}
	
	@Override
	protected void doStore() {
		if(boxInfos != null) {
			IPreferenceStore prefs = getPreferenceStore();
			for(CheckBoxInfo info : boxInfos) {
				prefs.setValue(info.key, info.checkBox.getSelection());
			}
		}
	}


	@Override
	public int getNumberOfControls() {
		// The whole group box counts as one control in the page grid.
		return 1;
	}

	
	/**Just a helper class*/
	public static class CheckBoxInfo {
		
		/**The checkbox label and preference key as given in the constructor */
		public final String label , key;
		
		Button checkBox;
		
		/**Remembers the last selection state, reported as the old value
		 * when the selection changes.*/
		boolean wasSelected;
		
		/**Does nothing but instantiate the fields.*/
		public CheckBoxInfo(String keyName , String checkboxLabel) {
			this.key = keyName;
			label = checkboxLabel;
		}
	}

}
