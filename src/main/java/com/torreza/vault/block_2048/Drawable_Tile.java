/*
 * Holds and paints one tile of the field: a filled rounded rectangle with its number centred on
 * it. One Paint draws both the tile and its text, switching colour before each, and the text
 * position is computed from the tile rectangle when that is set. The value and grid coordinates
 * are stored for callers and are not used when drawing.
 */
package com.torreza.vault.block_2048;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Drawable_Tile {

    private int value;
    private int x,y;

    private float rx = 10;
    private float ry = 10;
    private int color = (0xffeee4da);
    private String numberText = "2";
    private int textSize = 100;
    private int textColor = (0xff776e65);

    /**
     * Shared by the fill and the text; onDraw resets its colour before each, so the last colour
     * used does not leak.
     */
    private final Paint paint = new Paint();
    private final RectF rectF;
    private float textX;//text center X
    private float textY;//text baseline Y

    public Drawable_Tile(){
        paint.setAntiAlias(true);//smooth drawing
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);//draw point text X is center
        rectF = new RectF();
    }

    public void onDraw(Canvas canvas){

        paint.setColor(color);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        paint.setColor(textColor);
        canvas.drawText(numberText, textX, textY, paint);

    }

    public void setTileRectF(RectF tileRectF){
        setTileRectF(tileRectF.left, tileRectF.top, tileRectF.right, tileRectF.bottom, true);
    }
    /**
     * With counttext false the rectangle moves but the number keeps its previous position.
     */
    public void setTileRectF(RectF tileRectF, boolean counttext){
        setTileRectF(tileRectF.left, tileRectF.top, tileRectF.right, tileRectF.bottom, counttext);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean countText){
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        //рассчитаем отцентрованную позицию числа
        if (countText) {
            textX = left + (right - left)/2f;
            // The baseline is 1.9/3 of the way down: a tile from y=0 to y=300 puts it at 190, with
            // the number centred on x.
            textY = top + (bottom - top) * 1.9f / 3f;
        }
    }

    public RectF getTileRectF(){
        // Returns a copy, so changes by the caller do not move the tile.
        return new RectF(rectF);
    }

    public void setColor(int color){
        this.color = color;
    }
    public void setTextColor(int textColor){
        this.textColor = textColor;
    }

    public void setRxRy(float rx, float ry){
        this.rx = rx;
        this.ry = ry;
    }

    public void setNumberText(String text){
        numberText = text;
    }

    public void setTextSize(int size){
        this.textSize = size;
        // The paint is updated at once, as onDraw never sets the text size itself.
        this.paint.setTextSize(textSize);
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
