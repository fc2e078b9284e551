/*
 * Creates a workspace project, clears the debug box on its property page, saves with performOk and
 * checks ProjectPropertyConfig. A second page opened afterwards must show the stored values again.
 * tearDown deletes the project, so each run starts without it.
 */
package valbeVan.ui.prefs;

import static org.junit.Assert.*;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/** The project property page's values round-trip through ProjectPropertyConfig. */
public class ProjectPropertyPageUiTest {

	private final Shell shell = new Shell(Display.getDefault());
	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("propPageTest");

	@After
	public void tearDown() throws Exception {
		shell.dispose();
		project.delete(true, null);
	}

	private ASProjectPropertyPage open() {
		final ASProjectPropertyPage page = new ASProjectPropertyPage();
		// The element is set before createControl, so the controls show this project's settings.
		page.setElement(project);
		page.createControl(shell);
		return page;
	}

	@Test
	public void settingsRoundTrip() throws Exception {
		project.create(null);
		project.open(null);
		ASProjectPropertyPage page = open();
		Button debug = PrefPagesUiTest.checkBox(page.getControl(), "Generate debug code");
		assertTrue(debug.getSelection());
		debug.setSelection(false);
		assertTrue(page.performOk());
		assertFalse(ProjectPropertyConfig.getDebugProperty(project));
		assertTrue(ProjectPropertyConfig.getWarningProperty(project));

		// A fresh page reads the saved values back: debug is now off and hiding warnings is still
		// on.
		page = open();
		assertFalse(PrefPagesUiTest.checkBox(page.getControl(), "Generate debug code").getSelection());
		assertTrue(PrefPagesUiTest.checkBox(page.getControl(), "Hide warnings of generated code").getSelection());
	}
}
