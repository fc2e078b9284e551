package valbeVan.ui;

/**
 * Ids of the marker types the plug-in declares.
 */
public interface IASMarkersInfo {

	/*
	 * Persistent marker on a generated .java file: integer attributes grammarLine and
	 * generatedLine, one marker per pair of ANTLR's source map.
	 */
	String SourceMapMarker = "AntlrStudio.marker.SourceMap"; //$NON-NLS-1$
}
