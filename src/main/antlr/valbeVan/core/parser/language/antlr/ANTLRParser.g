header {
package valbeVan.core.parser.language.antlr;
}

/**
 * Parser of ANTLR 2 grammar files over the scanner's token table. It builds no tree itself:
 * IncrementalAntlrParser overrides every rule to open a node of the matching type, so the shape of
 * each rule is the child order the node classes in valbeVan.core.parser.tree.antlr read. References inside rule bodies are bare RULE_REF and
 * TOKEN_REF tokens; id is used only for names that are not references. No syntactic predicates.
 *
 * The token numbers are those of ANTLRParserTokenTypes (pinned by ANTLRParserTokenTypes.txt).
 */
class ANTLRParser extends Parser;
options {
	k = 2;
	importVocab = ANTLRParser;
	// ANTLRParserTokenTypes.java is a source of its own, so the generated copy takes another name.
	exportVocab = ANTLRParserGenerated;
	buildAST = false;
	defaultErrorHandler = true;
}

{
	/**
	 * Adds the current token to the node being built: ParseTreeBuilder does, so that the tokens an
	 * error recovery skips stay in the node of the rule that skipped them, and a reused node ends
	 * where its parse ended.
	 */
	public void addCurrentToken() throws TokenStreamException {
	}

	public void recover(RecognitionException ex, BitSet tokenSet) throws TokenStreamException {
		if (LA(1) != Token.EOF_TYPE) {
			addCurrentToken();
		}
		consume();
		consumeUntil(tokenSet);
	}

	public void consumeUntil(BitSet set) throws TokenStreamException {
		while (LA(1) != Token.EOF_TYPE && !set.member(LA(1))) {
			addCurrentToken();
			consume();
		}
	}
}

// Errors are only reported here: IncrementalAntlrParser.grammar skips to the next "class" and
// calls this rule again, where the default recovery would consume to EOF.
grammar
	:	( headerDef )*
		( fileOptionsSpec )?
		( classDef )*
		EOF
	;
	exception
	catch [RecognitionException ex] {
		reportError(ex);
	}

headerDef
	:	"header" ( STRING_LITERAL )? ACTION
	;

fileOptionsSpec
	:	OPTIONS ( id ASSIGN optionValue SEMI )* RCURLY
	;

// grammarDef comes last: when the incremental parser reuses an old one, it returns without
// consuming anything.
classDef
	:	( ACTION )? ( DOC_COMMENT )? grammarDef
	;

// The rules are direct children of the grammar definition, after its spec.
grammarDef
	:	grammarSpec
		(	options {
				// DOC_COMMENT starts a rule or the next class definition; LA(2) decides
				warnWhenFollowAmbig = false;
			}
		:	rule
		)*
	;

grammarSpec
	:	grammarDecl
		( grammarOptionsSpec )?
		( tokensSpec )?
		(	options {
				// an action right after a class without rules is its own, not the next class's
				warnWhenFollowAmbig = false;
			}
		:	ACTION
		)?
	;

// The class type is child 3 (GrammarDeclNode.getGrammarType).
grammarDecl
	:	"class" id "extends" ( "Parser" | "Lexer" | "TreeParser" ) ( superClass )? SEMI
	|	"lexclass" id SEMI
	;

superClass
	:	LPAREN STRING_LITERAL RPAREN
	;

// An option's value is two children after its id (GrammarOptionsSpecNode.getImportVocabValue).
grammarOptionsSpec
	:	OPTIONS
		(	id ASSIGN optionValue SEMI
		|	"charVocabulary" ASSIGN charSet SEMI
		)*
		RCURLY
	;

charSet
	:	setBlockElement ( OR setBlockElement )*
	;

setBlockElement
	:	CHAR_LITERAL ( RANGE CHAR_LITERAL )?
	;

optionValue
	:	qualifiedID
	|	STRING_LITERAL
	|	CHAR_LITERAL
	|	INT
	;

qualifiedID
	:	id ( WILDCARD id )*
	;

// The TOKENS token ("tokens {") is child 0, and the token names are direct children.
tokensSpec
	:	TOKENS
		(	(	TOKEN_REF ( ASSIGN STRING_LITERAL )? ( tokensSpecOptions )?
			|	STRING_LITERAL ( tokensSpecOptions )?
			)
			SEMI
		)+
		RCURLY
	;

tokensSpecOptions
	:	OPEN_ELEMENT_OPTION
		id ASSIGN optionValue
		( SEMI id ASSIGN optionValue )*
		CLOSE_ELEMENT_OPTION
	;

rule
	:	( DOC_COMMENT )?
		( "protected" | "public" | "private" )?
		id
		( BANG )?
		( ARG_ACTION )?
		( "returns" ARG_ACTION )?
		( throwsSpec )?
		( ruleOptionsSpec )?
		( ACTION )?
		COLON block SEMI
		( exceptionGroup )?
	;

throwsSpec
	:	"throws" id ( COMMA id )*
	;

ruleOptionsSpec
	:	OPTIONS ( id ASSIGN optionValue SEMI )* RCURLY
	;

subruleOptionsSpec
	:	OPTIONS ( id ASSIGN optionValue SEMI )* RCURLY
	;

block
	:	alternative ( OR alternative )*
	;

alternative
	:	( BANG )? ( element )* ( exceptionSpecNoLabel )?
	;

exceptionGroup
	:	( exceptionSpec )+
	;

exceptionSpec
	:	"exception" ( ARG_ACTION )? ( exceptionHandler )*
	;

exceptionSpecNoLabel
	:	"exception" ( exceptionHandler )*
	;

exceptionHandler
	:	"catch" ARG_ACTION ACTION
	;

element
	:	elementNoOptionSpec ( elementOptionSpec )?
	;

elementOptionSpec
	:	OPEN_ELEMENT_OPTION
		id ASSIGN optionValue
		( SEMI id ASSIGN optionValue )*
		CLOSE_ELEMENT_OPTION
	;

// Child 0 tells the element's kind (ElementNoOptionSpecNode.getASTElement): a token, the label or
// assigned id, or the node of a range, terminal, ebnf or tree.
elementNoOptionSpec
	:	id ASSIGN ( id COLON )?
		(	RULE_REF ( ARG_ACTION )? ( BANG )?
		|	TOKEN_REF ( ARG_ACTION )?
		)
	|	( id COLON )?
		(	RULE_REF ( ARG_ACTION )? ( BANG )?
		|	range
		|	terminal
		|	NOT_OP ( not_terminal | ebnf )
		|	ebnf
		)
	|	ACTION
	|	SEMPRED
	|	tree
	;

// The root node is child 1, the elements follow it.
tree
	:	TREE_BEGIN rootNode ( element )+ RPAREN
	;

rootNode
	:	( id COLON )? terminal
	;

ebnf
	:	LPAREN
		(	options {
				// linear approximation: an ACTION element in a labelled block; ACTION COLON is
				// always this alternative
				warnWhenFollowAmbig = false;
			}
		:	subruleOptionsSpec ( ACTION )? COLON
		|	ACTION COLON
		)?
		block
		RPAREN
		(	( QUESTION | STAR | PLUS )? ( BANG )?
		|	IMPLIES
		)
	;

ast_type_spec
	:	( CARET | BANG )?
	;

// The two ends are children 0 and 2.
range
	:	CHAR_LITERAL RANGE CHAR_LITERAL ( BANG )?
	|	( TOKEN_REF | STRING_LITERAL ) RANGE ( TOKEN_REF | STRING_LITERAL ) ast_type_spec
	;

terminal
	:	CHAR_LITERAL ( BANG )?
	|	TOKEN_REF ast_type_spec ( ARG_ACTION )?
	|	STRING_LITERAL ast_type_spec
	|	WILDCARD ast_type_spec
	;

not_terminal
	:	CHAR_LITERAL ( BANG )?
	|	TOKEN_REF ast_type_spec
	;

id
	:	TOKEN_REF
	|	RULE_REF
	;
