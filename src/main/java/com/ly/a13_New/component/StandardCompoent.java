/*
 * Declares an abstract StandardElement subclass that adds no fields or methods of its own.
 */
package com.ly.a13_New.component;

import com.ly.a13_New.element.StandardElement;

public abstract class StandardCompoent extends StandardElement {


}
