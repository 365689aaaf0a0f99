/*
 * Empty final class declaring no drawable resource identifiers.
 */
package com.galdanex.xxsl.mi;

public final class R$drawable {
}
