/*
 * Another name the adapters use for ViewUtils (the row-child lookup); its static members are
 * ViewUtils'.
 */
package com.soldaren.ui.utils;

public class ViewFinder extends ViewUtils {
}
