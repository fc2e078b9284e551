/*
 * Wizard page that asks whether the generated lexer gets a whitespace token, what the token is
 * named, which characters count as whitespace and whether whitespace is ignored; it hands these to
 * a single code generator. handleEvent copies each checkbox into a matching boolean field as it is
 * toggled and validates the token name on every edit. The master checkbox enables or disables all
 * other controls and sets pageUsed. getCodeGens reads only these fields, so it yields nothing
 * until the master box is checked.
 */
package valbeVan.ui.lexerWizard.pages;

import valbeVan.ASImages;
import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.lexerWizard.ICodeGenPage;
import valbeVan.ui.lexerWizard.codeGens.WSCodeGen;
import valbeVan.ui.text.TokenValidator;

import org.eclipse.jface.resource.ImageDescriptor;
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

public class WhiteSpacePage extends WizardPage 
implements Listener, ICodeGenPage {

	private Button addWhiteSpace, spaceB, tabB, winNlB, unNlB, mNlB, ignoreWSB;

	private Text tokenNameText;
	
	/**
	 * Defaults match the checkboxes that createControl selects. The fields change only on
	 * Selection events, and programmatic setSelection in SWT sends none, so the initial values
	 * must be kept in step by hand.
	 */
	private boolean hasSpace = true;
	private boolean hasTab = true;
	private boolean hasNlwin = true;
	private boolean hasNlun = true;
	private boolean hasNlMac = true;
	private boolean ignoreWS = true;
	
	/**
	 * True only while the master checkbox is checked; getCodeGens returns null otherwise.
	 */
	private boolean pageUsed=false;
	
	/**
	 * Set only when a name passes validation, so after an invalid edit it keeps the last valid
	 * name, or stays null if none was ever valid.
	 */
	private String tokenText;

	public WhiteSpacePage(String pageName) {
		super(pageName);
		
		setTitle("Add WhiteSpace");
		setMessage("Would you like to handle white space in your language?");
		setImageDescriptor(ASImages.getDescriptor(ASImages.LEXER_WIZARD));
	}
	
	/**
	 * Unlike the other constructor, this one does not set the message and uses the caller's title
	 * and image.
	 */
	public WhiteSpacePage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		// Create the main composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns=2;
		gl.marginWidth=60;
		composite.setLayout(gl);
		
		addWhiteSpace = new Button(composite, SWT.CHECK);
		addWhiteSpace.setText("Add token to represent &WhiteSpace");
		GridData gdAddWhiteSpace = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gdAddWhiteSpace.horizontalSpan=2;
		gdAddWhiteSpace.heightHint=36;
		addWhiteSpace.setLayoutData(gdAddWhiteSpace);
		addWhiteSpace.addListener(SWT.Selection, this);
		// --------------------------------------------------------------
		Label tokenNameLabel = new Label(composite, SWT.NONE);
		tokenNameLabel.setText("Token Name :");
		
		GridData tnlData = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		tnlData.heightHint=30;
		tokenNameLabel.setLayoutData(tnlData);
		
		tokenNameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData tntData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		tntData.widthHint=90;
		tokenNameText.setLayoutData(tntData);
		tokenNameText.addListener(SWT.Modify, this);
		// --------------------------------------------------------------
		Label considerLabel = new Label(composite, SWT.NONE);
		considerLabel.setText("Consider the following as White Space :");
		GridData gdCL = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gdCL.heightHint=20;
		gdCL.horizontalSpan=2;		
		considerLabel.setLayoutData(gdCL);
		// --------------------------------------------------------------
		spaceB = createIndentedCheckBox(composite, "Space '  '");
		tabB = createIndentedCheckBox(composite, "Tab '\\t'");
		winNlB = createIndentedCheckBox(composite, 
				"NewLine (Windows) '\\r\\n'");
		unNlB = createIndentedCheckBox(composite, "NewLine (Unix) '\\n'");
		mNlB = createIndentedCheckBox(composite, "NewLine (Mac OS) '\\r'");
		
		ignoreWSB = new Button(composite, SWT.CHECK);
		ignoreWSB.setText("&Ignore WhiteSpace in my language");
		GridData gdIWSB = new GridData(GridData.VERTICAL_ALIGN_END);
		gdIWSB.horizontalSpan=2;
		gdIWSB.heightHint=40;
		ignoreWSB.setLayoutData(gdIWSB);
		ignoreWSB.addListener(SWT.Selection, this);
		// --------------------------------------------------------------
		setWidgetEnabled(false);
		// --------------------------------------------------------------
		spaceB.setSelection(true);
		tabB.setSelection(true);
		winNlB.setSelection(true);
		unNlB.setSelection(true);
		mNlB.setSelection(true);
		ignoreWSB.setSelection(true);
		// --------------------------------------------------------------
		setControl(composite);
	}
	
	/**
	 * Enabling also validates the current name right away, so an empty field shows "Token name
	 * must be provided" and blocks completion as soon as the page is switched on.
	 */
	private void setWidgetEnabled(boolean isEnabled) {
		spaceB.setEnabled(isEnabled);
		tabB.setEnabled(isEnabled);
		winNlB.setEnabled(isEnabled);
		unNlB.setEnabled(isEnabled);
		mNlB.setEnabled(isEnabled);
		ignoreWSB.setEnabled(isEnabled);
		tokenNameText.setEnabled(isEnabled);
		if(isEnabled)
			setErrors(tokenNameText.getText());
	}
	
	private Button createIndentedCheckBox(Composite parent, String text) {
		Button b = new Button(parent, SWT.CHECK);
		b.setText(text);
		GridData gd = new GridData();
		gd.horizontalSpan=2;
		gd.horizontalIndent=40;
		b.setLayoutData(gd);
		b.addListener(SWT.Selection, this);
		return b;
	}

	@Override
	public void handleEvent(Event event) {
		// A master checkbox click toggles the page; any other checkbox copies its state into its
		// matching field; an edit of the name field revalidates it.
		if(event.type == SWT.Selection) {
			if(event.widget == addWhiteSpace) {
				if(addWhiteSpace.getSelection()) {
					enablePage(true);
					pageUsed=true;
				}
				else {
					enablePage(false);
					pageUsed=false;
				}
			}
			else if(event.widget==spaceB)
				hasSpace = spaceB.getSelection();
			else if(event.widget==tabB)
				hasTab = tabB.getSelection();
			else if(event.widget==winNlB)
				hasNlwin = winNlB.getSelection();
			else if(event.widget==unNlB)
				hasNlun = unNlB.getSelection();
			else if(event.widget==mNlB)
				hasNlMac = mNlB.getSelection();
			else if(event.widget==ignoreWSB)
				ignoreWS = ignoreWSB.getSelection();
			
			
		}
		else if(event.type == SWT.Modify) {
			if(event.widget==tokenNameText)
				setErrors(tokenNameText.getText());
		}
	}
	
	/**
	 * An empty or null name and any name that TokenValidator rejects both mark the page
	 * incomplete. Only a valid name is stored in tokenText.
	 */
	private void setErrors(String s) {
		if(s==null || s.length() == 0) {
			setErrorMessage("Token name must be provided");
			setPageComplete(false);
		}
		else if(!TokenValidator.isTokenNameValid(s)){
			setErrorMessage("Token name invalid");
			setPageComplete(false);
		}
		else {
			setErrorMessage(null);
			setPageComplete(true);
			tokenText = s;
		}
		getWizard().getContainer().updateButtons();
	}
	
	/**
	 * Error and completion are reset first. When enabling, setWidgetEnabled then revalidates and
	 * may mark the page incomplete again. When disabling, the page stays complete, so the wizard
	 * can move on without a name.
	 */
	private void enablePage(boolean isEnabled) {
		setErrorMessage(null);
		setPageComplete(true);
		setWidgetEnabled(isEnabled);
	}

	@Override
	public ICodeGen[] getCodeGens() {
		if(!pageUsed) return null;
		return new ICodeGen[] {
		new WSCodeGen(
				tokenText,
				hasSpace,
				hasTab, hasNlwin, hasNlun, 
				hasNlMac, ignoreWS)
		};
	}
}
