package valbeVan.ui.prefs;

import valbeVan.ui.build.builders.AntlrGrammarBuilder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Project property configurator for interfacing between the ui and the Antlr preferences
 */
public class ProjectPropertyConfig {
	
	/** Type of property */
	private enum PropertyType { DEBUG, WARNING }

	/**
	 * Gets the debug property
	 * @param project the project to get the property of
	 * @return the debug property
	 * @throws CoreException
	 */
	public static boolean getDebugProperty(IProject project) throws CoreException {
		// Any stored text other than "true", ignoring case, reads as false.
		return Boolean.parseBoolean(getPropertyString(project, PropertyType.DEBUG));
	}
	
	/**
	 * Gets the warning property
	 * @param project the project to get the property of
	 * @return the warning property
	 * @throws CoreException
	 */
	public static boolean getWarningProperty(IProject project) throws CoreException {
		return Boolean.parseBoolean(getPropertyString(project, PropertyType.WARNING));
	}
	
	/**
	 * Gets the persistant string value of a property, sets default as true if its not set
	 * @param project the project
	 * @param type the type of property
	 * @return the string representation
	 * @throws CoreException
	 */
	private static String getPropertyString(IProject project, PropertyType type) throws CoreException {
		// Each PropertyType must set name here. A new enum value without a case leaves it null
		// when it reaches getPersistentProperty.
		QualifiedName name = null;
		switch (type) {
		case DEBUG:
			name = AntlrGrammarBuilder.GEN_DEBUG;
			break;
		case WARNING:
			name = AntlrGrammarBuilder.CLEAN_WARNINGS;
			break;
		}
		String result = project.getPersistentProperty(name);
		// A missing property is written back as "true", so the first read both returns the default
		// and persists it. A read can therefore also fail in setPersistentProperty.
		if (result == null) {
			result = Boolean.toString(true);
			project.setPersistentProperty(name, result);
		}
		return result;
	}
}
