package valbeVan.ui.highlighting.tokenStuff;

import org.eclipse.swt.graphics.RGB;

/**
 * Contains the information about {@link TextAttribute} to be applied to
 * each type of {@link Token}
 *
 * @see TokenCategorizer
 */
public final class TokenCategory {
	private RGB foreground;
	private RGB background;
	private int fontStyle;
	
	public void setBackground(RGB rgb) {
		this.background = rgb;
	}
	public void setForeground(RGB rgb) {
		this.foreground = rgb;
	}
	public TokenCategory(RGB foreground, RGB background, int fontStyle) {
		super();
		this.foreground = foreground;
		this.background = background;
		this.fontStyle = fontStyle;
	}
	/**
	 * Leaves both colors null and the font style 0, for values filled in later through the
	 * setters.
	 */
	public TokenCategory() {
		super();
	}
	public RGB getForeground() {
		return foreground;
	}
	public RGB getBackground() {
		return background;
	}
	public int getFontStyle() {
		return fontStyle;
	}
	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}
}
