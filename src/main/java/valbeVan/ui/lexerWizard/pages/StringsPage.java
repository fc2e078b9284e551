/*
 * Wizard page where the user picks which quoted string literals the generated lexer recognises,
 * whether those strings allow escape sequences, and what the escapes are; it turns those choices
 * into code generators. The controls built in createControl report to two sets of listeners.
 * Checkboxes and token-name fields go to handleEvent, which sets which controls are enabled,
 * copies widget values into the token fields, validates them and sets page completion. The Add and
 * Remove buttons, the escape list and the escape-character field go to widgetSelected and
 * modifyText, which maintain the list and a preview label. The token fields are null whenever
 * their feature is off, and getCodeGens reads them, so it reflects the state as of the last
 * handleEvent call.
 */
package valbeVan.ui.lexerWizard.pages;

import valbeVan.ASImages;
import valbeVan.ui.lexerWizard.ICodeGen;
import valbeVan.ui.lexerWizard.ICodeGenPage;
import valbeVan.ui.lexerWizard.TokenErrProvider;
import valbeVan.ui.lexerWizard.codeGens.EscCodeGen;
import valbeVan.ui.lexerWizard.codeGens.RuleCodeGen;
import valbeVan.ui.lexerWizard.codeGens.StringLiteralCodeGen;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class StringsPage extends WizardPage implements ICodeGenPage,
Listener, SelectionListener, ModifyListener {

	/**
	 * Filled only by updateVars, and null means the feature is switched off, so getCodeGens and
	 * the validation methods test for null rather than reading widget state.
	 */
	private String singleQTok, doubleQTok, escTok, escMarker;
	
	private Text singleQText, doubleQText, escText, escMarkerText, escCharText;
	private Button singleQB, doubleQB, escB, addB, removeB;
	private List escList;
	private Label escPrev;
	
	public StringsPage(String pageName) {
		super(pageName);
		
		setTitle("Add Strings");
		setMessage("Would you like to handle strings in your language?");
		setImageDescriptor(ASImages.getDescriptor(ASImages.LEXER_WIZARD));
	}

	/**
	 * Builds one literal generator per enabled quote kind, each handed escTok (null when escapes
	 * are off), and adds an escape generator when escapes are on. It returns null, not an empty
	 * array, when neither quote kind is on. For example, double quotes with escapes gives two
	 * generators: a literal one for "\"" and an escape one built from the marker and the list
	 * items.
	 */
	public ICodeGen[] getCodeGens() {
		if(singleQTok==null && doubleQTok==null) return null;
		
		ArrayList<ICodeGen> list = new ArrayList<ICodeGen>(2);
		
		if(singleQTok != null)
			list.add(new StringLiteralCodeGen(singleQTok, "'", escTok));
		if(doubleQTok != null)
			list.add(new StringLiteralCodeGen(doubleQTok, "\"", escTok));
		// updateVars only sets escTok while a quote kind is checked, so the escape generator is
		// added only when at least one literal generator is also present.
		if(escTok != null)
			list.add(new EscCodeGen(escTok, escMarker, escList.getItems()));
		
		return list.toArray(new RuleCodeGen[list.size()]);
	}
	
	/**
	 * Lays out a three-column grid in which widgets fill cells in creation order, so reordering
	 * these blocks moves them on screen. Every input starts disabled, including the escape
	 * checkbox, until a quote checkbox is ticked.
	 */
	public void createControl(Composite parent) {
		// Create the main composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns=3;
		gl.marginWidth=30;
		composite.setLayout(gl);
		
		Label addStringsLabel  = new Label(composite, SWT.NONE);
		GridData gdAddStr = new GridData();
		gdAddStr.horizontalSpan=3;
		addStringsLabel.setLayoutData(gdAddStr);
		addStringsLabel.setText("Add support for strings -");
		
		// --------------------------------------------------------------------
		doubleQB = new Button(composite, SWT.CHECK);
		GridData gdDoubleQB = new GridData();
		doubleQB.setLayoutData(gdDoubleQB);
		doubleQB.setText("begining with \"  (Eg - \"a\")");
		// Selection on this checkbox and Modify on its text field both go to handleEvent, which
		// revalidates the whole page on every such event.
		doubleQB.addListener(SWT.Selection, this);
		
		new Label(composite, SWT.NONE).setText("Token Name :");
		doubleQText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gdDoubleQText = new GridData();
		gdDoubleQText.widthHint=90;
		doubleQText.setLayoutData(gdDoubleQText);
		doubleQText.addListener(SWT.Modify, this);
		// --------------------------------------------------------------------
		singleQB = new Button(composite, SWT.CHECK);
		GridData gdSingleQB = new GridData();
		singleQB.setLayoutData(gdSingleQB);
		singleQB.setText("begining with '  (Eg - 'a')");
		singleQB.addListener(SWT.Selection, this);
		
		new Label(composite, SWT.NONE).setText("Token Name :");
		singleQText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gdSingleQText = new GridData();
		gdSingleQText.widthHint=90;
		singleQText.setLayoutData(gdSingleQText);
		singleQText.addListener(SWT.Modify, this);
		// --------------------------------------------------------------------
		Label empty = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData gdE = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdE.horizontalSpan=3;
		gdE.heightHint=23;
		empty.setLayoutData(gdE);
		// --------------------------------------------------------------------
		escB = new Button(composite, SWT.CHECK);
		GridData gdEscB = new GridData();
		gdEscB.horizontalSpan=3;
		gdEscB.heightHint = 30;
		gdEscB.verticalIndent = -5;
		escB.setLayoutData(gdEscB);
		escB.setText("Allow &escape characters within strings");
		escB.addListener(SWT.Selection, this);
		
		Label escTokLabel = new Label(composite, SWT.NONE);
		GridData gdEscTokLabel = new GridData();
		gdEscTokLabel.horizontalSpan=2;
		gdEscTokLabel.widthHint = 78;
		escTokLabel.setLayoutData(gdEscTokLabel);
		escTokLabel.setText("Token Name :");
		
		escText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gdEscText = new GridData();
		gdEscText.widthHint=83;
		escText.setLayoutData(gdEscText);
		escText.addListener(SWT.Modify, this);
		// --------------------------------------------------------------------
		Label escMLabel = new Label(composite, SWT.WRAP);
		GridData gdDMELabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gdDMELabel.heightHint=33;
		gdDMELabel.widthHint=214;
		gdDMELabel.horizontalSpan=2;
		escMLabel.setLayoutData(gdDMELabel);
		escMLabel.setText("Character to mark the begining of escapes : Eg - \\" );
		
		escMarkerText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gdEscMText = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gdEscMText.widthHint=28;
		escMarkerText.setLayoutData(gdEscMText);
		escMarkerText.addListener(SWT.Modify, this);
		// --------------------------------------------------------------------
		Label escCharLabel = new Label(composite, SWT.NONE);
		GridData gdECL = new GridData(GridData.VERTICAL_ALIGN_END);
		gdECL.verticalIndent = 10;
		gdECL.heightHint=27;
		gdECL.horizontalSpan=3;
		
		escCharLabel.setLayoutData(gdECL);
		escCharLabel.setText("Type characters that can be escaped :");
		
		escCharText = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gdEscCText = new GridData();
		gdEscCText.widthHint=36;
		escCharText.setLayoutData(gdEscCText);
		escCharText.addModifyListener(this);
		// --------------------------------------------------------------------
		addB = new Button(composite, SWT.NONE);
		GridData gdAddB = new GridData();
		// The negative horizontal indents here and further down shift widgets left from their grid
		// cell.
		gdAddB.horizontalIndent=-80;
		gdAddB.widthHint=51;
		addB.setLayoutData(gdAddB);
		addB.setText("Add");
		addB.addSelectionListener(this);
		
		Label escPLabel = new Label(composite, SWT.NONE);
		GridData gdEscPLabel = new GridData();
		gdEscPLabel.horizontalIndent=-60;
		escPLabel.setLayoutData(gdEscPLabel);
		escPLabel.setText("Escape Preview :");
		
		escList = new List(composite, SWT.BORDER | SWT.SINGLE);
		GridData gdEscList = new GridData();
		gdEscList.heightHint=76;
		gdEscList.widthHint=42;
		escList.setLayoutData(gdEscList);
		escList.addSelectionListener(this);
		
		removeB = new Button(composite, SWT.NONE);
		GridData gdRemoveB = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gdRemoveB.horizontalIndent=-80;
		removeB.setLayoutData(gdRemoveB);
		removeB.setText("Remove");
		removeB.addSelectionListener(this);
		
		escPrev = new Label(composite, SWT.NONE);
		escPrev.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
		// The font is created here and is not owned by any widget, so the dispose listener frees
		// it together with the preview label; without it the native font would stay allocated.
		final Font escPrevFont = new Font(Display.getDefault(), "Courier New", 10, SWT.NORMAL);
		escPrev.setFont(escPrevFont);
		escPrev.addDisposeListener(e -> escPrevFont.dispose());
		GridData gdEscPrev = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gdEscPrev.horizontalIndent=-55;
		escPrev.setLayoutData(gdEscPrev);
		
		setEnabledStrSingle(false);
		setEnabledStrDouble(false);
		setEnabledEsc(false);
		// setEnabledEsc covers only the controls under the escape checkbox, so the checkbox itself
		// is disabled separately; takeCareOfEnablingStuff enables it once either quote box is
		// checked.
		escB.setEnabled(false);
		
		setControl(composite);
	}

	@Override
	public void handleEvent(Event event) {
		// Enabled states are recomputed only for checkbox clicks, but every event, including each
		// keystroke in a token field, refreshes the preview, copies values and revalidates.
		// updateVars must run before getErrors because getErrors reads the fields it sets.
		if( event.type == SWT.Selection && 
				(event.widget==singleQB ||
						event.widget==doubleQB ||
						event.widget==escB) )
			takeCareOfEnablingStuff();

		setPreview();
		updateVars();
		
		String error = getErrors();
		setErrorMessage(error);
		setPageComplete(error==null);
		// Makes the wizard re-query page completion so that Next and Finish follow the new error
		// state.
		getWizard().getContainer().updateButtons();
	}
	
	private void takeCareOfEnablingStuff() {
		setEnabledStrSingle(singleQB.getSelection());
		setEnabledStrDouble(doubleQB.getSelection());
		// String is not selected, escape cannot be added
		if(singleQB.getSelection() || doubleQB.getSelection())
			escB.setEnabled(true);
		else escB.setEnabled(false);
		// if escape not selected, false, else take selection value
		setEnabledEsc(escB.getSelection());
	}
	
	private void setPreview() {
		// Only clears the preview while the escape-character field is disabled; while it is
		// enabled, the preview is driven by modifyText and list selection instead.
		if(!escCharText.isEnabled()) 
			setEscPreview(null);
	}
	
	private void setEnabledStrSingle(boolean isEnabled) {
		singleQText.setEnabled(isEnabled);
	}
	
	private void setEnabledStrDouble(boolean isEnabled) {
		doubleQText.setEnabled(isEnabled);
	}
	
	private void setEnabledEsc(boolean isEnabled) {
		escText.setEnabled(isEnabled);
		escMarkerText.setEnabled(isEnabled);
		addB.setEnabled(isEnabled);
		removeB.setEnabled(isEnabled);
		
		escCharText.setEnabled(isEnabled);
		escList.setEnabled(isEnabled);
	}
	
	/**
	 * An empty text field yields an empty string, not null, so an enabled but blank name still
	 * reaches TokenErrProvider for validation.
	 */
	private void updateVars() {

		
		if(doubleQB.getSelection())
			doubleQTok = doubleQText.getText();
		else doubleQTok = null;
		
		if(singleQB.getSelection())
			singleQTok = singleQText.getText();
		else singleQTok = null;
		
		// Escape fields are refreshed only while a string kind is checked. Otherwise escapes are
		// off and the fields are cleared.
		if(doubleQB.getSelection() || singleQB.getSelection()) {
			if(escB.getSelection()) {
				escTok = escText.getText();
				escMarker = escMarkerText.getText();
			}
			else {
				escTok = null;
				escMarker = null;
			}
		}
		else escTok = escMarker = null;
	}
	
	/**
	 * Returns the first problem found, checking the double-quote, single-quote and escape names in
	 * that order, then the marker, then duplicate names; null means the page is valid.
	 */
	private String getErrors() {
		if(doubleQTok != null) {
			String error = TokenErrProvider.getErrorForTokenName(doubleQTok);
			if(error !=null) return error;
		}
		
		if(singleQTok != null) {
			String error = TokenErrProvider.getErrorForTokenName(singleQTok);
			if(error !=null) return error;
		}
		
		if(escTok != null) {
			String error = TokenErrProvider.getErrorForTokenName(escTok);
			if(error !=null) return error;
		}
		
		// escMarker is non-null only while escapes are on, so an empty marker is reported only in
		// that case.
		if(escMarker!= null)
			if(escMarker.length() == 0)
				return "Escape character must be specified";
		
		String err = getErrorForEqualTokenNames();
		if(err!=null) return err;
		
		return null;
	}
	
	/**
	 * Null names are skipped, and equals(null) is false, so only two enabled features sharing a
	 * name collide. For example, double-quote "STR" with escape "STR" returns the message at the
	 * first check.
	 */
	private String getErrorForEqualTokenNames() {
		
		if(doubleQTok != null)
			if(doubleQTok.equals(singleQTok) || doubleQTok.equals(escTok))
				return "All token names must be different";
		
		if(singleQTok != null)
			if(singleQTok.equals(doubleQTok) || singleQTok.equals(escTok))
				return "All token names must be different";
		
		if(escTok != null)
			if(escTok.equals(singleQTok) || escTok.equals(doubleQTok))
				return "All token names must be different";
		
		return null;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Moves non-empty text from the escape-character field into the list and clears the field,
		// then returns focus there for the next entry. Empty text adds nothing, and duplicates are
		// not checked, so the same entry can be added twice.
		if(event.widget == addB) {
			String text = escCharText.getText();
			if(text.length()>0) {
				// Clearing the field fires modifyText, which blanks the preview because the text
				// is now empty.
				escCharText.setText("");
				escList.add(text);
			}
			escCharText.setFocus();
		}
		else if(event.widget == removeB) {
			// getSelectionIndex returns -1 when nothing is selected, so Remove does nothing then.
			int sel = escList.getSelectionIndex();
			if(sel>-1)
				escList.remove(sel);
		}
		else if(event.widget == escList) {
			int sel = escList.getSelectionIndex();
			if(sel>-1) {
				setEscPreview(escList.getItem(sel));
			}
		}
	}
	
	/**
	 * Shows the current marker field text followed by s. For example, marker "\" and item "n"
	 * display \n. Null or empty s blanks the label.
	 */
	private void setEscPreview(String s) {
		if(s!=null && s.length()>0) 
			escPrev.setText(escMarkerText.getText() + s);
		else 
			escPrev.setText("");
	}

	@Override
	public void modifyText(ModifyEvent event) {
		if(event.widget == escCharText)
			setEscPreview(escCharText.getText());
	}
}
