package cn.m4399.support;

import android.content.res.Resources;

public final class ResourceText {

    private ResourceText() {
    }

    public static Resources getResources() {
        // The context is null before SdkContext.setContext(), so calling this earlier throws.
        return SdkContext.getContext().getResources();
    }

    public static Resources res() {
        return getResources();
    }
}
