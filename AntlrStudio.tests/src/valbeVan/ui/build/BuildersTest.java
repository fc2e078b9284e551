/*
 * Runs the grammar builders over a Java project with autobuild off, so builds happen only when a
 * test calls project.build. setUp creates a Java project with src as its source folder and bin as
 * its output folder, then adds ASProjectNature on top. grammar writes a .g file and runs a full
 * build. The tests then read the generated sources, the problem markers through lines, and the
 * compiled parser through classFile. tearDown deletes the project, and setUp creates it again, so
 * each test starts from a new project.
 */
package valbeVan.ui.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import valbeVan.ui.build.builders.AntlrGrammarBuilder;
import valbeVan.ui.build.builders.MarkerManipulatorBuilder;
import valbeVan.ui.build.builders.SMapInstallerBuilder;

/**
 * The nature's builders on a Java project (autobuild off, builds run by hand).
 */
public class BuildersTest {

	/**
	 * The header puts the generated classes in package p, so they land in src/p; the grammar
	 * defines the parser XParser and the lexer XLexer.
	 */
	private static final String X = "header {\npackage p;\n}\nclass XParser extends Parser;\n\n"
			+ "expr : INT (PLUS INT)* ;\n\nclass XLexer extends Lexer;\n\nPLUS : '+' ;\nINT : ('0'..'9')+ ;\n";

	private IProject project;

	@Before
	public void setUp() throws CoreException {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription wsDesc = ws.getDescription();
		// With autobuild on, background builds could run between a test's edits and its
		// assertions; turned off, only the explicit project.build calls produce output.
		wsDesc.setAutoBuilding(false);
		ws.setDescription(wsDesc);
		project = ws.getRoot().getProject("builders");
		project.create(null);
		project.open(null);
		IProjectDescription desc = project.getDescription();
		desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
		ICommand java = desc.newCommand();
		java.setBuilderName(JavaCore.BUILDER_ID);
		// Only the Java builder is set here; adding the nature later must place its own builders
		// around it, as the first test checks.
		desc.setBuildSpec(new ICommand[] { java });
		project.setDescription(desc, null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("src/p").create(true, true, null);
		// The output folder /builders/bin is where classFile looks for p/XParser.class.
		JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
				JavaCore.newSourceEntry(new Path("/builders/src")),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
				new Path("/builders/bin"), null);
		// The nature goes on after the two classpath entries above, so the ANTLR library entry it
		// adds is expected at index 2.
		ASProjectNature.addNature(project, null);
	}

	@After
	public void tearDown() throws CoreException {
		project.delete(true, null);
	}

	private IFile grammar(String name, String text) throws CoreException {
		IFile file = project.getFile("src/" + name);
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		// The full build runs right after the file is created, so generated files and markers
		// already exist when this returns.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		return file;
	}

	/**
	 * Problem markers and their subtypes on the file itself only (DEPTH_ZERO); a marker without a
	 * severity reads as -1 and never matches, and one without a line reads as 0.
	 */
	private List<Integer> lines(IFile file, int severity) throws CoreException {
		List<Integer> lines = new ArrayList<Integer>();
		for (IMarker m : file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)) {
			if (m.getAttribute(IMarker.SEVERITY, -1) == severity) {
				lines.add(m.getAttribute(IMarker.LINE_NUMBER, 0));
			}
		}
		return lines;
	}

	private String classFile() throws Exception {
		// ISO-8859-1 maps each byte to one char, so ASCII text such as attribute names and SMAP
		// lines can be found with contains inside the binary class file.
		return new String(project.getFile("bin/p/XParser.class").getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void grammarBuildsToParserWithSmap() throws Exception {
		// Sized for the four expected builders; a shorter build spec leaves null slots, which fail
		// the array comparison.
		String[] builders = new String[4];
		ICommand[] spec = project.getDescription().getBuildSpec();
		for (int i = 0; i < spec.length; i++) {
			builders[i] = spec[i].getBuilderName();
		}
		// The grammar builder must run before the Java builder, and the marker manipulator and
		// SMAP installer after it.
		assertArrayEquals(new String[] { AntlrGrammarBuilder.BUILDER_ID, JavaCore.BUILDER_ID,
				MarkerManipulatorBuilder.BUILDER_ID, SMapInstallerBuilder.BUILDER_ID }, builders);
		assertEquals("ANTLR_LIB_HOME/antlr_2.7.7.jar", JavaCore.create(project).getRawClasspath()[2].getPath().toString());
		assertFalse(project.getWorkspace().validateNatureSet(new String[] { ASProjectNature.NATURE_ID }).isOK());

		grammar("p/X.g", X);
		IFile parser = project.getFile("src/p/XParser.java");
		// The generated parser is marked derived and records the project-relative path of the
		// grammar it came from.
		assertTrue(parser.isDerived());
		assertEquals("src/p/X.g", parser.getPersistentProperty(AntlrGrammarBuilder.GRAMMAR_ECLIPSE_PROPERTY));
		assertEquals(0, lines(project.getFile("src/p/X.g"), IMarker.SEVERITY_ERROR).size());
		assertTrue(classFile().contains("SourceDebugExtension"));
		// The JSR-45 SMAP has a stratum G whose file section maps file id 0 to X.g, with the path
		// p/X.g.
		assertTrue(classFile().contains("*S G\n*F\n+ 0 X.g\np/X.g\n"));

		// JDT rewrites the class file without the attribute; the installer puts it back.
		parser.touch(null);
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertTrue(classFile().contains("p/X.g"));
	}

	@Test
	public void grammarErrorGetsMarkerOnItsLine() throws CoreException {
		IFile g = grammar("Err.g", "class ErrParser extends Parser;\n\na : B nothere ;\n");
		assertEquals(List.of(3), lines(g, IMarker.SEVERITY_ERROR));
		assertFalse(project.getFile("src/ErrParser.java").exists());
		assertFalse(project.getFolder("src").getLocation().append("ErrParser.java").toFile().exists());
	}

	@Test
	public void multiLineWarningIsOneWarning() throws CoreException {
		IFile g = grammar("Warn.g", "class WarnParser extends Parser;\n\na : (B C)* B D\n  | B E\n  ;\n");
		assertEquals(List.of(), lines(g, IMarker.SEVERITY_ERROR));
		assertEquals(List.of(3, 3), lines(g, IMarker.SEVERITY_WARNING));
	}

	@Test
	public void javaErrorInActionLandsOnGrammarLine() throws CoreException {
		IFile g = grammar("J.g", "class JParser extends Parser;\n\na : B\n    { undefinedCall(); }\n  ;\n");
		assertEquals(List.of(4), lines(g, IMarker.SEVERITY_ERROR));
	}

	@Test
	public void cleanAndDeleteRemoveOutputs() throws CoreException {
		IFile g = grammar("p/X.g", X);
		IFolder p = project.getFolder("src/p");
		// A clean build removes the generated files, so only X.g is left in src/p.
		project.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertEquals(1, p.members().length);

		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertTrue(p.getFile("XLexer.java").exists());
		g.delete(true, null);
		// Deleting the grammar and building incrementally removes everything generated from it,
		// leaving src/p empty.
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(0, p.members().length);
	}
}
