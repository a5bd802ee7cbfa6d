/*
 * Looks up resource ids at run time by name and type in the context's own package through
 * Resources.getIdentifier. It also has helpers that inflate a layout or find a view by such a
 * name. A name that is not found yields 0, which only fails later where the id is used.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ResourceUtil {
    public static Resources getResources(Context context) {
        return context.getResources();
    }

    /**
     * Every lookup uses the package of the given context, so the resources have to live in that
     * package.
     */
    private static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static int getDrawableId(Context context, String name) {
        return getResources(context).getIdentifier(name, "drawable", getAppPackage(context));
    }

    public static int getStyleId(Context context, String name) {
        return getResources(context).getIdentifier(name, "style", getAppPackage(context));
    }

    public static int getViewId(Context context, String name) {
        return getResources(context).getIdentifier(name, "id", getAppPackage(context));
    }

    public static int getArrayId(Context context, String name) {
        return getResources(context).getIdentifier(name, "array", getAppPackage(context));
    }

    public static int getAttrId(Context context, String name) {
        return getResources(context).getIdentifier(name, "attr", getAppPackage(context));
    }

    public static int getStyleableId(Context context, String name) {
        return getResources(context).getIdentifier(name, "styleable", getAppPackage(context));
    }

    public static View inflateLayout(Context context, String name) {
        // Inflated with no parent, so the layout's root is not attached to any container.
        return View.inflate(context, getLayoutId(context, name), null);
    }

    public static int getLayoutId(Context context, String name) {
        return getResources(context).getIdentifier(name, "layout", getAppPackage(context));
    }

    public static int getStringId(Context context, String name) {
        return getResources(context).getIdentifier(name, "string", getAppPackage(context));
    }

    public static <T extends View> T findViewByName(Context context, View parent, String name) {
        // The return type is inferred from the caller, so a mismatched view type throws
        // ClassCastException at the call site; an absent id gives null.
        return parent.findViewById(getViewId(context, name));
    }
}
