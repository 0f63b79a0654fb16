/*
 * Marker interface that adds nothing to DataListener; implementers take on only its callbacks.
 */
package com.talberex.www.changepassword;

import com.talberex.www.utils.DataListener;

public abstract interface ActivityCallback extends DataListener
{
}
