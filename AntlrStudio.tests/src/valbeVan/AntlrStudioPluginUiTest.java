/*
 * Activates the AntlrStudio bundle in the running IDE and checks what its start leaves behind.
 * These are a licence message in the platform log, the JDT resource-copy exclusion filter ending
 * in *.g, three classpath variables pointing at the bundle's folder, the bundled antlr jar, and
 * the options description map.
 */
package valbeVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;

/** The steps of AntlrStudioPlugin.start, as the running IDE activates the bundle. */
public class AntlrStudioPluginUiTest {

	@Test
	public void startRunsEveryStep() throws Exception {
		Platform.getBundle("AntlrStudio").start();
		// The bundle's location is used as a folder below, so the bundle must be installed
		// unpacked.
		File root = FileLocator.getBundleFileLocation(Platform.getBundle("AntlrStudio")).get();

		String log = new String(Files.readAllBytes(Platform.getLogFileLocation().toFile().toPath()));
		assertTrue(log.contains("No valid AntlrStudio licence was found."));
		assertTrue(JavaCore.getOption("org.eclipse.jdt.core.builder.resourceCopyExclusionFilter").endsWith("*.g"));
		for (String variable : new String[] { "ANTLR_LIB", "ANTLR_DEBUG_LIB", "ANTLR_LIB_HOME" })
			assertEquals(root.getCanonicalFile(), JavaCore.getClasspathVariable(variable).toFile().getCanonicalFile());
		assertTrue(new File(root, "antlr_2.7.7.jar").isFile());
		assertTrue(AntlrStudioPlugin.getOptionsDescMap().containsKey("k"));
	}
}
