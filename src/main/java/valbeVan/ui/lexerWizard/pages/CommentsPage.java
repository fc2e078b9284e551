/*
 * Lets the user turn on a single-line and a multi-line comment token, edit each token's name and
 * delimiters, and get code generators for the rules that are on. Each check box click and each
 * text edit reaches handleEvent, which does four things in order: it enables the fields that
 * belong to a checked box, copies the widget values into the string fields with updateVars,
 * validates them with getErrors, and updates the page's completion state. getCodeGens reads only
 * those string fields, so it sees the values from the last event, and before any event it returns
 * null.
 */
package valbeVan.ui.lexerWizard.pages;

import valbeVan.ASImages;
import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.lexerWizard.ICodeGenPage;
import valbeVan.ui.lexerWizard.TokenErrProvider;
import valbeVan.ui.lexerWizard.codeGens.MLCommentCodeGen;
import valbeVan.ui.lexerWizard.codeGens.SLCommentCodeGen;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for a single-line and a multi-line comment rule; both skip the comment. A null
 * token field means that kind of comment is off.
 */
public class CommentsPage extends WizardPage implements ICodeGenPage, Listener {

	/**
	 * Each box's selection decides whether updateVars reads its group's text fields or sets that
	 * group's fields to null.
	 */
	private Button slB, mlB;
	private Text slText, slIndText, mlText, mlBeginText, mlEndText;

	/**
	 * Filled by updateVars from the widgets at the last event.
	 */
	private String slTok, slIndicator, mlTok, mlBegin, mlEnd;

	public CommentsPage(String pageName) {
		super(pageName);
		setTitle("Add Comments");
		setMessage("Would you like to handle comments in your language?");
		setImageDescriptor(ASImages.getDescriptor(ASImages.LEXER_WIZARD));
	}

	/**
	 * The grid has two columns: each check box spans both, and each text row is an indented label
	 * beside a 120-pixel field filled with its default. Both groups start disabled because both
	 * boxes start unchecked, which is the same rule handleEvent applies later.
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.marginWidth = 60;
		composite.setLayout(gl);

		slB = createCheckBox(composite, "Add token to represent &single-line comments");
		slText = createIndentedText(composite, "Token Name :", "SL_COMMENT");
		slIndText = createIndentedText(composite, "Begins with :", "//");
		mlB = createCheckBox(composite, "Add token to represent &multi-line comments");
		mlText = createIndentedText(composite, "Token Name :", "ML_COMMENT");
		mlBeginText = createIndentedText(composite, "Begins with :", "/*");
		mlEndText = createIndentedText(composite, "Ends with :", "*/");

		setEnabledSL(false);
		setEnabledML(false);
		setControl(composite);
	}

	private Button createCheckBox(Composite parent, String text) {
		Button b = new Button(parent, SWT.CHECK);
		b.setText(text);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.verticalIndent = 15;
		b.setLayoutData(gd);
		// Every check box and text field uses this page as its listener, so any change runs
		// handleEvent.
		b.addListener(SWT.Selection, this);
		return b;
	}

	private Text createIndentedText(Composite parent, String label, String value) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);
		GridData gdL = new GridData();
		gdL.horizontalIndent = 40;
		l.setLayoutData(gdL);
		Text t = new Text(parent, SWT.BORDER | SWT.SINGLE);
		GridData gdT = new GridData();
		gdT.widthHint = 120;
		t.setLayoutData(gdT);
		// The default is set before the listener is added, so filling the field fires no
		// handleEvent while later widgets such as mlB are still null.
		t.setText(value);
		t.addListener(SWT.Modify, this);
		return t;
	}

	private void setEnabledSL(boolean isEnabled) {
		slText.setEnabled(isEnabled);
		slIndText.setEnabled(isEnabled);
	}

	private void setEnabledML(boolean isEnabled) {
		mlText.setEnabled(isEnabled);
		mlBeginText.setEnabled(isEnabled);
		mlEndText.setEnabled(isEnabled);
	}

	/**
	 * updateVars must run before getErrors, because getErrors reads the string fields and not the
	 * widgets. updateButtons then lets the wizard's Next and Finish buttons follow the new
	 * completion state.
	 */
	public void handleEvent(Event event) {
		setEnabledSL(slB.getSelection());
		setEnabledML(mlB.getSelection());
		updateVars();

		String error = getErrors();
		setErrorMessage(error);
		// With both boxes unchecked there is no error, so the page is complete and adds no rules.
		setPageComplete(error == null);
		getWizard().getContainer().updateButtons();
	}

	/**
	 * A null token marks its group as off for both getErrors and getCodeGens. Each group's fields
	 * are set together, so a non-null token always comes with non-null delimiters.
	 */
	private void updateVars() {
		if (slB.getSelection()) {
			slTok = slText.getText();
			slIndicator = slIndText.getText();
		} else {
			slTok = null;
			slIndicator = null;
		}
		if (mlB.getSelection()) {
			mlTok = mlText.getText();
			mlBegin = mlBeginText.getText();
			mlEnd = mlEndText.getText();
		} else {
			mlTok = null;
			mlBegin = null;
			mlEnd = null;
		}
	}

	/**
	 * Returns only the first problem, checked in this order: single-line name, its start,
	 * multi-line name, its begin, its end, then duplicate names. For example, both boxes checked
	 * with the name COMMENT and all delimiters filled passes every earlier check and ends at "All
	 * token names must be different".
	 */
	private String getErrors() {
		if (slTok != null) {
			String error = TokenErrProvider.getErrorForTokenName(slTok);
			if (error != null) return error;
			if (slIndicator.length() == 0) return "The beginning of single-line comments must be specified";
		}
		if (mlTok != null) {
			String error = TokenErrProvider.getErrorForTokenName(mlTok);
			if (error != null) return error;
			if (mlBegin.length() == 0) return "The beginning of multi-line comments must be specified";
			if (mlEnd.length() == 0) return "The end of multi-line comments must be specified";
		}
		// equals gives false when mlTok is null, so names are compared only when both kinds are
		// on.
		if (slTok != null && slTok.equals(mlTok)) {
			return "All token names must be different";
		}
		return null;
	}

	/**
	 * Returns null when both kinds are off. Otherwise the array holds one or two generators, with
	 * the single-line one first.
	 */
	public ICodeGen[] getCodeGens() {
		if (slTok == null && mlTok == null) return null;

		ArrayList<ICodeGen> list = new ArrayList<ICodeGen>(2);
		if (slTok != null)
			list.add(new SLCommentCodeGen(slTok, slIndicator));
		if (mlTok != null)
			list.add(new MLCommentCodeGen(mlTok, mlBegin, mlEnd));
		return list.toArray(new ICodeGen[list.size()]);
	}
}
