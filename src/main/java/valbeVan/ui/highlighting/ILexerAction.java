package valbeVan.ui.highlighting;

import antlr.Token;

/**
 * Per scan: beginScanning, then for each line setLine, beginLineScanning, action for each token
 * and endLineScanning. shouldUpdate may follow a line, and endScanning comes last.
 */
public interface ILexerAction {
    /**
     * Method action.
     * 
     * @param token
     */
    void action(Token token);

    /**
     * Method setLine.
     * 
     * @param line
     */
    void setLine(int line);

    /**
     * Method beginScanning.
     */
    void beginScanning();

    /**
     * Method endScanning.
     */
    void endScanning();

    /**
     * Method beginLineScanning.
     */
    void beginLineScanning();

    /**
     * Method endLineScanning.
     */
    void endLineScanning();

    /**
     * Method shouldUpdate.
     * 
     * @return boolean
     */
    boolean shouldUpdate();
}
