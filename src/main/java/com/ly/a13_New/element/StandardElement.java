/*
 * Abstract base: subclasses implement both resource hooks and share a public int field.
 */
package com.ly.a13_New.element;

public abstract class StandardElement {//加载和释放资源
    public int value;

    public abstract void loadResources();

    public abstract void releaseResources();
}
