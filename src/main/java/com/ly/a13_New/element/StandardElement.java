package com.ly.a13_New.element;

public abstract class StandardElement {//有action和render
    public int value;

    public abstract void update();

    public abstract void render();
}
