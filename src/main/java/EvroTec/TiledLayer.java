package EvroTec;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Games frequently have background elements that are static (do not appear to
 * move) with respect to the game character. These may be unanimated elements
 * such as mountains, trees, walls, or furniture. Since they do not move, they
 * can be displayed by a TiledLayer instance.
 */
public class TiledLayer extends Layer
{
	/**
	 * Cells are stored row by row at col + row * mapW. A value of 0 is empty, and 1..numTiles
	 * select image tiles.
	 */
	private int   mapW;
	private int   mapH;
    private int   tileW;
    private int   tileH;
    private int   imgW;
    private int   imgH;
    private int   t_tileW;
    private int   t_tileH;
    private int   numTiles;
	private int[] tilemap;

    /**
     * Creates a new TiledLayer with the specified dimensions (in number of tiles),
     * image and cell size.
     */
	public TiledLayer(int columns, int rows, Image image, int tileWidth, int tileHeight)
    	throws IllegalArgumentException, OutOfMemoryError {
        super(image);
        
        tileW = tileWidth;
        tileH = tileHeight;
        imgW = getWidth();
        imgH = getHeight();
        
        // Number of tiles across one row of the image.
        t_tileW = imgW / tileW;
        t_tileH = imgW / tileW;

        // The map is limited to 32767 cells.
        if((columns < 1) || (rows < 1) || (tileW < 1) || (tileH < 1) ||
          ((columns * rows) > 32767)  ||
          (imgW % tileW != 0) || (imgH % tileH != 0)) {
          throw new IllegalArgumentException();
        }

        // For example, a 64x32 image with 16x16 tiles gives 4 * 2 = 8, so the valid cell values
        // are 0..8.
        numTiles = (imgW / tileW) * (imgH / tileH);

        tilemap = new int[columns * rows];
        if(tilemap == null) { throw new OutOfMemoryError(); }

        mapW = columns;
        mapH = rows;

        // Every cell starts empty.
        fillCells(0, 0, columns, rows, 0);
    }

    /**
     * Fills a rectangular region of the map with the specified tile index.
     */
    public void fillCells(int col, int row, int width, int height, int tileIndex)
                          throws IndexOutOfBoundsException {
        // The index may equal numTiles because tile values are 1-based. A zero width or height
        // fills nothing.
        if((col < 0) || (row < 0) ||
           (col+width > mapW) || (row+height > mapH) ||
           (tileIndex > numTiles)) {
           throw new IndexOutOfBoundsException();
         }

         for(int j = row; j < row + height; j++) {
             for(int i = col; i < col + width; i++) {
                 tilemap[i + (j * mapW)] = tileIndex;
             }
         }
    }

    /**
     * Returns the index of the specified cell.
     */
    public int getCell(int col, int row) throws IndexOutOfBoundsException {
        if((col < 0) || (row < 0) || (col  >= mapW) || (row  >= mapH)) {
          throw new IndexOutOfBoundsException();
        }

        return tilemap[col + (row * mapW)];
    }

    public final int getCellHeight() {
        return tileH;
    }

    public final int getCellWidth() {
        return tileW;
    }

    public final int getColumns() {
        return mapW;
    }

    public final int getRows() {
        return mapH;
    }

    /**
     * Paints the tile map in the graphics context specified by <i> g</i>.
     */
    public final void paint(Graphics g) {
	int clipX0 = g.getClipX();
	int clipY0 = g.getClipY();
	int clipX1 = clipX0 + g.getClipWidth() - 1;
	int clipY1 = clipY0 + g.getClipHeight() - 1;

        int x = 0, y = 0;

        int tx = 0, ty = 0;

        // Painting starts at the first cell that can meet the clip, and each loop stops once a
        // cell's start passes the clip's far edge.
        int iMin = Math.max(0, (clipX0 - lX) / tileW);
        int jMin = Math.max(0, (clipY0 - lY) / tileH);
        int iMax = mapW;
        int jMax = mapH;

        int prevTile = 0;

        int testX0, testY0, testX1, testY1;

        //Determine which tiles to paint.
        y = lY + (jMin * tileH);
        for(int j = jMin; (j < jMax) && (y <= clipY1); j++, y += tileH) {
            x = lX + (iMin * tileW);

            for(int i = iMin; (i < iMax) && (x <= clipX1); i++, x += tileW) {
                int tile = getCell(i, j);

                // tile 0 is empty; other indices are 1-based
                if(tile != 0) {
                    tile--;
                     // With t_tileW 4 and 16-pixel tiles, cell value 6 becomes tile 5, giving tx =
                     // (5 % 4) * 16 = 16 and ty = (5 / 4) * 16 = 16.
                     tx = (tile % t_tileW) * tileW;
                     ty = (tile / t_tileH) * tileH;

                    //Limit graphics to perform clipping
                     testX0 = x;
                     testY0 = y;
                     testX1 = testX0 + tileW - 1;
                     testY1 = testY0 + tileH - 1;
                     // Each tile is clipped within the caller's clip, which comes back at the end.
                     g.setClip(clipX0, clipY0, clipX1 - clipX0 + 1, clipY1 - clipY0 + 1);
                     g.clipRect(testX0, testY0, testX1 - testX0 + 1, testY1 - testY0 + 1);
                    //Paint tile
                    g.drawImage(lImage, x - tx, y - ty, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setClip(clipX0, clipY0, clipX1 - clipX0 + 1, clipY1 - clipY0 + 1);
    }

    /**
     * Defines the tile that will be shown at the specified cell.
     */
    public void setCell(int col, int row, int tileIndex) throws IndexOutOfBoundsException {
        // The same rule applies as in fillCells: tileIndex may equal numTiles.
        if((col < 0) || (row < 0) || (col  >= mapW) || (row  >= mapH) || tileIndex > numTiles) {
            throw new IndexOutOfBoundsException();
        }

        tilemap[col + (row * mapW)] = tileIndex;
    }
}
