package com.beldebex.sharefile.fragment;

import android.support.v4.app.Fragment;

/**
 * The pager's page for any position past its tabs; no tab reaches it.
 */
public class FragmentFile extends Fragment {
}
