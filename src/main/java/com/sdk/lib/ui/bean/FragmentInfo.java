package com.sdk.lib.ui.bean;

import android.os.Bundle;

import com.sdk.lib.ui.abs.ui.BaseFragment;

/**
 * Plain holder that pairs a fragment with its tag, arguments, class and title.
 */
public class FragmentInfo {
    public BaseFragment  fragment;
    public String        tag;
    public Bundle        args;
    public Class<?>      fragmentClass;
    public String        title;
}
