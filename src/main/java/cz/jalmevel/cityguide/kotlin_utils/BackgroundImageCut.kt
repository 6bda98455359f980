/*
 * Decodes a drawable resource once, when the object is built, and cuts it into a grid of tile
 * bitmaps. The tiles are stored in a map keyed "col;row", and the indexed get operator reads them
 * back. The constructor runs only the centred square-tile cut, and both cut methods write into the
 * same map.
 */
package cz.jalmevel.cityguide.kotlin_utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import cz.jalmevel.cityguide.Application

class BackgroundImageCut {

    val map = HashMap<String, Bitmap>()
    val columns: Int
    val rows: Int

    constructor(imageRes: Int, columns: Int, rows: Int) {
        val ctx = Application.App.getContext()
        this.columns = columns
        this.rows = rows
        val image = BitmapFactory.decodeResource(ctx.resources, imageRes)

        // If decoding returns null, no tiles are made and every get returns null.
        image?.let { bmp ->
            splitBitmapNotStretchCetered(bmp, this.rows, this.columns)
        }

    }

    /**
     * Returns null for any position outside the grid, or when nothing was cut.
     */
    operator fun get(col: Int, row: Int): Bitmap? {
        return map["$col;$row"]
    }

    fun splitBitmap(bitmap: Bitmap, rows: Int, columns: Int) {
        if (columns != 0 && rows != 0) {
            // Integer division drops leftover pixels: a width of 1001 with four columns gives
            // 250-pixel tiles and leaves the last pixel column uncut.
            val w = bitmap.width / columns
            val h = bitmap.height / rows
            for (col in 0..columns - 1) {
                for (row in 0..rows - 1) {
                    val key = "$col;$row"
                    val piece = Bitmap.createBitmap(bitmap, col * w, row * h, w, h)
                    map[key] = piece
                }
            }
        }
    }

    // Cuts square tiles sized by the image height, taken from the horizontal centre of the image
    fun splitBitmapNotStretchCetered(bitmap: Bitmap, rows: Int, columns: Int) {
        if (columns != 0 && rows != 0) {
            val h = bitmap.height / rows
            val w = h
            val realWidth = w * columns
            // Example: a 1000x600 image with three rows and four columns gives 200-pixel tiles and
            // an 800-pixel strip, so offset is 100 and tile (2;1) starts at x 500, y 200.
            val offset = (bitmap.width - realWidth) / 2

            for (col in 0..columns - 1) {
                for (row in 0..rows - 1) {
                    val key = "$col;$row"
                    val piece = Bitmap.createBitmap(bitmap, offset + col * w, row * h, w, h)
                    map[key] = piece
                }
            }
        }
    }
}
