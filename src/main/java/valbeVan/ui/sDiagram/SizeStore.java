package valbeVan.ui.sDiagram;

/**
 * Constants
 */
@SuppressWarnings("boxing")
public final class SizeStore {
    /**
     * All sizes are in pixels.
     */
    public final static int tokenBorderWidth = 16; // border width for a token
    public final static int tokenBorderHeight = 4; // border height for a token

    public final static int ruleBorderWidth = 16; // border width for a rule
    public final static int ruleBorderHeight = 4; // border height for a rule

    public final static int tokenArcWidth = 6; // arc widt of the token box
    public final static int tokenArcHeight = 6; // arc height of the token box

    // Draw a connector
    public final static int connectorLen = 30; // length of a connector

    /**
     * Added only once per block that has more than one drawn alternative.
     */
    public final static int blockBeginConnectorLen = 20; // Width of the connector to begin a new block
    public final static int blockEndConnectorLen = 20; // Width of the connector to end a  block
    public final static int arrowWidth = 6; // width of a arrow

    // Box
    public final static int boxBorderH = 6;
    public final static int boxBorderW = 2;

    // Line

    public final static int initialLineSize = 10;
    public final static int endLineSize = 30;

    // Alternative
    public final static int altGap = 30; // arrow box y gap

    // Closure box
    public final static int closureArcWidth = 6; // arc width of the closure box
    public final static int closureArcHeight = 6; // arc height of the closure box
    public final static int closureSideWidth = 6; // width of the side line
    public final static int closureSideHeight = 10; // height of the side line
    public final static int closureDropHeight = 4; // drop height
}
