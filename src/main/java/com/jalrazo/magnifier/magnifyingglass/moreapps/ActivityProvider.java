/*
 * Supplies the activity a presenter acts on.
 */
package com.jalrazo.magnifier.magnifyingglass.moreapps;

import android.app.Activity;

public interface ActivityProvider {

    Activity getActivity();
}
