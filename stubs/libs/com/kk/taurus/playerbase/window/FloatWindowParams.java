// Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: floating window settings.
package com.kk.taurus.playerbase.window;

public class FloatWindowParams {

    private int windowType;
    private int x;
    private int y;
    private int width;
    private int height;

    public FloatWindowParams setWindowType(int windowType) {
        this.windowType = windowType;
        return this;
    }

    public FloatWindowParams setX(int x) {
        this.x = x;
        return this;
    }

    public FloatWindowParams setY(int y) {
        this.y = y;
        return this;
    }

    public FloatWindowParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public FloatWindowParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWindowType() {
        return windowType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
