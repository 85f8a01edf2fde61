package cn.m4399.support;

import android.view.LayoutInflater;

public final class InflaterProvider {

    private InflaterProvider() {
    }

    public static LayoutInflater inflater() {
        // Needs SdkContext.setContext() first, since the context is null before it.
        return LayoutInflater.from(SdkContext.getContext());
    }
}
