package valbeVan.ui.sDiagram;

/**
 * A plain x/y pair.
 */
public class Location {
    int x; // x location
    int y; // y location
}
