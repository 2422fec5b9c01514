/*
 * Naming styles: PASCAL_CASE capitalizes every word, CAMEL_CASE every word except the first.
 */
package net.sf.norvonex;

public enum Capitalization {

	PASCAL_CASE, /* First Letter Of Each Word Uppercase */

	CAMEL_CASE /* first Letter Of Each Word uppercase except the first */
}
