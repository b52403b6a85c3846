/*
 * Callback that receives the skus of transactions restored as purchased.
 */
package com.soldatix.magnetter.external.purchases;

import com.badlogic.gdx.utils.Array;

public interface RestoreListener {

	void purchasesRestored(Array<String> purchases);

}
