package EvroTec;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A layer that shows one frame out of an image divided into equally sized
 * frames. Frames can be played in a custom sequence, and a collision
 * rectangle is used to test overlap with other sprites or images.
 */
public class Sprite extends Layer
{
	/**
	 * Frames are numbered row by row across the image, framePerW to a row. For example, a 96x64
	 * image with 32x32 frames has framePerW 3 and nImages 6.
	 */
	private int frameW, frameH;
	private int framePerW;
	private int nImages;
	private int[] frameSeq;
	private int currFrame;
	private int trans;
	private int refX;
	private int refY;
	private int collX;
	private int collY;
	private int collW;
	private int collH;

	/**
	 * Creates a new Sprite based on a single-frame image, as if it were a
	 * multiframe image with a single frame.
	 */
	public Sprite(Image image)
	{
        // The super constructor sets lWidth and lHeight to the whole image, not to a single frame.
        super (image);

		// Set image
		setImage(image, image.getWidth(), image.getHeight());
		// A null sequence means frames play in raw image order.
		setFrameSequence(null);

		// Layer properties
		lIsVisible = true;
		lY     = 0;
		lX     = 0;

		// Collision rectangle
		defineCollisionRectangle(0, 0, lWidth, lHeight);
	}

	/**
	 * Creates a new Sprite based on a multiframe image.
	 */
	public Sprite(Image image, int frameWidth, int frameHeight)
	{
        super(image);

		// Set image
		setImage(image, frameWidth, frameHeight);
		setFrameSequence(null);

		// Layer properties
		lIsVisible = true;
		lY     = 0;
		lX     = 0;

		// Collision rectangle
		defineCollisionRectangle(0, 0, frameW, frameH);
	}

	/**
	 * Determines whether the rectangle of the image placed at (x, y) overlaps
	 * this sprite's collision rectangle. <i>pixelLevel</i> is ignored.
	 */
	boolean collidesWith(Image image, int x, int y, boolean pixelLevel) {
        // The image rectangle is taken at (x, y) at full size; the reference pixel applies only to
        // this sprite.
        return isCollision(x, y, image.getWidth(), image.getHeight());
	}

	/**
	 * Determines whether the collision rectangles of two Sprites overlap.
	 */
	 boolean collidesWith(Sprite s, boolean pixelLevel) {
        // Each collision rectangle in screen coordinates is position minus reference pixel plus
        // collision offset.
        return isCollision(s.lX + s.collX - s.refX, s.lY + s.collY - s.refY, s.collW, s.collH);
	}

    private boolean isCollision(int x0, int y0, int xw, int yh)
    {
        int tempX = this.collX + this.lX - this.refX;
        int tempY = this.collY + this.lY - this.refY;
        // Edges are inclusive: the rectangles collide only if they share a pixel. A 5-wide box at
        // x 10 covers 10..14, so a box starting at 15 does not collide.
        if( ((x0 + xw - 1) >= tempX) &&
            ((y0 + yh - 1) >= tempY) &&
            (x0 <= (tempX + this.collW - 1)) &&
            (y0 <= (tempY + this.collH - 1)) )
        {
            return true;
        } else {
            return false;
        }
    }


	/**
	 * Defines the sprites collision rectangle.
	 */
	void defineCollisionRectangle(int x, int y, int width, int height) {
		if(width <= 0 && height <= 0) { throw new IllegalArgumentException(); }

		collX = x;
		collY = y;
		collW = width;
		collH = height;
	}

	/**
	 * Defines the reference pixel.
	 */
	void defineReferencePixel(int x, int y) {
		refX = x;
		refY = y;
	}

	/**
	 * Returns the current frame, indexed as frame sequence
	 */
	int getFrame() {
		return currFrame;
	}

	/**
	 * Returns the number of frames in this sprite's frame sequence.
	 */
	int getFrameSequenceLength() {
		// Without a sequence, the length is the raw frame count.
		return frameSeq == null ? nImages : frameSeq.length;
	}

	/**
	 * Returns the number of frames in the raw image.
	 */
	int getRawFrameCount() {
		return nImages;
	}

	int getRefPixelX() {
		return refX;
	}

	int getRefPixelY() {
		return refY;
	}

	/**
	 * Sets the current frame. If the frame sequence is undefined, the index
	 * specifies the frame in the raw frame image; otherwise it specifies the
	 * index within the frame sequence.
	 */
	void setFrame(int sequenceIndex) throws IndexOutOfBoundsException {
		if(sequenceIndex < 0 || sequenceIndex >= getFrameSequenceLength()) { throw new IndexOutOfBoundsException(); }
		currFrame = sequenceIndex;
	}

	/**
	 * Animates this sprite's cycle of frames by advancing one frame in the sequence.
	 */
	void nextFrame() {
		// Wraps past the last frame back to 0.
		if(++currFrame >= getFrameSequenceLength()) {
			currFrame = 0;
		}
	}

	/**
	 * Animates this sprite's cycle of frames by stepping back one frame in the sequence.
	 */
	void prevFrame() {
		// Wraps before frame 0 to the last frame.
		if(--currFrame < 0) {
			currFrame = getFrameSequenceLength() - 1;
		}
	}

	/**
	 * Sets the order in which frames should be shown.
	 */
	void setFrameSequence(int[] sequence)
	throws ArrayIndexOutOfBoundsException, IllegalArgumentException {
		if(sequence == null) { frameSeq = null; return; }
		if(sequence.length < 1) { throw new IllegalArgumentException(); }
		for(int i = 0; i < sequence.length; i++) {
			if(sequence[i] < 0 || sequence[i] >= nImages) { throw new ArrayIndexOutOfBoundsException(); }
		}

		frameSeq = new int[sequence.length];
		// Copying the array means later changes to the caller's array have no effect. Setting a
		// sequence also restarts it at its first entry.
		System.arraycopy(sequence, 0, frameSeq, 0, sequence.length);
		currFrame = 0;
	}

	/**
	 * Sets the image to be used by this sprite.
	 */
	void setImage(Image img, int frameWidth, int frameHeight)
	throws NullPointerException, IllegalArgumentException {
		if(img == null) { throw new NullPointerException(); }
		if(frameWidth < 1 || frameHeight < 1 || img.getWidth() % frameWidth != 0 || img.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException();
		}
		setLayerImage(img);

		// getWidth() is the full image width here because setLayerImage has just run. For example,
		// (96 / 32) * (64 / 32) = 6.
		int t_nImages = (getWidth() / frameWidth) * (getHeight() / frameHeight);

		// Only a drop in frame count resets the current frame and the sequence; a larger count
		// keeps them.
		if(t_nImages < nImages) {
			currFrame = 0;
			frameSeq  = null;
		}

		nImages = t_nImages;
		frameW  = frameWidth;
		frameH  = frameHeight;
		framePerW = getWidth() / frameW;
	}

	/**
	 * Sets the position of the reference pixel of the sprite.
	 */
	void setRefPixelPosition(int x, int y) {
		// This sets the point where the reference pixel lands, and paint subtracts refX and refY
		// from it.
		lX = x;
		lY = y;
	}

	/**
	 * Sets the transform mode.
	 */
	void setTransform(int transform) throws IllegalArgumentException {
		if(transform < 0 || transform > 7) {
			throw new IllegalArgumentException();
		}
		trans = transform;
	}

	/**
	 * Paints the current frame of the sprite in the graphics context
	 * specified by parameter g, with the reference pixel at the sprite's
	 * position.
	 */
	public void paint(Graphics g)
	{
		if(lIsVisible == false) { return; }

		int clipX0 = g.getClipX();
		int clipY0 = g.getClipY();
		int clipX1 = clipX0 + g.getClipWidth()  - 1;
		int clipY1 = clipY0 + g.getClipHeight() - 1;

		int testX0, testY0, testX1, testY1;

		testX0 = lX - refX; // Position x of the sprite
		testY0 = lY - refY; // Position y of the sprite
		testX1 = testX0 + frameW - 1;
		testY1 = testY0 + frameH - 1;

        // The clip is narrowed to the frame rectangle, and the caller's clip comes back on return.
        g.clipRect(testX0, testY0, testX1 - testX0 + 1, testY1 - testY0 + 1);

        // How obtain the number of frame
        int coef;

        if(frameSeq != null) {
            coef = frameSeq[currFrame];
        } else {
            coef = currFrame;
        }

        // Calculate the translation to obtain the frame
        int tx = (frameW * (coef % framePerW));
        // Frame 4 with framePerW 3 and 32x32 frames gives tx 32 and ty 32.
        int ty = (frameH * (coef / framePerW));

        // Translate
        g.translate(-tx, -ty);

        // Paint the frame
        g.drawImage(lImage,
                    lX - refX,
                    lY - refY,
                    Graphics.TOP | Graphics.LEFT);

        // Recover translation
        g.translate(tx, ty);

        // Recover clip
        g.setClip(clipX0, clipY0, clipX1 - clipX0 + 1, clipY1 - clipY0 + 1);
	}
}
