/*
 * Draws one rounded tile with a number label onto an Android Canvas. Callers place it with
 * setTileRectF, which also recomputes the label position unless calcText is false, and then call
 * onDraw. One Paint is reused for both the fill and the text, with its colour switched between
 * them. The value and x/y fields are only stored here; onDraw does not read them.
 */
package com.torreza.vault.dropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawableTileDn {
    private float rx = 10, ry=10;
    private int color = 0xffeee4da;
    private String numberText = "2";
    private int textSize = 100, textColor = 0xff776e65;
    /**
     * Keeps antialiasing, centre alignment and text size between draws; only the colour is reset
     * in each onDraw.
     */
    private final Paint paint = new Paint();
    private final RectF rectF;
    private float  textX, textY;
    private int value;
    private int x, y;

    public DrawableTileDn() {
        super();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        rectF = new RectF();
    }

    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        paint.setColor(textColor);
        canvas.drawText(numberText, textX, textY, paint);
    }
    public void setTileRectF(RectF rectF) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, true);
    }
    /**
     * Passing false keeps textX and textY from the last computation, so the label stays where it
     * was.
     */
    public void setTileRectF(RectF rectF, boolean calcText) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, calcText);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean calcText) {
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        if (calcText) {
            // centre horizontally; baseline a bit below the vertical middle
            textX = left + (right - left) / 2f;
            // For example, top 0 and bottom 300 give a baseline at 190.
            textY = top + (bottom - top) * 1.9f / 3;
        }
    }
    public RectF getTileRectF() {
        // Returns a copy, so callers cannot change the internal rectangle.
        return new RectF(rectF);
    }

    /**
     * Takes effect at the next onDraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setNumberText(String text) {
        this.numberText = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Applied to the paint at once, because onDraw never sets the text size.
        paint.setTextSize(textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
