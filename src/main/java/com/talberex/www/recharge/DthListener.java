/*
 * Marker type for the DTH page's data callback; adds no methods.
 */
package com.talberex.www.recharge;

import com.talberex.www.utils.DataListener;

public interface DthListener extends DataListener {

}
