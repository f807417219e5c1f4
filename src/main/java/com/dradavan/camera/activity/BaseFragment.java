package com.dradavan.camera.activity;

import android.support.v4.app.Fragment;

/**
 * Base of the home tab fragments: a support Fragment, so it lives in the FragmentActivity's
 * support fragment manager (show/hide, child fragments, saved state).
 */
public abstract class BaseFragment extends Fragment {
}
