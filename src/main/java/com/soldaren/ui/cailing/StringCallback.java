/*
 * Callback that receives one string value, which the parameter names randKey.
 */
package com.soldaren.ui.cailing;

public interface StringCallback {
	void accept(String randKey);
}
