package EvroTec;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for image-backed layers. setWidth and setHeight can shrink the visible size but never
 * exceed the size of the image passed to the constructor.
 */
public abstract class Layer {
	protected int    lX;
	protected int    lY          = 0;
	protected int    lWidth;
	protected int    lHeight;
	protected int    lWmax;
	protected int    lHmax;
	protected Image  lImage;
	protected boolean lIsVisible;

	/**
	 * This constructor is defined as protected to ensure no instances are
	 * created except through the instantiable subclasses.
	 */
	protected Layer(Image image) throws NullPointerException {
		lX        = 0;
		lIsVisible = true;

		setLayerImage(image); // can throw NullPointerException

		// These limits come from the first image only; later calls to setLayerImage do not change
		// them.
		lWmax = getWidth();
		lHmax = getHeight();
	}

	/**
	 * Returns the <i>lImage</i> image.
	 */
	protected Image getLayerImage() {
		return lImage;
	}

	/**
	 * Sets the <i>lImage</i> image to be used by the layer.
	 */
	protected void setLayerImage(Image image) throws NullPointerException {
		if (image == null) {
			throw new NullPointerException();
		}

		// Replacing the image resets the width and height to the new image's full size.
		lImage  = image;
		lWidth  = lImage.getWidth();
		lHeight = lImage.getHeight();
	}

	public final int getHeight() {
			return lHeight;
	}

	public final int getWidth() {
			return lWidth;
	}

 	public final int getX() {
			return lX;
	}

 	public final int getY() {
			return lY;
	}

	public final boolean isVisible() {
			return lIsVisible;
	}

	/**
	 * Moves relative to the current position, whereas setPosition sets it absolutely.
	 */
	public void move(int dx, int dy) {
		lX += dx;
		lY += dy;

	}

	/**
	 * Paints the layer in the specified <i>g</i> context.
	 */
	public abstract void paint(Graphics g);

	public void setHeight(int height) throws IllegalArgumentException {
		if ((height >= 0) && (height <= lHmax)) {
			lHeight = height;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public void setWidth(int width) throws IllegalArgumentException {
		if ((width >= 0) && (width <= lWmax)) {
			lWidth = width;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Defines the position of the layer.
	 */
 	public void setPosition(int x, int y) {
		lX = x;
		lY = y;
	}

 	/**
	 * Defines the visibility of the layer.
	 */
 	public void setVisible(boolean visible) {
		lIsVisible = visible;
	}
}
