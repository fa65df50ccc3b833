/*
 * Empty class; MultiDetailResult uses it only as a field type.
 */
package com.soldaren.util.cailing;

public class CailingConstants {
}
