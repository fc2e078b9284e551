package valbeVan.ui.build.builders;

import valbeVan.AntlrStudioPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageDeclaration;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

/**
 * Runs after the Java builder and writes the .smap ANTLR generated beside each parser into the
 * parser's .class file as the JSR-45 SourceDebugExtension attribute, so the Java debugger shows
 * grammar lines. The SMAP names the grammar by its path in the source folder (p/X.g), so source
 * lookup finds src/p/X.g. JDT rewrites a class file without the attribute when it recompiles it,
 * so every build that changed a .class or .smap file checks all of them again; a class file that
 * already carries the same SMAP is left alone.
 */
public class SMapInstallerBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = AntlrStudioPlugin.getPluginId() + ".smapInstallerBuilder"; //$NON-NLS-1$

	private static final String ATTRIBUTE = "SourceDebugExtension"; //$NON-NLS-1$

	@Override
	protected IProject[] build(int kind, Map args, final IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = null;
		// A full build has no delta. getDelta can also return null, and then changed starts as
		// true and every .smap is checked.
		if (kind != FULL_BUILD) {
			delta = getDelta(getProject());
		}
		// An array so that the anonymous visitor can set it.
		final boolean[] changed = { delta == null };
		if (delta != null) {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta d) {
					String ext = d.getResource().getFileExtension();
					if ("class".equals(ext) || "smap".equals(ext)) { //$NON-NLS-1$ //$NON-NLS-2$
						changed[0] = true;
					}
					// Stops descending once a change has been found.
					return !changed[0];
				}
			});
		}
		if (changed[0]) {
			getProject().accept(new IResourceVisitor() {
				public boolean visit(IResource resource) throws CoreException {
					// Only .smap files tagged with a grammar by AntlrGrammarBuilder are installed.
					if (resource instanceof IFile && resource.isDerived() && "smap".equals(resource.getFileExtension()) //$NON-NLS-1$
							&& resource.getPersistentProperty(AntlrGrammarBuilder.GRAMMAR_ECLIPSE_PROPERTY) != null) {
						install((IFile) resource, monitor);
					}
					return true;
				}
			});
		}
		// Returns null because no deltas of other projects are needed.
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		getProject().accept(new CleanSmapVisitor());
	}

	private void install(IFile smapFile, IProgressMonitor monitor) throws CoreException {
		String smap = new String(smapFile.readAllBytes(), StandardCharsets.UTF_8);
		String[] lines = smap.split("\r?\n"); //$NON-NLS-1$
		// A file that does not start with the SMAP header is skipped.
		if (lines.length < 2 || !lines[0].equals("SMAP")) { //$NON-NLS-1$
			return;
		}
		// The second line names the generated file, e.g. XParser.java for class XParser.
		IFile javaFile = smapFile.getParent().getFile(new Path(lines[1]));
		ICompilationUnit unit = JavaCore.createCompilationUnitFrom(javaFile);
		if (unit == null || !unit.exists()) {
			return;
		}
		IPackageFragmentRoot root = (IPackageFragmentRoot) unit.getAncestor(IJavaElement.PACKAGE_FRAGMENT_ROOT);
		// The source folder's own output folder wins; if it has none, the project's default output
		// folder is used.
		IPath output = root.getRawClasspathEntry().getOutputLocation();
		if (output == null) {
			output = unit.getJavaProject().getOutputLocation();
		}
		IPackageDeclaration[] packages = unit.getPackageDeclarations();
		// In the default package the class file lies directly in the output folder.
		if (packages.length > 0) {
			output = output.append(packages[0].getElementName().replace('.', '/'));
		}
		// The class file is expected to be named after the Java file.
		String className = javaFile.getFullPath().removeFileExtension().lastSegment();
		IFile classFile = smapFile.getWorkspace().getRoot().getFile(output.append(className + ".class")); //$NON-NLS-1$
		if (!classFile.exists()) {
			return;
		}

		// ANTLR writes the bare grammar name as the path line after "+ 0 X.g"; prefix the folder.
		IPath folder = smapFile.getParent().getFullPath().removeFirstSegments(
				root.getResource().getFullPath().segmentCount());
		StringBuilder text = new StringBuilder();
		boolean pathLine = false;
		// Only the line following a "+ " line is prefixed, so "+ 0 X.g" followed by "X.g" gives
		// "p/X.g". The rewritten line never starts with "+ ".
		for (String line : lines) {
			if (pathLine && folder.segmentCount() > 0) {
				line = folder.append(line).toString();
			}
			pathLine = line.startsWith("+ "); //$NON-NLS-1$
			text.append(line).append('\n');
		}

		try {
			byte[] bytes = withSourceDebugExtension(classFile.readAllBytes(), text.toString());
			if (bytes != null) {
				// FORCE writes the file even when the workspace is out of sync with the file
				// system.
				classFile.setContents(new ByteArrayInputStream(bytes), IResource.FORCE, monitor);
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, AntlrStudioPlugin.getPluginId(), IStatus.OK,
					"Cannot read " + classFile.getFullPath(), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the class file with its SourceDebugExtension attribute (JVMS 4.7.11) set to smap, or
	 * null when it already carries exactly that text.
	 */
	static byte[] withSourceDebugExtension(byte[] classFile, String smap) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
		in.skipBytes(8); // magic, minor, major
		int poolCount = in.readUnsignedShort();
		int nameIndex = 0;
		// Constant pool entries are numbered from 1 to poolCount - 1.
		for (int i = 1; i < poolCount; i++) {
			switch (in.readUnsignedByte()) {
			case 1: // Utf8
				// readUTF reads a u2 length and modified UTF-8, which is the layout of a
				// CONSTANT_Utf8 entry. A later matching entry overrides an earlier one.
				if (ATTRIBUTE.equals(in.readUTF())) {
					nameIndex = i;
				}
				break;
			case 5: // Long and Double take two entries
			case 6:
				in.skipBytes(8);
				// The slot after a Long or Double has no entry of its own.
				i++;
				break;
			case 7: // Class, String, MethodType, Module, Package
			case 8:
			case 16:
			case 19:
			case 20:
				in.skipBytes(2);
				break;
			case 15: // MethodHandle
				in.skipBytes(3);
				break;
			default: // Integer, Float, the refs, NameAndType, Dynamic, InvokeDynamic
				in.skipBytes(4);
			}
		}
		// ByteArrayInputStream.available() gives the exact number of unread bytes, so this is the
		// offset just past the pool.
		int poolEnd = classFile.length - in.available();
		in.skipBytes(6); // access, this, super
		// Skips the interfaces, each a u2 index.
		in.skipBytes(2 * in.readUnsignedShort());
		for (int members = 0; members < 2; members++) { // fields, then methods
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				// Skips access flags, name index and descriptor index.
				in.skipBytes(6);
				int attributes = in.readUnsignedShort();
				for (int a = 0; a < attributes; a++) {
					in.skipBytes(2);
					// Each attribute is a u2 name index and a u4 length followed by that many
					// bytes.
					in.skipBytes(in.readInt());
				}
			}
		}
		int attributesStart = classFile.length - in.available();
		byte[] debug = smap.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream kept = new ByteArrayOutputStream();
		DataOutputStream keptOut = new DataOutputStream(kept);
		int keptCount = 0;
		int attributes = in.readUnsignedShort();
		for (int a = 0; a < attributes; a++) {
			int name = in.readUnsignedShort();
			byte[] info = new byte[in.readInt()];
			in.readFully(info);
			// Any existing SourceDebugExtension is dropped here, and a new one is appended after
			// the kept attributes.
			if (name == nameIndex) {
				// Equal content returns null, so the class file is not rewritten and no new build
				// is triggered.
				if (Arrays.equals(info, debug)) {
					return null;
				}
			} else {
				keptOut.writeShort(name);
				keptOut.writeInt(info.length);
				keptOut.write(info);
				keptCount++;
			}
		}

		// The 40 spare bytes cover a new pool entry (1 + 2 + 20 bytes) and the attribute header (6
		// bytes).
		ByteArrayOutputStream result = new ByteArrayOutputStream(classFile.length + debug.length + 40);
		DataOutputStream out = new DataOutputStream(result);
		out.write(classFile, 0, 8);
		// A new entry takes index poolCount. For example, with poolCount 120 the entries are 1 to
		// 119, the new one is 120, and 121 is written.
		out.writeShort(nameIndex == 0 ? poolCount + 1 : poolCount);
		// Copies the pool entries, which start after the u2 count at offset 10.
		out.write(classFile, 10, poolEnd - 10);
		if (nameIndex == 0) {
			out.writeByte(1);
			out.writeUTF(ATTRIBUTE);
			nameIndex = poolCount;
		}
		// Copies the class header, interfaces, fields and methods unchanged.
		out.write(classFile, poolEnd, attributesStart - poolEnd);
		out.writeShort(keptCount + 1);
		kept.writeTo(out);
		out.writeShort(nameIndex);
		out.writeInt(debug.length);
		out.write(debug);
		return result.toByteArray();
	}
}
