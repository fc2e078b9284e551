package valbeVan.ui.sDiagram;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Holds an SWT GC for drawing; setGC must be called before any draw method. Owns the colours it
 * creates and frees them in dispose().
 */
public class DrawingEngine {
	private GC gc;
	private final Color tokenBack = new Color(Display.getDefault(), new RGB(229,
			229, 229));
	private final Color tokenBorder = new Color(Display.getDefault(), new RGB(
			160, 160, 160));
	private final Color ruleBackH = new Color(Display.getDefault(), new RGB(
			194, 228, 234));
	private final Color ruleBorderH = new Color(Display.getDefault(), new RGB(
			124, 194, 198));
	/**
	 * System colours are not disposed; dispose() leaves out ruleBack, boundingBoxColor and
	 * closureColor.
	 */
	private final Color ruleBack = Display.getDefault().getSystemColor(
			SWT.COLOR_WHITE);
	private final Color ruleBorder = new Color(Display.getDefault(), new RGB(
			192, 192, 192));
	private final Color tokenBackH = new Color(Display.getDefault(), new RGB(
			254, 187, 191));
	private final Color tokenBorderH = new Color(Display.getDefault(), new RGB(
			235, 98, 139));
	private final Color boundingBoxColor = Display.getDefault()
			.getSystemColor(SWT.COLOR_BLACK);
	private final Color boundingBoxColorH = new Color(Display.getDefault(),
			new RGB(221, 173, 11));
	private final Color closureColor = Display.getDefault().getSystemColor(
			SWT.COLOR_BLACK);
	private final Color closureColorH = new Color(Display.getDefault(), new RGB(
			59, 87, 166));

	public void setGC(GC g) {
		gc = g;
	}

	/**
	 * Draws the bounding box of a rule block in the specified position and size.
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param selected if true, it will be drawn red
	 * @param highlight the mouse is over the element
	 */
	public void drawBoundingBox(	int x,
									int y,
									int w,
									int h, 
									boolean selected, 
									boolean highlight) {
		gc.setLineStyle(SWT.LINE_DOT);
		if (!selected) {
			gc.setForeground(this.getBoundingBoxColor(highlight));
		} else {
			gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		}
		gc.drawRectangle(x, y, w, h);
	}

	public void drawVerticalLine(int x, int y, int h) {
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawLine(x, y, x, y + h);
	}
	
	public void drawRuleRef(String rule, int x, int y, DigInfo di, boolean h) {
		di.setX(x);
		di.setY(y);
		
		int width = di.getWidth();
		int height = di.getHeight();
		
		// We want it drawn vertically centered on the path we're drawing
		int drawY  = y - height/2;
		di.setHighestY(drawY);

		if (di.isOptional) {
			gc.setLineStyle(SWT.LINE_DOT);
		} else {
			gc.setLineStyle(SWT.LINE_SOLID);
		}
		
		gc.setBackground(this.getRuleBack(h));
		gc.fillRectangle(x, drawY, width, height);
		
		gc.setForeground(this.getRuleBorder(h));
		gc.drawRectangle(x, drawY, width, height);

		drawText(rule, FontStore.ruleFont, x + 8, drawY + 2);
	}
	/**
	 * Draws a horizontal line to connect two elements and place an arrow at the
	 * end to show direction.
	 * 
	 * @param x
	 * @param y
	 * @param width
	 */
	public void drawForwardConnector(int x, int y, int width) {
		drawHorizontalLine(x, y, width);
		// The arrow tip sits 1 pixel past the end of the line, with its 6 pixel body over the last
		// part of the line.
		drawArrow(x + width + 1, y, Direction.FORWARD);
	}

	/**
	 * Draws a simple thin horizontal line
	 * 
	 * @param x
	 * @param y
	 * @param width
	 */
	public void drawHorizontalLine(int x, int y, int width) {
		// Reset colour and style to make sure they are right
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.drawLine(x, y, x + width, y);
	}

	public void drawTokenRef(String token, int x, int y, DigInfo di, boolean h) {
		di.setX(x);
		di.setY(y);

		int width = di.getWidth();
		int height = di.getHeight();
		// We want it drawn vertically centered on the path we're drawing
		int drawY  = y - height/2;
		di.setHighestY(drawY);
		if (di.isOptional) {
			gc.setLineStyle(SWT.LINE_DOT);
		} else {
			gc.setLineStyle(SWT.LINE_SOLID);
		}
		
		gc.setBackground(this.getTokenBack(h));
		gc.fillRoundRectangle(x, drawY, width, height, 3, 3);
		
		gc.setForeground(this.getTokenBorder(h));
		gc.drawRoundRectangle(x, drawY, width, height, SizeStore.tokenArcWidth, SizeStore.tokenArcHeight);

		drawText(token, FontStore.tokenFont, x + 8, drawY + 2);
	}

	private void drawText(String text, Font font, int x, int y) {
		gc.setFont(font);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawString(text, x, y, true);
	}

	/**
	 * Draws a 6 pixels tall, 6 pixels wide solid filled triangle pointing down, up, left or right
	 * according to the Direction parameter
	 * 
	 * @param xCenterPosition
	 * @param yCenterPosition
	 * @param direction
	 *        Can be Direction.FORWARD, Direction.BACKWARD, Direction.UP or Direction.DOWN
	 */
	private void drawArrow(int xCenterPosition, int yCenterPosition, Direction direction) {
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		int points[] = new int[6];
		// Each case determine the 6 points which define the arrow using center
		// position and direction
		switch (direction) {
		case FORWARD:
			// first point, tip of the triangle
			points[0] = xCenterPosition;
			points[1] = yCenterPosition;
			// second point, lower back corner of the triangle
			points[2] = xCenterPosition - 6;
			points[3] = yCenterPosition + 3;
			// third point, upper back corner of the triangle
			points[4] = xCenterPosition - 6;
			points[5] = yCenterPosition - 3;
			break;
		case BACKWARD:
			points[0] = xCenterPosition;
			points[1] = yCenterPosition;
			points[2] = xCenterPosition + 6;
			points[3] = yCenterPosition + 3;
			points[4] = xCenterPosition + 6;
			points[5] = yCenterPosition - 3;
			break;
		case UP:
			points[0] = xCenterPosition;
			points[1] = yCenterPosition;
			points[2] = xCenterPosition + 3;
			points[3] = yCenterPosition + 6;
			points[4] = xCenterPosition - 3;
			points[5] = yCenterPosition + 6;
			break;
		case DOWN:
			points[0] = xCenterPosition;
			points[1] = yCenterPosition;
			points[2] = xCenterPosition + 3;
			points[3] = yCenterPosition - 6;
			points[4] = xCenterPosition - 3;
			points[5] = yCenterPosition - 6;
			break;
		}
		gc.fillPolygon(points);
	}

	/**
	 * If there is a closure operator (*), this will draw lines around the
	 * operands to indicate the zero or more possibilites
	 * 
	 * @param width
	 *        total width of DigInfo
	 * @param yFirst
	 *        y position of the first DigInfo of the atom to enclose
	 * @param yLast
	 *        y position of the last DigInfo of the atom to enclose
	 * @param totalH
	 *        total height od DigInfo (of the atom to enclosed?)
	 */
	public void drawClosureLine(int x, 
								int yFirst, 
								int width, 
								int yLast, 
								int totalH, 
								boolean h) {
		gc.setForeground(this.getClosureColor(h));
		gc.setLineStyle(SWT.LINE_SOLID);

		int arcWidth = SizeStore.closureArcWidth;
		int arcHeight = SizeStore.closureArcHeight;
		int arcVOffset = arcWidth/2;
		int arcHOffset = arcHeight/2;
		
		// Start on the left, draw the first straight line over top what
		// should be the token
		gc.drawLine(x, yFirst, x + 6 - arcVOffset, yFirst);
		// Then draw the upper left corner
		gc.drawArc(x + 6 - arcWidth, yFirst, arcWidth, arcHeight, 0, 90);
		// Hideous constant that probably breaks with functions that have a lot
		// of literals in them
		int yLoop = yFirst + totalH + 4;
		// Draw the straight line down the left hand side of the *
		gc.drawLine(x + 6, yFirst + arcHOffset, x + 6, yLoop);
		// Draw the lower left corner
		gc.drawArc(x + 6 - arcWidth, yLoop - arcHOffset, arcWidth, arcHeight,
				270, 90);
		// There goes the bottom of the * box
		gc.drawLine(x + 6 - arcHOffset, yLoop + arcHOffset, width - 6 + arcHOffset,
				yLoop + arcHOffset);
		// The lower right corner is drawn here
		gc.drawArc(width - 6, yLoop - arcHOffset, arcWidth, arcHeight,
				180, 90);
		// NOTE: The lines defining the arrow are magic constants which have the
		// same relationship to the box as they do almost no matter the box
		// size. Try not to change them.
		drawArrow(width - 6 + arcHOffset + (x + 6 - (width - 6 + arcHOffset)) / 2 - 2,
				yLoop + arcHOffset, Direction.BACKWARD);
		// Draw the final line to the right of the closure operator, going back
		// up
		gc.drawLine(width - 6, yLoop, width - 6,
				yLast - arcHOffset + 6);
		// Draw the upper right corner
		gc.drawArc(width - 6, yLast, arcWidth, arcHeight, 90, 90);
		// Draw the top of the closure box
		gc.drawLine(width - 6 + arcHOffset, yLast, width, yLast);
	}
	
	private Color getTokenBack(boolean highlight) {
		if (highlight) {
			return tokenBackH;
		} else {
			return tokenBack;
		}
	}
	private Color getTokenBorder(boolean highlight) {
		if (highlight) {
			return tokenBorderH;
		} else {
			return tokenBorder;
		}
	}
	private Color getClosureColor(boolean highlight) {
		if (highlight) {
			return closureColorH;
		} else {
			return closureColor;
		}
	}
	private Color getRuleBack(boolean highlight) {
		if (highlight) {
			return ruleBackH;
		} else {
			return ruleBack;
		}
	}
	private Color getRuleBorder(boolean highlight) {
		if (highlight) {
			return ruleBorderH;
		} else {
			return ruleBorder;
		}
	}

	private Color getBoundingBoxColor(boolean highlight) {
		if (highlight) {
			return boundingBoxColorH;
		} else {
			return boundingBoxColor;
		}
	}
	
	public void dispose() {
		tokenBack.dispose();
		tokenBorder.dispose();
		tokenBackH.dispose();
		tokenBorderH.dispose();
		ruleBorder.dispose();
		ruleBorderH.dispose();
		ruleBackH.dispose();
		// ruleBack doesn't need to be disposed, since it uses one of the
		// built-in system colours
		boundingBoxColorH.dispose();
		closureColorH.dispose();
	}
}
