/*
 * Common base for the app's fragments; it adds no members to MFragment.
 */
package com.belnetix.app.fragment;

import com.valsalio.mrmoandroidlib.app.MFragment;

public abstract class GFragment extends MFragment {

}
