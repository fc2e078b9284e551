package valbeVan.ui.build;

import valbeVan.AntlrStudioPlugin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import antlr.ANTLRLexer;
import antlr.ANTLRParser;
import antlr.CodeGenerator;
import antlr.FileLineFormatter;
import antlr.JavaCodeGenerator;
import antlr.LLkAnalyzer;
import antlr.MakeGrammar;
import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;
import antlr.Tool;

/**
 * ANTLR 2.7.7's antlr.Tool split into the steps of Tool.doEverything: preprocess (grammar
 * inheritance), parse and generate. Each step returns true when it failed. While a step runs,
 * messages come out as name|line|col|message lines (a multi-line warning as one line), and the
 * fatal path throws SecurityException instead of calling System.exit.
 */
public class AntlrTool extends Tool {

	/**
	 * Makes every message position read as file|line|col|, which ends up as name|line|col|message.
	 */
	private static final FileLineFormatter FORMATTER = new FileLineFormatter() {
		@Override
		public String getFormatString(String fileName, int line, int column) {
			return fileName + "|" + line + "|" + column + "|"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	};

	private List<String> fFiles = new ArrayList<String>();
	private List<PrintWriter> fWriters = new ArrayList<PrintWriter>();
	private Map<String, Map<Integer, List<Integer>>> fSourceMaps = new HashMap<String, Map<Integer, List<Integer>>>();
	private String[] fArgs;
	private LLkAnalyzer fAnalyzer;
	private MakeGrammar fBehavior;

	public boolean preprocess(String[] args) {
		FileLineFormatter old = FileLineFormatter.getFormatter();
		// The formatter is global in ANTLR, so each step installs it and restores the previous one
		// in finally, even when it fails.
		FileLineFormatter.setFormatter(FORMATTER);
		try {
			fArgs = args;
			// The preprocessor resolves grammar inheritance. Its argument list, which may name an
			// expanded grammar file, replaces the caller's arguments for the later steps.
			antlr.preprocessor.Tool preTool = new antlr.preprocessor.Tool(this, args);
			boolean ok = preTool.preprocess();
			processArguments(preTool.preprocessedArgList());
			return !ok;
		} catch (SecurityException e) {
			return true;
		} finally {
			FileLineFormatter.setFormatter(old);
		}
	}

	public boolean parse() {
		FileLineFormatter old = FileLineFormatter.getFormatter();
		FileLineFormatter.setFormatter(FORMATTER);
		Reader reader = null;
		try {
			reader = getGrammarReader();
			ANTLRLexer lexer = new ANTLRLexer(reader);
			// The analyzer and the behavior are kept for generate, so parse must run before
			// generate.
			fAnalyzer = new LLkAnalyzer(this);
			fBehavior = new MakeGrammar(this, fArgs, fAnalyzer);
			ANTLRParser parser = new ANTLRParser(new TokenBuffer(lexer), fBehavior, this);
			parser.setFilename(grammarFile);
			parser.grammar();
		} catch (RecognitionException e) {
			error(e.getMessage(), grammarFile, e.getLine(), e.getColumn());
		} catch (TokenStreamRecognitionException e) {
			error(e.recog.getMessage(), grammarFile, e.recog.getLine(), e.recog.getColumn());
		} catch (TokenStreamException e) {
			// This error carries no file position.
			error("TokenStreamException: " + e.getMessage()); //$NON-NLS-1$
		} catch (SecurityException e) {
			return true;
		} finally {
			FileLineFormatter.setFormatter(old);
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				// the grammar was only read
			}
		}
		// Syntax errors are reported through error() and not thrown, so failure is read from
		// hasError.
		return hasError();
	}

	/**
	 * The grammars got -debug (ParseView events) through the arguments already; the flag selects no
	 * other code generator here.
	 */
	@SuppressWarnings("unchecked")
	public boolean generate(boolean debug) throws CoreException {
		FileLineFormatter old = FileLineFormatter.getFormatter();
		FileLineFormatter.setFormatter(FORMATTER);
		// The language comes from the grammar's options; for example "Java" gives
		// antlr.JavaCodeGenerator.
		String name = "antlr." + getLanguage(fBehavior) + "CodeGenerator"; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Loads the generator through ANTLR's own class loader, where the generator classes
			// live.
			CodeGenerator codeGen = (CodeGenerator) Class.forName(name, true, Tool.class.getClassLoader())
					.getDeclaredConstructor().newInstance();
			codeGen.setBehavior(fBehavior);
			codeGen.setAnalyzer(fAnalyzer);
			codeGen.setTool(this);
			codeGen.gen();
			// Only the Java generator provides source maps; for other languages the map stays
			// empty.
			if (codeGen instanceof JavaCodeGenerator) {
				fSourceMaps.putAll(((JavaCodeGenerator) codeGen).getPrintWriterManager().getSourceMaps());
			}
			// With no errors this returns false and keeps the output. Because of the short
			// circuit, removeOutput runs only when there were errors.
			return hasError() && removeOutput();
		} catch (SecurityException e) {
			return removeOutput();
		} catch (ReflectiveOperationException e) {
			throw new CoreException(new Status(IStatus.ERROR, AntlrStudioPlugin.getPluginId(), IStatus.OK,
					"Cannot instantiate code-generator: " + name, e)); //$NON-NLS-1$
		} finally {
			FileLineFormatter.setFormatter(old);
		}
	}

	/**
	 * ANTLR may have stopped in the middle of a file: closes what it opened and removes what it
	 * wrote, since the workspace does not know these files yet. Returns true.
	 */
	private boolean removeOutput() {
		for (PrintWriter writer : fWriters) {
			writer.close();
		}
		for (String f : fFiles) {
			new File(getOutputDirectory(), f).delete();
		}
		return true;
	}

	/**
	 * Names of the files written, relative to the output folder (the grammar's folder).
	 */
	public List<String> files() {
		return fFiles;
	}

	/**
	 * Generated file name to grammar line to generated lines.
	 */
	public Map<String, Map<Integer, List<Integer>>> getSourceMaps() {
		return fSourceMaps;
	}

	@Override
	public PrintWriter openOutputFile(String f) throws IOException {
		// A file opened twice is listed once, but every writer is tracked so that each one can be
		// closed.
		if (!fFiles.contains(f)) {
			fFiles.add(f);
		}
		PrintWriter writer = super.openOutputFile(f);
		fWriters.add(writer);
		return writer;
	}

	@Override
	public void warning(String[] s, String file, int line, int column) {
		StringBuilder msg = new StringBuilder();
		for (String part : s) {
			// Each part is trimmed and joined with single spaces, so the warning stays on one
			// name|line|col|message line.
			msg.append(' ').append(part.trim());
		}
		warning(msg.toString().trim(), file, line, column);
	}

	@Override
	public void fatalError(String message) {
		System.err.println(message);
		// Callers catch this exception and report the step as failed, instead of letting the VM
		// exit.
		throw new SecurityException(message);
	}
}
