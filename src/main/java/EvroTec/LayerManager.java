package EvroTec;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * LayerManager.append(Layer l)    ...Adds the Layer l to the end of the list
 * LayerManager.getLayerAt(int index)    ...Returns the Layer at the specified index
 * LayerManager.getSize()    ...Returns the number of Layers in this LayerManager
 * LayerManager.insert(Layer l, int index)    ...Inserts the Layer l to the Index
 * LayerManager.remove(Layer l)    ...Removes the Layer l from the LayerManager
 * LayerManager.setViewWindow(int x, int y, int width, int height)    ...Sets a view window
 * LayerManager.paint(Graphics g, int x, int y)    ...Paints the LayerManager
 */
public class LayerManager extends Vector {
	/**
	 * Index 0 is painted last, so it appears on top of every other layer.
	 */
	private int winX;
	private int winY;
	private int winW;
	private int winH;

	LayerManager() {
	// By default the view window is unbounded.
	setViewWindow(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

	void append(Layer l) throws NullPointerException {
	if(l == null) { throw new NullPointerException(); }
    // Removing first keeps each layer in the list at most once, so appending a layer already
    // present moves it to the end.
    remove(l);
    addElement(l);
	}

	Layer getLayerAt(int index) throws IndexOutOfBoundsException {
    if((index < 0) && (index >= getSize())) {
      throw new IndexOutOfBoundsException();
    }

    return (Layer)elementAt(index);
	}

	int getSize() {
		return size();
	}

	void insert(Layer l, int index) throws NullPointerException, IndexOutOfBoundsException {
	if((l == null)) { throw new NullPointerException(); }
    // A layer already in the list can go at most to its last place, so a bad index throws before
    // the layer is removed.
    if((index < 0) || (index > getSize() - (contains(l) ? 1 : 0))) {
      throw new IndexOutOfBoundsException();
    }

    // The index applies to the list after removal, so a layer that sat before index ends up one
    // slot further along.
    remove(l);
    insertElementAt(l, index);
	}

	void remove(Layer l) throws NullPointerException {
	if(l == null) { throw new NullPointerException(); }

    // The layer can appear several times. So we must remove all.
    while(removeElement(l) == true);
	}

	void setViewWindow(int x, int y, int width, int height) throws IllegalArgumentException {
	if((width < 0) || (height < 0)) { throw new IllegalArgumentException(); }
	winX = x; winY = y; winW = width; winH = height;
	}

	void paint(Graphics g, int x, int y) {
		// Recover current translation of graphics
		int saveX = g.getTranslateX();
		int saveY = g.getTranslateY();

		// Get the current clip
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		// The caller's clip is saved here because each layer's clip is the window within it.
		int clipH = g.getClipHeight();

		// Translate
		g.translate(x, y);

		// Paint all layers, starting from the end
		for(int i = getSize() - 1; i >= 0; i--) {
			// Save translation
			int tx = g.getTranslateX();
			// Saving the translation per layer stops one layer's translate from shifting the
			// layers painted after it.
			int ty = g.getTranslateY();

			// Limit graphics to window area
			g.setClip(clipX - x, clipY - y, clipW, clipH);
			g.clipRect(winX - x, winY - y, winW, winH);

			// Paint layer
			getLayerAt(i).paint(g);

			// Recover translation
			g.translate(-g.getTranslateX() + tx, -g.getTranslateY() + ty);
		}

		// Recover translation
		g.translate(-g.getTranslateX() + saveX, -g.getTranslateY() + saveY);

		// Recover clip
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
