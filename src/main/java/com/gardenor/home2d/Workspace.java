/*
 * Holds the home screens as child CellLayouts and shows one of them at a time. Shortcuts are views
 * tagged with their AppInfo. updateShortcutsForPackages re-reads label and icon through the
 * model's shared cache and rebinds the view, while removeShortcutsForPackage takes shortcuts off
 * every screen. pendingPackages and the SdcardUpdateHandler let such an update wait for the
 * handler, and bindItem draws an item as text with its icon above.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home screens: three CellLayouts, of which one is shown.
 */
public class Workspace extends FrameLayout {
    final SdcardUpdateHandler handler = new SdcardUpdateHandler(this);
    /**
     * Packages whose shortcuts the handler updates next; null when none.
     */
    String[] pendingPackages;
    private int currentScreen;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the child screens exist; currentScreen starts at 0, so the first screen is
        // shown.
        select(currentScreen);
    }

    void setPendingPackages(String[] packageNames) {
        pendingPackages = packageNames;
    }

    /**
     * Shows the given screen. The others stay laid out, so they can still be drawn.
     */
    void select(int screen) {
        currentScreen = screen;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == screen ? VISIBLE : INVISIBLE);
        }
    }

    int getCurrentScreen() {
        return currentScreen;
    }

    CellLayout getScreen(int screen) {
        // Throws ClassCastException if the child is not a CellLayout; an index out of range
        // returns null.
        return (CellLayout) getChildAt(screen);
    }

    /**
     * Takes icon and title of each shortcut of the given packages from the package manager again;
     * a shortcut whose activity is gone gets the default icon.
     */
    void updateShortcutsForPackages(String[] packageNames) {
        List<String> packages = Arrays.asList(packageNames);
        for (int screen = 0; screen < getChildCount(); screen++) {
            CellLayout layout = getScreen(screen);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                // Only AppInfo tags count as shortcuts; live folders and untagged views are
                // skipped.
                if (view.getTag() instanceof AppInfo) {
                    AppInfo shortcut = (AppInfo) view.getTag();
                    if (packages.contains(shortcut.intent.getComponent().getPackageName())) {
                        refreshShortcut(getContext(), shortcut);
                        bindItem((TextView) view, shortcut);
                    }
                }
            }
        }
    }

    /**
     * Removes the shortcuts of a package and returns their items.
     */
    List<ItemInfo> removeShortcutsForPackage(String packageName) {
        List<ItemInfo> removed = new ArrayList<ItemInfo>();
        for (int screen = 0; screen < getChildCount(); screen++) {
            CellLayout layout = getScreen(screen);
            // Walks backwards, because removeViewAt shifts the later children down by one.
            for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                Object tag = layout.getChildAt(i).getTag();
                if (tag instanceof AppInfo
                        && packageName.equals(((AppInfo) tag).intent.getComponent().getPackageName())) {
                    layout.removeViewAt(i);
                    removed.add((ItemInfo) tag);
                }
            }
        }
        return removed;
    }

    static void refreshShortcut(Context context, AppInfo shortcut) {
        PackageManager manager = context.getPackageManager();
        // Resolves the stored intent; null means the activity no longer exists.
        ResolveInfo info = manager.resolveActivity(shortcut.intent, 0);
        if (info != null) {
            // Going through the model's cache returns the entry the app list uses, which is built
            // fresh after removePackage has evicted it.
            AppInfo app = LauncherModel.getAppInfo(manager, Launcher.model.appInfoCache, info, context);
            shortcut.title = app.title;
            shortcut.icon = app.icon;
        } else {
            // The title is left as it was; only the icon changes.
            shortcut.icon = IconResizer.resizeBitmap(LauncherModel.drawIcon(manager.getDefaultActivityIcon()),
                    context);
        }
    }

    static void bindItem(TextView view, ItemInfo item) {
        Drawable icon;
        if (item instanceof AppInfo) {
            view.setText(((AppInfo) item).title);
            // Passing the resources lets the bitmap scale for the screen density.
            icon = new BitmapDrawable(view.getResources(), ((AppInfo) item).icon);
        } else {
            // Any item that is not an AppInfo is treated as a LoadRequest; any other type would
            // throw ClassCastException.
            view.setText(((LoadRequest) item).title);
            icon = view.getResources().getDrawable(R.drawable.ic_live_folder);
        }
        // The icon goes on top, above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }
}
