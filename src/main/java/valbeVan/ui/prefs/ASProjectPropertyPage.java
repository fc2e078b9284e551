/*
 * Shows two check boxes for one project: generate debug code, and hide warnings of generated code.
 * createContents reads their state through ProjectPropertyConfig, and performOk writes them back
 * as "true" or "false" strings under the grammar builder's GEN_DEBUG and CLEAN_WARNINGS keys.
 * performDefaults checks both boxes.
 */
package valbeVan.ui.prefs;

import valbeVan.AntlrStudioPlugin;
import valbeVan.ui.build.builders.AntlrGrammarBuilder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/*
 * Project property page for the grammar builder's settings, kept as persistent project properties
 */
public class ASProjectPropertyPage extends PropertyPage {

	private Button debugButton;
	private Button warningButton;

	@Override
	protected Control createContents(Composite parent) {
		final Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		debugButton = new Button(composite, SWT.CHECK);
		debugButton.setText("Generate debug code");
		warningButton = new Button(composite, SWT.CHECK);
		warningButton.setText("Hide warnings of generated code");
		// If reading fails, the error is logged and both boxes stay unchecked, but the page is
		// still shown.
		try {
			debugButton.setSelection(ProjectPropertyConfig.getDebugProperty(getProject()));
			warningButton.setSelection(ProjectPropertyConfig.getWarningProperty(getProject()));
		} catch (CoreException e) {
			AntlrStudioPlugin.log(e);
		}
		return composite;
	}

	@Override
	protected void performDefaults() {
		// Same default as ProjectPropertyConfig gives an unset property
		debugButton.setSelection(true);
		warningButton.setSelection(true);
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		try {
			// If the first write fails, the second is not attempted.
			getProject().setPersistentProperty(AntlrGrammarBuilder.GEN_DEBUG,
					Boolean.toString(debugButton.getSelection()));
			getProject().setPersistentProperty(AntlrGrammarBuilder.CLEAN_WARNINGS,
					Boolean.toString(warningButton.getSelection()));
		} catch (CoreException e) {
			AntlrStudioPlugin.log(e);
			// Returning false keeps the property dialog open.
			return false;
		}
		return true;
	}

	private IProject getProject() {
		// the element may be an IJavaProject or another object that adapts to the project
		return Adapters.adapt(getElement(), IProject.class);
	}
}
