/*
 * Declares a stateless class whose only member is a public no-argument constructor.
 */
package com.ly.a13_New.tools;

public class PublicTools
{

    public PublicTools()
    {
    }
}
