package valbeVan;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Registry keys are the plugin id glued directly to an icon file name with no separator, and the
 * file itself sits under /icons/ without that prefix.
 */
public class ASImages {
	
	  /**
	   * The prefix for all known image and template names.  We remove this
	   * from an icon's file name to compute a simple name key for it.
	   */
	  private static final String NAME_PREFIX = AntlrStudioPlugin.getPluginId();

	  /**
	   * The length of NAME_PREFIX;
	   */
	  private static final int NAME_PREFIX_LENGTH = NAME_PREFIX.length();

	  /*
	   * The (plugin relative) base URL of all icons.
	   */
	  private static URL iconBaseURL= null;
	  
	 static {
		  // Runs when the class is first loaded, so the plugin instance must already exist. If the
		  // folder is absent, the base stays null and every icon URL fails.
		  iconBaseURL= AntlrStudioPlugin.getDefault().getBundle().getEntry("/icons/");//$NON-NLS-1$
	  }

	  /*
	   * View Menu ToolBar icon
	   */
	  public static String VIEW_MENU_ARROW = NAME_PREFIX + "view_menu.gif"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR standard rule declaration icon
	   */
	  public static String RULE = NAME_PREFIX + "ico2.png"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR parser icon
	   */
	  public static String PARSER = NAME_PREFIX + "pM.gif"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR treeParser icon
	   */
	  public static String TREEPARSER = NAME_PREFIX + "tpM.gif"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR parser rule icon
	   */
	  public static String PARSERRULE = NAME_PREFIX + "pR.gif"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR tree parser rule icon
	   */
	  public static String TREEPARSERRULE = NAME_PREFIX + "tR.gif"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR lexer rule icon
	   */
	  public static String LEXERRULE = NAME_PREFIX + "lR.gif"; //$NON-NLS-1$
	  
	  /*
	   * ANTLR lexer icon
	   */
	  public static String LEXER = NAME_PREFIX + "lM.gif"; //$NON-NLS-1$

	  /*
	   * ANTLR lexer main type icon
	   */
	  public static String TYPEONCE_LEXER = NAME_PREFIX + "l6.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR parser main type icon
	   */
	  public static String TYPEONCE_PARSER = NAME_PREFIX + "p14.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR tree parser main type icon
	   */
	  public static String TYPEONCE_TREEPARSER = NAME_PREFIX + "t14.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR Eclipse error decorator icon
	   */
	  public static String ERROR_DECORATOR = NAME_PREFIX + "error_co.gif";//$NON-NLS-1$
	  
	  /*
	   * ANTLR lexer wizard page imgae
	   */
	  public static String LEXER_WIZARD = NAME_PREFIX + "lexwiz.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR option keyword icon
	   */
	  public static String OPTIONS = NAME_PREFIX + "op2.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR tree parser symbol keyword icon
	   */
	  public static String ACTIONSYMB = NAME_PREFIX + "treeSymb.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR macro keyword icon
	   */
	  public static String MACRO = NAME_PREFIX + "macro.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR declaration block keyword icon
	   */
	  public static String DECLARE = NAME_PREFIX + "declare.png";//$NON-NLS-1$
	  
	  /*
	   * Enabled ANTLR parse tree view icon
	   */
	  public static String PARSETREE = NAME_PREFIX + "parseTree.png";//$NON-NLS-1$
	  
	  /*
	   * Disabled ANTLR parse tree view icon
	   */
	  public static String PARSETREE_DIS = NAME_PREFIX + "parseTree_dis.png";//$NON-NLS-1$
	  
	  /*
	   * ANTLR parse tree parent node icon 
	   */
	  public static String ASTPARENT = NAME_PREFIX + "astIco.gif";//$NON-NLS-1$
	  
	  /*
	   * ANTLR parse tree child node icon
	   */
	  public static String ASTCHILD = NAME_PREFIX + "astChild.gif";//$NON-NLS-1$
	  
	  /*
	   * Enabled ANTLR ast view icon
	   */
	  public static String RULEAST = NAME_PREFIX + "ruleAst.png";//$NON-NLS-1$
	  
	  /*
	   *  Disabled ANTLR ast view icon
	   */
	  public static String RULEAST_DIS = NAME_PREFIX + "ruleAst_dis.png";//$NON-NLS-1$
	  
	  /*
	   * helper icon for item type
	   */
	  public static String HELPICO = NAME_PREFIX + "help.gif";//$NON-NLS-1$
	  
	  /*
	   * key icon for the text consume view
	   */
	  public static String TEXTCONSUMEVIEWKEY = NAME_PREFIX + "key.png";//$NON-NLS-1$
	  
	  /*
	   * title description icon for protected items
	   */
	  public static String PROTECTED = NAME_PREFIX + "protected.gif";//$NON-NLS-1$
	  
	  /*
	   * digest key icon for parse tree
	   */
	  public static String SYNDIGKEY = NAME_PREFIX + "digKey.png";//$NON-NLS-1$
	          
		/**
		 * Returns the image associated with the given key in the Antlr Studio plugin's image
		 * registry.
		 * 
		 * @param key
		 *            the image's key
		 * @return the image or <code>null</code> if there is none
		 */
	  	public static Image get(String key) {
	  		// The registry creates the image on first request and owns it, so callers must not
	  		// dispose it.
	  		return AntlrStudioPlugin.getDefault().getImageRegistry().get(key);
	  	}

		/**
		 * Returns the image descriptor associated with the given key in the plugin's image
		 * registry.
		 * 
		 * @param key
		 *            the image's key
		 * @return the image descriptor or <code>null</code> if there is none
		 */
		public static ImageDescriptor getDescriptor(String key) {
			return AntlrStudioPlugin.getDefault().getImageRegistry().getDescriptor(key);
		}
		
		/**
		 * Registers all the images used in Antlr Studio.
		 * 
		 * @param reg
		 *            the image registry to initialize
		 */
		static void initializeImageRegistry(ImageRegistry reg) {
			// Only keys listed here are registered; any other key makes get and getDescriptor
			// return null.
			createManaged(VIEW_MENU_ARROW, reg);
			createManaged(RULE, reg);
			createManaged(PARSER, reg);
			createManaged(LEXER, reg);
			createManaged(PARSERRULE, reg);
			createManaged(TREEPARSERRULE, reg);
			createManaged(LEXERRULE, reg);
			createManaged(ERROR_DECORATOR, reg);
			createManaged(TREEPARSER, reg);
			createManaged(TYPEONCE_LEXER, reg);
			createManaged(TYPEONCE_PARSER, reg);			
			createManaged(TYPEONCE_TREEPARSER, reg);
			createManaged(LEXER_WIZARD, reg);
			createManaged(OPTIONS, reg);
			
			createManaged(ACTIONSYMB, reg);
			createManaged(MACRO, reg);
			
			createManaged(DECLARE, reg);
			createManaged(PARSETREE, reg);
			createManaged(ASTPARENT, reg);
			createManaged(ASTCHILD, reg);
			createManaged(PARSETREE_DIS, reg);
			createManaged(RULEAST, reg);
			createManaged(RULEAST_DIS, reg);
			
			createManaged(TEXTCONSUMEVIEWKEY, reg);
			createManaged(PROTECTED, reg);
			
			createManaged(HELPICO, reg);
			createManaged(SYNDIGKEY, reg);
			
		}
		
		/*
		 * Helper method to build an icon file URL
		 */
		private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
			   // A missing icon folder is reported as a malformed URL, which every caller catches
			   // and logs, so the icon is simply absent.
			   if (iconBaseURL == null)
			      throw new MalformedURLException();
			   else   
			   {
				   StringBuffer buffer = new StringBuffer();
				   if (prefix!=null)
				   {
				      buffer.append(prefix);
				      buffer.append('/');
				   }
				   buffer.append(name);
				   // Resolved relative to the base, which ends in "/". For example "pM.gif" gives
				   // .../icons/pM.gif, and prefix "x" gives .../icons/x/pM.gif.
				   return new URL(iconBaseURL, buffer.toString());
			   }
		}
		
		/**
		 * Expects three variants of the icon directly in /icons/. For "run.gif" these are drun.gif
		 * (disabled), hrun.gif (hover) and erun.gif (enabled).
		 */
		public static void setActionImageDescriptors(IAction action, String iconName) {
			try {
				ImageDescriptor id = ImageDescriptor.createFromURL(makeIconFileURL(null, "d"+iconName)); //$NON-NLS-1$
				if (id != null)
					action.setDisabledImageDescriptor(id);

				id = ImageDescriptor.createFromURL(makeIconFileURL(null, "h"+iconName)); //$NON-NLS-1$
				if (id != null)
					action.setHoverImageDescriptor(id);

				id = ImageDescriptor.createFromURL(makeIconFileURL(null, "e"+iconName)); //$NON-NLS-1$
				if (id != null)
					action.setImageDescriptor(id);
			} catch (MalformedURLException e) {
				// The only failure is a missing base folder, so either all three descriptors are
				// set or none are.
				AntlrStudioPlugin.log(e);
			}
		}

		private static void createManaged(String name, ImageRegistry reg) {
			createManaged(null, name, reg);
		}
		
		private static void createManaged(String prefix, String name, ImageRegistry reg) {
			try {
				// name without prefix
				String key = name.substring(NAME_PREFIX_LENGTH);
				// The full prefixed name is the registry key; the stripped name is the file
				// loaded.
				reg.put(name, ImageDescriptor.createFromURL(makeIconFileURL(prefix, key )));
			} catch (MalformedURLException e) {
				AntlrStudioPlugin.log(e);
			}
		}

}
