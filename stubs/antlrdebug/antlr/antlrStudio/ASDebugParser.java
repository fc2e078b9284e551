/*
 * Stand-in for the parser support of the maker's debug support library (antlrdebug_<version>.jar),
 * which cannot be had (nor the maker's code generator that instrumented the parsers). A grammar's
 * parser takes it as its superclass,
 *     class P extends Parser("antlr.antlrStudio.ASDebugParser");
 * and its lexer ASDebugLexer. It extends ANTLR's LLkDebuggingParser, so parsers generated with
 * ANTLR's -debug option compile against it too (without opening ANTLR's ParseView).
 *
 * While the parser parses it keeps the fields that AntlrStudio's Text Consumed view reads
 * current, and it serves the column step: when the debugger has set _as_beginStep, the next
 * match (or lookahead test) of a rule sends "colChanged:P:<rule>:<col>:<nextLine>" to the
 * plug-in's DebugServer (TCP on the loopback address, port from the system property
 * antlrStudio.debug.port, default 9107, the setting the plug-in reads too) and waits for its
 * answer, so that the debugger's breakpoint at nextLine is in place before the parser goes on;
 * "bye" ends the session when the program exits. Without a code generator, col is the number of
 * the next element counted at run time in the rule invocation (right for a sequence of
 * elements), and nextLine the line after the match or test; where that line runs no code, the
 * next match or test asks again, until the parser reaches a line asked for.
 */
package antlr.antlrStudio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import antlr.MismatchedTokenException;
import antlr.ParserSharedInputState;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.antlrStudio.ifaces.IASDbgTextProvider;
import antlr.antlrStudio.ifaces.IASParseTreeProvider;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;
import antlr.debug.LLkDebuggingParser;

public abstract class ASDebugParser extends LLkDebuggingParser implements IASDbgTextProvider,
		IASParseTreeProvider {

	/** The setting the plug-in's DebugServer reads too */
	private static final String PORT_PROPERTY = "antlrStudio.debug.port";

	private static final int DEFAULT_PORT = 9107;

	// Read by the Text Consumed view: the input, its consumed length, the lookahead token and the
	// text read while guessing (syntactic predicates).
	public String _as_entireText;
	public int _as_lenConsumed;
	public int _as_laBegin;
	public int _as_laLength;
	public int _as_guessBegin;
	public int _as_guessLength;

	/** Set by the debugger's column step */
	public boolean _as_beginStep;

	/** Java line of the last colChanged sent; -1 for a step just asked for, 0 for none */
	private int stepLine;

	/** Rule method and element count of the rule invocations, by stack depth */
	private final List<String> rules = new ArrayList<String>();
	private final List<Integer> counts = new ArrayList<Integer>();

	private static Socket socket;
	private static BufferedReader in;
	private static Writer out;

	public ASDebugParser(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
		entireText();
	}

	public ASDebugParser(TokenStream lexer, int k) {
		super(lexer, k);
		entireText();
	}

	public ASDebugParser(ParserSharedInputState state, int k) {
		super(state, k);
		entireText();
	}

	/**
	 * The children of a tree, for the debugger
	 */
	public static AST[] getChildrenOfAST(AST ast) {
		AST[] children = new AST[ast == null ? 0 : ast.getNumberOfChildren()];
		AST child = children.length > 0 ? ast.getFirstChild() : null;
		for (int i = 0; i < children.length; i++) {
			children[i] = child;
			child = child.getNextSibling();
		}
		return children;
	}

	/** -debug parsers call this to open ANTLR's ParseView, which is not wanted here. */
	protected void setupDebugging(TokenStream lexer, TokenBuffer tokenBuf) {
	}

	public void match(int t) throws MismatchedTokenException, TokenStreamException {
		step(true);
		super.match(t);
	}

	public void match(BitSet b) throws MismatchedTokenException, TokenStreamException {
		step(true);
		super.match(b);
	}

	public void matchNot(int t) throws MismatchedTokenException, TokenStreamException {
		step(true);
		super.matchNot(t);
	}

	public int LA(int i) throws TokenStreamException {
		if (_as_beginStep || stepLine != 0) {
			step(false);
		}
		return super.LA(i);
	}

	public void consume() throws TokenStreamException {
		int[] token = offsets(1);
		super.consume();
		if (token != null) {
			if (inputState.guessing == 0) {
				_as_lenConsumed = token[1];
			} else {
				// the text read while guessing reaches to the token the guess looks at next
				_as_guessLength = Math.max(_as_guessLength, offsets(1)[1] - _as_guessBegin);
			}
		}
		// while guessing the lookahead stays on the token where guessing began
		if (inputState.guessing == 0) {
			lookahead();
		}
	}

	public int mark() {
		if (inputState.guessing == 0) {
			lookahead();
			_as_guessBegin = _as_laBegin + _as_laLength;
		}
		return super.mark();
	}

	public void rewind(int pos) {
		super.rewind(pos);
		// guessing is lowered after the rewind
		if (inputState.guessing <= 1) {
			_as_guessLength = 0;
			lookahead();
		}
	}

	private void lookahead() {
		try {
			int[] token = offsets(1);
			if (token != null) {
				_as_laBegin = token[0];
				_as_laLength = token[1] - token[0];
			}
		} catch (TokenStreamException e) {
			_as_laLength = 0;
		}
	}

	/** The lexer's input, the text shown from the first stop on; null unless it is an ASDebugLexer */
	private ASDebugLexer entireText() {
		TokenStream lexer = inputState.getInput() == null ? null : inputState.getInput().getInput();
		if (lexer instanceof ASDebugLexer) {
			_as_entireText = ((ASDebugLexer) lexer).getEntireText();
			return (ASDebugLexer) lexer;
		}
		return null;
	}

	/** Offsets of the lookahead token i; null unless the lexer is an ASDebugLexer */
	private int[] offsets(int i) throws TokenStreamException {
		ASDebugLexer lexer = entireText();
		return lexer == null ? null : lexer.getOffsets(LT(i));
	}

	/**
	 * Counts the element being matched in its rule invocation and, while a column step is under
	 * way, asks for a stop before the next element.
	 */
	private void step(boolean match) {
		// [0] step, [1] the match or LA method, [2] the rule method; ANTLR's runtime calls LA too
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (!isRule(trace[2]))
			return;
		int depth = trace.length;
		String rule = trace[2].getMethodName();
		int line = trace[2].getLineNumber();
		// invocations deeper than this one have returned
		while (rules.size() > depth) {
			rules.remove(rules.size() - 1);
			counts.remove(counts.size() - 1);
		}
		while (rules.size() < depth) {
			rules.add(null);
			counts.add(0);
		}
		int col = rule.equals(rules.get(depth - 1)) ? counts.get(depth - 1) : 0;
		if (match) {
			col++;
			rules.set(depth - 1, rule);
			counts.set(depth - 1, col);
		}
		if (_as_beginStep) {
			_as_beginStep = false;
			stepLine = -1;
		}
		if (line == stepLine) {
			// the debugger has stopped here
			stepLine = 0;
		} else if (stepLine != 0 && inputState.guessing == 0) {
			stepLine = line + 1;
			send("colChanged:P:" + rule + ":" + (col + 1) + ":" + stepLine);
		}
	}

	/** Whether the frame is of a method of the generated parser */
	private boolean isRule(StackTraceElement frame) {
		for (Class<?> c = getClass(); c != ASDebugParser.class; c = c.getSuperclass()) {
			if (c.getName().equals(frame.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * Sends an event line to the plug-in and waits for its answer.
	 */
	private static synchronized void send(String event) {
		try {
			if (socket == null) {
				socket = new Socket(InetAddress.getLoopbackAddress(),
						Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
				socket.setSoTimeout(10000);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						bye();
					}
				});
			}
			out.write(event + "\n");
			out.flush();
			in.readLine();
		} catch (IOException e) {
			System.err.println("AntlrStudio debug support: " + e);
		}
	}

	private static synchronized void bye() {
		try {
			out.write("bye\n");
			out.flush();
			socket.close();
		} catch (IOException e) {
			// the plug-in has gone
		}
	}
}
