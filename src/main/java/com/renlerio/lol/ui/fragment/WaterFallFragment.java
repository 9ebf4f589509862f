package com.renlerio.lol.ui.fragment;

import com.renlerio.lol.ui.global.StaggeredFragment;

/**
 * The reality-show board of the old forum screen: its notes' pictures in a staggered waterfall,
 * refreshed through onRefresh().
 */
public class WaterFallFragment extends StaggeredFragment {
}
