/*
 * Runs a dialog that creates or edits one identifier rule: a token name, a first part of one or
 * more characters of a chosen class, and an optional second part after "followed by". Radio
 * buttons, combos and the checkbox feed the fields firstE, firstT, secondE and secondT through the
 * set* methods, and updateVars refreshes all of them before testing or saving. The Test button
 * passes those fields to IDTester, which checks a sample string against the rule. On OK the fields
 * are copied into the given identifier and reported with idList.update, or a new identifier is
 * built and passed to idList.add.
 */
package valbeVan.ui.lexerWizard;

import valbeVan.ui.lexerWizard.pages.IDPage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class IDDialog extends Dialog {
	private Button firstOneOrMoreR, firstOneR;
	private Text tokenText;
	private IDPage.Identifier id;
	private IDPage.IdentifierList idList;
	/**
	 * Item labels for both combos; a combo selection index is an index into this array, and
	 * validSelections maps each label to its CharValidType.
	 */
	private final String[] charTypeOptions = {"Small Letter", "Capital Letter", "Any Digit", "Any Character", 
			"Any Character or Underscore", "Any Character or Digit", 
			"Any Character, Digit or Underscore"};
	private Combo firstCombo;
	private Button followedByB;
	private Button secZeroOrMoreR;
	private Button secOneOrMoreR;
	private Button secOneR;
	private Combo secCombo;
	private Label resultL;
	private Text testText;
	/**
	 * Working copy of the rule read from the widgets; secondE and secondT are null while the
	 * second part is off, and firstE is null if no first radio is selected.
	 */
	private EBnfType firstE, secondE;
	/**
	 * Mirrors whether the second section is enabled; okPressed reads it to choose the constructor
	 * for a new identifier.
	 */
	private boolean followedBy;
	private CharValidType firstT, secondT;
	private final Map<String, CharValidType> validSelections = new HashMap<>();
	/**
	 * Stays null until createButtonsForButtonBar runs, which JFace does after createDialogArea, so
	 * the name listener must check for null.
	 */
	private Button okButton;
	/**
	 * create dialog with id = null to add new identifier
	 * @param parentShell
	 * @param id
	 */
	public IDDialog(Shell parentShell, IDPage.Identifier id, IDPage.IdentifierList idList) {
		super(parentShell);
		// Each label is paired with the constant at the same position, e.g. charTypeOptions[2],
		// "Any Digit", maps to AnyDigit.
		validSelections.put(charTypeOptions[0], CharValidType.SmallLetter);
		validSelections.put(charTypeOptions[1], CharValidType.CapitalLetter);
		validSelections.put(charTypeOptions[2], CharValidType.AnyDigit);
		validSelections.put(charTypeOptions[3], CharValidType.AnyChar);
		validSelections.put(charTypeOptions[4], CharValidType.AnyCharOrUnderScore);
		validSelections.put(charTypeOptions[5], CharValidType.AnyCharOrDigit);
		validSelections.put(charTypeOptions[6], CharValidType.AnyCharDigitOrUnderscore);
		
		this.id = id;
		this.idList = idList;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite container = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 2;
		layout.marginWidth = 30;

		// Two empty labels fill the first row of the two-column grid, leaving a blank line above
		// the name field.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		final Label tokenL = new Label(container, SWT.NONE);
		
		GridData data = new GridData();
		data.verticalSpan = 2;
		data.verticalAlignment = GridData.FILL;
		tokenL.setLayoutData(data);
		tokenL.setText("Token &Name:");
		
		data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.verticalAlignment = GridData.CENTER;
		data.horizontalAlignment = GridData.FILL;
		tokenText = new Text(container, SWT.BORDER);
		tokenText.setLayoutData(data);
		// Keeps OK enabled only while the name is non-empty: clearing the field disables OK, and
		// typing one character enables it again.
		tokenText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// The listener also fires when updateAccordingToId sets the name inside
				// createDialogArea, before the OK button exists.
				if (okButton == null)
					return;
				if (tokenText.getText().length() == 0) {
					okButton.setEnabled(false);
				} else {
					okButton.setEnabled(true);
				}
			}
		});
		data = new GridData();
		data.horizontalSpan = 2;
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.BEGINNING;
		data.verticalIndent = 10;
		Label tokenExplL = new Label(container, SWT.NONE);
		tokenExplL.setText("This identifier consists of:");
		tokenExplL.setLayoutData(data);
		
		createFirstSection(container);
		
		createSecondSection(container);

		createTestSection(container);
		// A new identifier starts as one or more small letters, the first combo option.
		if (this.id == null) {
			firstOneOrMoreR.setSelection(true);
			firstCombo.select(0);
		}
		// The second part's controls get defaults unless the edited identifier has its own second
		// part, so checking "followed by" later shows a usable choice.
		if (this.id == null  || this.id.secondE == null) {
			this.secZeroOrMoreR.setSelection(true);
			secCombo.select(0);
		}
		// The second section starts disabled with secondE null, and updateAccordingToId re-enables
		// it only for an identifier with a second part; in the reverse order an existing second
		// part would be disabled again.
		enableSecondSection(false);
		updateAccordingToId();
		return composite;
	}

	private void createFirstSection(Composite container) {
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 30;
		
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.widthHint = 250;
		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(data);
		group.setLayout(layout);
		firstOneOrMoreR = new Button(group, SWT.RADIO);
		firstOneOrMoreR.setText("One or more");
		firstOneOrMoreR.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setFirstE();
			}
		});
		firstOneR = new Button(group, SWT.RADIO);
		firstOneR.setText("One");
		firstOneR.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setFirstE();
			}
		});
		createFirstCombo(group);
	}

	private void createSecondSection(Composite container) {
		GridData followedByData = new GridData();
		// The checkbox spans the group's full width, so the three radios share the next row and
		// the combo sits below them.
		followedByData.horizontalSpan = 5;
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.verticalAlignment = GridData.CENTER;
		data.horizontalAlignment = GridData.FILL;
		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(data);
		group.setLayout(layout);
		followedByB = new Button(group, SWT.CHECK);
		followedByB.setText("followed by");
		followedByB.setLayoutData(followedByData);
		// Toggling the checkbox enables or disables the second part and sets secondE from the
		// radios or to null.
		followedByB.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSecondSection();
			}
		});
		secZeroOrMoreR = new Button(group, SWT.RADIO);
		secZeroOrMoreR.setText("Zero or more");
		secZeroOrMoreR.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSecondE();
			}
		});
		secOneOrMoreR = new Button(group, SWT.RADIO);
		secOneOrMoreR.setText("One or more");
		secOneOrMoreR.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSecondE();
			}
		});
		secOneR = new Button(group, SWT.RADIO);
		secOneR.setText("One");
		secOneR.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSecondE();
			}
		});
		createSecondCombo(group);	
	}

	private void createTestSection(Composite container) {
		GridData resultData = new GridData();
		resultData.horizontalSpan = 2;
		resultData.horizontalAlignment = GridData.FILL;
		GridData testTextData = new GridData();
		testTextData.horizontalAlignment = GridData.FILL;
		testTextData.verticalAlignment = GridData.CENTER;
		GridData promptData = new GridData();
		promptData.horizontalSpan = 1;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.verticalAlignment = GridData.CENTER;
		data.horizontalAlignment = GridData.FILL;
		Group group = new Group(container, SWT.NONE);
		group.setLayoutData(data);
		group.setLayout(layout);
		Label promptL = new Label(group, SWT.NONE);
		promptL.setText("Type a string to test your identifier:");
		promptL.setLayoutData(promptData);
		new Label(group, SWT.NONE); //empty space here
		testText = new Text(group, SWT.BORDER);
		testText.setLayoutData(testTextData);
		Button testButton = new Button(group, SWT.NONE);
		testButton.setText("&Test");
		testButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// updateVars runs first so the test uses the current widget state, including
				// defaults set in code, which fire no selection events.
				updateVars();
				String testStr = testText.getText();
				if (testStr == null || testStr.length() == 0) {
					setResultLabel(false);
				} else {
					boolean isValid = IDTester.isStringValid(testStr, firstE, firstT, secondE, secondT);
					setResultLabel(isValid);
				}
			}
		});
		resultL = new Label(group, SWT.NONE);
		resultL.setText("");
		resultL.setLayoutData(resultData);
	}
	
	public enum EBnfType {
		One, OneOrMore, ZeroOrMore
	}
	
	public enum CharValidType {
		SmallLetter, CapitalLetter, AnyDigit, AnyChar, AnyCharOrUnderScore,
		AnyCharOrDigit, AnyCharDigitOrUnderscore;
	}
	
	
	private void createSecondCombo(Group group) {
		GridData data = new GridData();
		data.horizontalSpan = 3;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.CENTER;
		data.grabExcessHorizontalSpace = true;
		// READ_ONLY limits the combo to the listed labels, so its selection index is -1 or a valid
		// index into charTypeOptions.
		secCombo = new Combo(group, SWT.READ_ONLY);
		secCombo.setLayoutData(data);
		secCombo.setItems(charTypeOptions);
		secCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSecondT();
			}
		});
	}

	private void createFirstCombo(Group group) {
		GridData grabLayout = new GridData();
		grabLayout.horizontalSpan = 3;
		grabLayout.grabExcessHorizontalSpace = true;
		grabLayout.horizontalAlignment = GridData.FILL;
		firstCombo = new Combo(group, SWT.READ_ONLY);
		firstCombo.setLayoutData(grabLayout);
		firstCombo.setItems(charTypeOptions);
		firstCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setFirstT();
			}
		});
	}

	/**
	 * Reads every control into the fields; with "followed by" unchecked the second part is cleared
	 * even if its radios still hold a selection.
	 */
	private void updateVars() {
		setFirstE();
		setFirstT();
		if(followedByB.getSelection()) {
			setSecondE();
			setSecondT();
		} else {
			secondE = null;
			secondT = null;
		}
	}
	private void setFirstT() {
		int idx = firstCombo.getSelectionIndex();
		if (idx == -1) {
			firstT = null;
		} else {
			// The combo index maps to a label, then to its type. This works only while combo items
			// equal charTypeOptions.
			firstT = validSelections.get(charTypeOptions[idx]);
		}
	}
	/**
	 * Same label-to-type mapping as setFirstT, for the second combo.
	 */
	private void setSecondT() {
		int idx = secCombo.getSelectionIndex();
		if (idx == -1) {
			secondT = null;
		} else {
			secondT = validSelections.get(charTypeOptions[idx]);
		}
	}
	/**
	 * Copies an existing identifier into the controls; a null id keeps the defaults, and a firstE
	 * other than One or OneOrMore leaves the first radios unchanged.
	 */
	private void updateAccordingToId() {
		if (id == null)
			return;
		this.tokenText.setText(id.ruleName);
		if (this.id.firstE == EBnfType.One) {
			this.firstOneR.setSelection(true);
		} else if (this.id.firstE == EBnfType.OneOrMore) {
			this.firstOneOrMoreR.setSelection(true);
		}
		this.firstCombo.select(this.getIndexForCharValidType(this.id.firstT));
		if (id.secondE != null) {
			followedByB.setSelection(true);
			if (this.id.secondE == EBnfType.One) {
				this.secOneR.setSelection(true);
			} else if (this.id.secondE == EBnfType.OneOrMore) {
				this.secOneOrMoreR.setSelection(true);
			} else if (this.id.secondE == EBnfType.ZeroOrMore) {
				this.secZeroOrMoreR.setSelection(true);
			}
			this.secCombo.select(this.getIndexForCharValidType(this.id.secondT));
			// Needed because setSelection on the checkbox sends no selection event, so its
			// listener would not enable the section.
			updateSecondSection();
		}
	}
	
	/**
	 * Finds the label mapped to type, then that label's position in charTypeOptions; e.g. AnyDigit
	 * gives "Any Digit", index 2. A type with no entry, including null, falls back to 0, the first
	 * option.
	 */
	private int getIndexForCharValidType(CharValidType type) {
		Set<Map.Entry<String, CharValidType>> entries = validSelections.entrySet();
		for (Map.Entry<String, CharValidType> entry : entries) {
			if (entry.getValue() == type) {
				String label = entry.getKey();
				for (int i = 0; i < this.charTypeOptions.length; i++) {
					if (this.charTypeOptions[i].equals(label)) {
						return i;
					}
				}
			}
		}
		return 0;
	}
	
	private void setResultLabel(boolean isValid) {
		if (isValid) {
			this.resultL.setText("String is valid !");
		} else {
			this.resultL.setText("Error: String not valid");
		}
	}
	
	private void updateSecondSection() {
		if (followedByB.getSelection()) {
			enableSecondSection(true);
		} else {
			//disabled
			enableSecondSection(false);
		}
	}
	
	/**
	 * Enabling reads secondE from the radios, and disabling sets it to null; secondT is left
	 * untouched here.
	 */
	private void enableSecondSection(boolean enabled) {
		secOneOrMoreR.setEnabled(enabled);
		secZeroOrMoreR.setEnabled(enabled);
		secOneR.setEnabled(enabled);
		secCombo.setEnabled(enabled);
		
		if (enabled)
			setSecondE();
		else
			secondE = null;
		followedBy = enabled;
	}

	/**
	 * If no radio is selected, secondE keeps its previous value.
	 */
	private void setSecondE() {
		if (secZeroOrMoreR.getSelection()) {
			secondE = EBnfType.ZeroOrMore;
		} else if (secOneOrMoreR.getSelection()) {
			secondE = EBnfType.OneOrMore;
		} else if (secOneR.getSelection()) {
			secondE = EBnfType.One;
		}
	}
	
	@Override
	protected void okPressed() {
		// Refreshes all fields from the widgets before they are copied out.
		this.updateVars();
		String name = this.tokenText.getText();
		// An edited identifier is changed in place before idList is told; with the checkbox off,
		// secondE and secondT become null, which drops its second part.
		if (this.id != null) {
			id.ruleName = name;
			id.firstE = this.firstE;
			id.firstT = this.firstT;
			id.secondE = this.secondE;
			id.secondT = this.secondT;
			this.idList.update(id);
		} else {
			IDPage.Identifier newId;
			// A new identifier uses the three-argument constructor while the second section is
			// disabled, and the five-argument one otherwise.
			if (!this.followedBy)
				newId = new IDPage.Identifier(name, firstE, firstT);
			else
				newId = new IDPage.Identifier(name, firstE, firstT, secondE, secondT);
			this.idList.add(newId);
		}
		// Closes the dialog with the OK return code only after the list has been changed.
		super.okPressed();
	}

	/**
	 * Null when neither first-part radio is selected.
	 */
	private void setFirstE() {
		if (this.firstOneOrMoreR.getSelection()) {
			this.firstE = EBnfType.OneOrMore;
		} else if (this.firstOneR.getSelection()) {
			this.firstE = EBnfType.One;
		} else {
			this.firstE = null;
		}
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = this.createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		this.createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// A new identifier starts with an empty name, so OK stays disabled until the name listener
		// enables it; an edited one already has a name.
		if (this.id == null) {
			okButton.setEnabled(false);
		}
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed initial size in pixels, 350 wide and 440 high.
		return new Point(350, 440);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Identifier");
	}
	
	/**
	 * Checks a string against a rule: a greedy first part, then an optional second part that must
	 * take the whole rest.
	 */
	static class IDTester {
		/**
		 * Returns how many leading characters a part accepts: 0 or 1 for One, the longest valid
		 * prefix for OneOrMore and ZeroOrMore, 0 for a null type; e.g. "ab1" with OneOrMore
		 * SmallLetter gives 2. The string must not be empty, since One reads charArr[0].
		 */
		private static int testStr(String id, EBnfType firstE, CharValidType firstT) {
			char[] charArr = id.toCharArray();
			if (firstE == EBnfType.One) {
				return isCharValid(charArr[0], firstT) ? 1 : 0;
			}
			if (firstE == EBnfType.OneOrMore || firstE == EBnfType.ZeroOrMore) {
				for (int i = 0; i < charArr.length; i++) {
					if (!isCharValid(charArr[i], firstT))
						return i;
				}
				return charArr.length;
			}
			return 0;
		}
		/**
		 * 
		 * @param id identifier the user entered
		 * @param firstE {@code EBnfType} of first section
		 * @param firstT {@code CharValidType} of first section
		 * @param secE if {@code null} only the first section is tested
		 * @param secT {@code CharValidType} of second section, ignored if {@code secE} is {@code null}
		 * @return {@code true} if the user input is valid <br/> {@code false} otherwise
		 */
		public static boolean isStringValid(String id, EBnfType firstE, CharValidType firstT, EBnfType secE, CharValidType secT) {
			if (id == null || id.length() == 0)
				return false;
			// A result of 0 fails even though ZeroOrMore could yield it, so the first part must
			// always match at least one character.
			int firstStrLength = testStr(id, firstE, firstT);
			if (firstStrLength == 0)
				return false;
			if (secE == null) {
				// Without a second part the first part must cover the whole string; e.g. "abc1"
				// with OneOrMore SmallLetter gives 3, not 4, so false.
				if (firstStrLength == id.length())
					return true;
				else
					return false;
			}
			//we have both, test the second part
			String secStr = id.substring(firstStrLength);
			// When the first part took everything, "abc" with a second part of OneOrMore
			// AnyCharOrDigit is valid because the first part can stop at "ab" and leave 'c', while
			// "a" fails since the first part cannot give up its only character.
			if (secStr.length() == 0) {
				//secStr is ended
				if (secE == EBnfType.OneOrMore || secE == EBnfType.One) {
					//a first part of more than one char gives its last char to the second part
					return firstStrLength > 1 && isCharValid(id.charAt(firstStrLength - 1), secT);
				} else {
					//ZeroOrMore, valid case
					return true;
				}
			}
			// The second part must take the rest whole; e.g. with One AnyDigit, "12" gives 1
			// against length 2, so false.
			int secStrLength = testStr(secStr, secE, secT);
			if (secStrLength != secStr.length()) 
				return false; //not all secStr was valid
			return true;
		}
		
		/**
		 * Maps each class to its checks; a value outside the listed cases returns false.
		 */
		private static boolean isCharValid(char c, CharValidType type) {
			switch (type) {
			case SmallLetter:
				return isSmall(c);
			case CapitalLetter:
				return isCapital(c);
			case AnyDigit:
				return isDigit(c);
			case AnyChar:
				return isAnyChar(c);
			case AnyCharOrUnderScore:
				return isAnyChar(c) || isUnderScore(c);
			case AnyCharOrDigit:
				return isAnyCharOrDigit(c);
			case AnyCharDigitOrUnderscore:
				return isAnyCharOrDigit(c) || isUnderScore(c);
			default:
				return false;
			}
		}
		private static boolean isSmall(char c) {
			if (c >= 'a' && c <= 'z')
				return true;
			return false;
		}
		private static boolean isCapital(char c) {
			if (c >= 'A' && c <= 'Z')
				return true;
			return false;
		}
		private static boolean isDigit(char c) {
			if (c >= '0' && c <= '9')
				return true;
			return false;
		}
		/**
		 * Accepts ASCII letters a to z and A to Z only, so digits and any other characters are
		 * rejected.
		 */
		private static boolean isAnyChar(char c) {
			return isSmall(c) || isCapital(c);
		}
		private static boolean isUnderScore(char c) {
			if (c == '_')
				return true;
			return false;
		}
		private static boolean isAnyCharOrDigit(char c) {
			return isAnyChar(c) || isDigit(c);
		}
	}
}
