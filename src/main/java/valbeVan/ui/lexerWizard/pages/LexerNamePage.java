/*
 * Wizard page that collects a lexer name in a single text field, checks it on every edit, and
 * hands it to a lexer-name code generator. Each edit stores the text and updates the error
 * message, completion state and wizard buttons, so the page completes only while the name is
 * valid.
 */
package valbeVan.ui.lexerWizard.pages;

import valbeVan.ASImages;
import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.lexerWizard.ICodeGenPage;
import valbeVan.ui.lexerWizard.codeGens.LexerNameCodeGen;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LexerNamePage extends WizardPage implements ICodeGenPage {

	private String lexerName;

	public LexerNamePage(String pageName) {
		super(pageName);
		setTitle("Enter Lexer Name");
		setMessage("Enter the name of Lexer");
		ImageDescriptor desc = ASImages.getDescriptor(ASImages.LEXER_WIZARD);
		setImageDescriptor(desc);
	}

	/**
	 * This form leaves the title, message and image to the caller instead of setting the defaults
	 * used above.
	 */
	public LexerNamePage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Wraps whatever text was last typed; before any edit the name is still null.
	 */
	public ICodeGen[] getCodeGens() {
		LexerNameCodeGen lexerNameCodeGen = new LexerNameCodeGen(lexerName);
		return new ICodeGen[] {
			lexerNameCodeGen
		};
	}

	/**
	 * Controls are placed at fixed pixel bounds without a layout manager, and the page stays
	 * incomplete until an edit produces a valid name.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		final Text text = new Text(container, SWT.BORDER);
		text.setBounds(123, 83, 146, 23);
		text.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				lexerName = text.getText();
				setErrors(lexerName);
			}});

		Label lblEnterNameOf = new Label(container, SWT.NONE);
		lblEnterNameOf.setBounds(123, 65, 121, 20);
		lblEnterNameOf.setText("Enter name of Lexer :");
		setControl(container);
		setPageComplete(false);
	}

	/**
	 * Empty input gets its own message before the character rules are checked.
	 */
	private void setErrors(String name) {
		if (name==null || name.length()==0)
		{
			setErrorMessage("Lexer name must be provided");
			setPageComplete(false);
		}
		else if (!isLexerNameValid(name)) {
			setErrorMessage("Token name invalid");
			setPageComplete(false);
		}
		else {
			setErrorMessage(null);
			setPageComplete(true);
		}
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Requires a letter first and only letters, digits or underscores after it. For example,
	 * Calc_2 passes, while 2Calc and my-lexer fail. Character.isLetter also accepts non-ASCII
	 * letters.
	 */
	private boolean isLexerNameValid(String name) {
		if (name == null) {
			return false;
		}
		char[] arr = name.toCharArray();
		if (arr.length == 0) {
			return false;
		}
		if (!Character.isLetter(arr[0])) {
			return false;
		}
		for (char c : arr) {
			if (!(Character.isLetterOrDigit(c) || c == '_')) {
				return false;
			}
		}
		return true;
	}
}
