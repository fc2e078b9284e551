/*
 * Builds the editor preference page from two groups of check boxes, with a blank spacer between
 * the groups. Each box is bound to an ASPrefs key in the plug-in's preference store, and
 * FieldEditorPreferencePage loads, restores the defaults of and stores every editor.
 */
package valbeVan.ui.prefs;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.prefs.fieldEditors.BlankSpaceFieldEditor;
import valbeVan.ui.prefs.fieldEditors.BooleanGroupFieldEditor;
import valbeVan.ui.prefs.fieldEditors.BooleanGroupFieldEditor.CheckBoxInfo;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/*
 * Preference page for the editor options; ASPrefs follows the stored values
 */
public class ASEditorPrefPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public ASEditorPrefPage() {
		super(GRID);
		setPreferenceStore(AntlrStudioPlugin.getASPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		// All editors share the one field-editor parent so that the GRID layout lines them up in
		// the same columns.
		final Composite parent = getFieldEditorParent();
		addField(new BooleanGroupFieldEditor("Typing", new CheckBoxInfo[] {
				new CheckBoxInfo(ASPrefs.AUTOCLOSE_BRACES, "Close braces automatically"),
				new CheckBoxInfo(ASPrefs.AUTOCLOSE_BRACKETS, "Close brackets automatically"),
				new CheckBoxInfo(ASPrefs.AUTOCLOSE_STRINGS, "Close strings automatically"),
				new CheckBoxInfo(ASPrefs.AUTOINDENT, "Indent automatically") }, parent));
		// A spacer between the typing group and the content assist group.
		addField(new BlankSpaceFieldEditor(parent));
		addField(new BooleanGroupFieldEditor("Content assist and quick fixes", new CheckBoxInfo[] {
				new CheckBoxInfo(ASPrefs.SHOWPROPSAUTO_PREFERENCE, "Show proposals automatically"),
				new CheckBoxInfo(ASPrefs.DONTSHOWLITS_PREFERENCE, "Hide LITERAL_ tokens in the proposals"),
				new CheckBoxInfo(ASPrefs.DONTQUICKFIX_PREFERENCE, "Don't mark undeclared references (no quick fixes)") }, parent));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
