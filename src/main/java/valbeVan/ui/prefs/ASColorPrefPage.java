/*
 * Preference page with a single colour selector field editor, laid out in a GRID and bound to the
 * plug-in's own preference store.
 */
package valbeVan.ui.prefs;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.prefs.fieldEditors.ColorSelectorFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/*
 * Preference page for the syntax colours; a grammar editor opened afterwards uses them
 */
public class ASColorPrefPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public ASColorPrefPage() {
		super(GRID);
		// The store is set here, before the field editors are created, so they load from it and
		// store to it.
		setPreferenceStore(AntlrStudioPlugin.getASPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new ColorSelectorFieldEditor(getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
