package valbeVan.debug.views;

/**
 * Constants related to the interfaces with the antlr-debugee
 * support classes.
 */
interface IfaceConstants {
    
    /**
     * The trailing dot lets the names below be appended to form fully qualified interface names.
     */
    String packageName = "antlr.antlrStudio.ifaces."; 
    
    String IFACE_TEXTPROVIDER = packageName + "IASDbgTextProvider";
    
    String TREEPARSER_INTERFACE = packageName + "IASDebugTreeWalker";
    String PARSETREE_INTERFACE = packageName + "IASParseTreeProvider";
}
