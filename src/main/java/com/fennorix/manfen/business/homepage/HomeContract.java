/*
 * Generic contract that declares no members of its own beyond those inherited from LoadListener.
 */
package com.fennorix.manfen.business.homepage;

import com.fennorix.android.base.LoadListener;

public interface HomeContract<E,V> extends LoadListener {

}
