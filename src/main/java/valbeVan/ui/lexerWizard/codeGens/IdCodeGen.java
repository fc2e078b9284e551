/*
 * Builds an identifier rule from one or two parts, each a character class picked by CharValidType
 * and a repetition picked by EBnfType. genPart wraps the class in parentheses, adds the repetition
 * suffix and ends the line. fillRule writes the second part only when secondE is non-null. The
 * rule header comes from printRuleBeginningWithTestLiterals instead of the plain header.
 */
package valbeVan.ui.lexerWizard.codeGens;

import valbeVan.ui.lexerWizard.IDDialog.CharValidType;
import valbeVan.ui.lexerWizard.IDDialog.EBnfType;
import valbeVan.ui.text.AntlrGrammarPrinter;

public class IdCodeGen extends RuleCodeGen {

	private CharValidType firstT;
	private CharValidType secondT;
	private EBnfType firstE;
	private EBnfType secondE;

	private static final String smallChar = "'a'..'z'";
	private static final String capitalChar = "'A'..'Z'";
	private static final String digit = "'0'..'9'";
	private static final String underScore = "'_'";


	public IdCodeGen(String ruleName, CharValidType firstT,
			EBnfType firstE, CharValidType secondT, EBnfType secondE) {
		super(ruleName);
		this.firstE = firstE;
		this.firstT = firstT;
		this.secondE = secondE;
		this.secondT = secondT;
	}

	/**
	 * Ranges are joined with '|' into one alternation, e.g. AnyCharOrUnderScore gives
	 * 'a'..'z'|'A'..'Z'|'_'. A value with no case appends nothing, which leaves the part's
	 * parentheses empty.
	 */
	private void genCharTypeCode(StringBuilder builder, CharValidType type) {
		switch (type) {
		case SmallLetter:
			builder.append(smallChar);
			break;
		case CapitalLetter:
			builder.append(capitalChar);
			break;
		case AnyDigit:
			builder.append(digit);
			break;
		case AnyChar:
			builder.append(smallChar + '|' + capitalChar);
			break;
		case AnyCharOrUnderScore:
			builder.append(smallChar + '|' + capitalChar + '|' + underScore);
			break;
		case AnyCharOrDigit:
			builder.append(smallChar + '|' + capitalChar + '|' + digit);
			break;
		case AnyCharDigitOrUnderscore:
			builder.append(smallChar + '|' + capitalChar + '|' + digit + '|'
					+ underScore);
			break;

		default:
			// This will never hit if everything else is done correctly (hope
			// someone else is not changing
			// the IDDialog).
			break;
		}
	}

	/**
	 * One adds no suffix, so the part matches exactly once. OneOrMore adds '+' and ZeroOrMore adds
	 * '*'.
	 */
	private void genEbnfCode(StringBuilder builder, EBnfType type) {

		switch (type) {
		case OneOrMore:
			builder.append("+");
			break;
		case ZeroOrMore:
			builder.append("*");
			break;
		case One:
			break;
		default:
			// this will never hit
			break;
		}
	}

	@Override
	protected void printRuleBeginning(StringBuilder builder, String ruleName) {
		AntlrGrammarPrinter.printRuleBeginningWithTestLiterals(builder, ruleName);
	}

	@Override
	protected void fillRule(StringBuilder builder) {
		genPart(builder, firstE, firstT);
		// Example: SmallLetter with One, then AnyCharOrDigit with ZeroOrMore, gives ('a'..'z') and
		// then, after a tab, ('a'..'z'|'A'..'Z'|'0'..'9')*, each on its own line.
		if (secondE != null) {
			builder.append('\t');
			genPart(builder, secondE, secondT);
		}

	}

	private void genPart(StringBuilder builder, EBnfType ebnfType,
			CharValidType charType) {
		builder.append("(");
		genCharTypeCode(builder, charType);
		builder.append(")");
		genEbnfCode(builder, ebnfType);
		builder.append("\r\n");
	}

}
