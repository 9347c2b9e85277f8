/*
 * Wires the layout's views together and reacts to them. onCreate makes the shared model once per
 * process, connects the drag controller, drawer and grid, registers the package and time
 * receivers, shows the saved workspace and starts the app loader; onDestroy undoes the receivers
 * and stops the loader. A drop or a live-folder result becomes an ItemInfo, addItem writes it to
 * the favorites provider, and addItemView shows it. Long presses open a dialog built from the cell
 * kept by CellLayout. The previews popup is tracked, so drawer movement can dismiss it.
 */
package com.gardenor.home2d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.LiveFolders;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * The home activity: the workspace with its shortcuts and live folders, and the sliding drawer
 * with the grid of all apps.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        DragListener, OnDrawerOpenListener, DrawerCloseListener, ScrollListener {
    private static final String TAG = "Launcher";

    static final int DIALOG_CONTEXT = 1;
    static final int MENU_WALLPAPER = 0;
    static final int MENU_LIVE_FOLDER = 1;
    static final int MENU_REMOVE = 2;
    static final int REQUEST_CREATE_LIVE_FOLDER = 1;

    /**
     * Static, so one model and its adapter outlive activity re-creation; onCreate makes it only
     * when it is null.
     */
    static LauncherModel model;
    /**
     * Set when HOME arrives while the drawer is open and the launcher is not in front; the
     * drawer's restored state is then closed. Kept across the activity's re-creation.
     */
    private static boolean drawerClosePending;

    Workspace workspace;
    private DragController dragController;
    private DeleteZone deleteZone;
    private CWSlidingDrawer drawer;
    private CustomGridView grid;
    private TextView infoTitle;
    private TextView infoText;
    private TextView appCount;
    private final AppChangeReceiver appChangeReceiver = new AppChangeReceiver(this);

    /**
     * The open previews popup and the anchor it was shown at, or both null.
     */
    private PopupWindow previews;
    private View previewsAnchor;
    /**
     * The cell that was long-pressed for dialog 1.
     */
    private CellInfo menuCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (model == null) {
            model = new LauncherModel(getApplicationContext());
        }
        setContentView(R.layout.launcher);
        dragController = (DragController) findViewById(R.id.drag_layer);
        workspace = (Workspace) findViewById(R.id.workspace);
        deleteZone = (DeleteZone) findViewById(R.id.delete_zone);
        drawer = (CWSlidingDrawer) findViewById(R.id.drawer);
        grid = (CustomGridView) findViewById(R.id.all_apps);
        infoTitle = (TextView) findViewById(R.id.drawer_info_title);
        infoText = (TextView) findViewById(R.id.drawer_info_text);
        appCount = (TextView) findViewById(R.id.app_count);

        // Drops and drag ends come back to onDrop and onDragEnd.
        dragController.setDragListener(this);
        // Long presses on empty areas come from the screens themselves; item views get the same
        // listener in addItemView.
        for (int i = 0; i < workspace.getChildCount(); i++) {
            workspace.getScreen(i).setOnLongClickListener(this);
        }

        AppOrderComparator.loadPrefixes(this);
        drawer.attachLauncher(this);
        drawer.setOnDrawerOpenListener(this);
        drawer.setOnDrawerCloseListener(this);
        drawer.setScrollListener(this);
        grid.setLauncher(this);
        grid.setDragController(dragController);
        grid.setAdapter(model.applicationsAdapter);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data uri, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(appChangeReceiver, filter);
        // The external-apps broadcasts carry no data uri, so they need a second filter without the
        // scheme.
        filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(appChangeReceiver, filter);
        drawer.registerTimeReceiver(this);

        // The workspace is read synchronously from the provider before the app loader starts.
        loadWorkspace();
        model.runAppLoader(this, true);
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's registrations; the static model stays, but its loader stops.
        unregisterReceiver(appChangeReceiver);
        drawer.unregisterTimeReceiver(this);
        model.stopLoader();
        dismissPreviews();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With window focus the drawer closes at once; otherwise the static flag records the
        // request for later.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)
                && drawer.isOpened()) {
            if (hasWindowFocus()) {
                drawer.settleClosed();
            } else {
                drawerClosePending = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The home screen stays; Back only closes the drawer.
        if (drawer.isOpened()) {
            drawer.close();
        }
    }

    boolean isDrawerClosePending() {
        return drawerClosePending;
    }

    void clearDrawerClosePending() {
        drawerClosePending = false;
    }

    void showDrawerInfo(String title, String text) {
        infoTitle.setText(title);
        infoText.setText(text);
    }

    void updateAppCount(int count) {
        // Formats the count with the app_count string resource, for example putting 42 in its
        // placeholder.
        appCount.setText(getString(R.string.app_count, count));
    }

    void onPackagesChanged() {
        // Only the drawer's info is refreshed here; shortcut changes go through
        // removeShortcutsForPackage and updateShortcutsForPackage.
        drawer.refreshInfo();
    }

    void onDrawerHandlePressed(CWSlidingDrawer drawer) {
        // Touching the handle closes the previews and clears any half-finished grid touch.
        dismissPreviews();
        grid.resetTouchState();
    }

    public void onDrawerOpened() {
        // Focus moves to the grid, so keys navigate the apps.
        grid.requestFocus();
    }

    public void onDrawerClosed() {
        grid.resetTouchState();
    }

    public void onScrollStarted() {
        // The previews belong to the handle, which is moving away.
        dismissPreviews();
    }

    public void onScrollEnded() {
        drawer.refreshInfo();
    }

    void launchIntent(Intent intent) {
        try {
            // Flags are added to a copy, so the item's stored intent stays as it was; NEW_TASK
            // starts the app in its own task.
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // A missing target activity is logged instead of crashing the launcher.
            Log.w(TAG, "Nothing to start for " + intent, e);
        }
    }

    void onGridDragStarted() {
        // The drawer is closed and locked so the workspace stays uncovered during the drag;
        // update() then sets the delete zone from the controller's drag state.
        drawer.close();
        drawer.lock();
        deleteZone.update();
    }

    public void onDrop(View target, DragSource source, Object info, int dropLocation) {
        // The payload is cast to AppInfo, so every drag must carry one.
        AppInfo app = (AppInfo) info;
        if (target == deleteZone) {
            // Dropping on the delete zone asks the system to uninstall the package named by the
            // app's component.
            startActivity(new Intent(Intent.ACTION_DELETE,
                    Uri.fromParts("package", app.intent.getComponent().getPackageName(), null)));
        } else if (target instanceof CellLayout) {
            CellLayout layout = (CellLayout) target;
            CellInfo cell = layout.cellInfoAt(dropLocation);
            cell.markOccupied(layout.getOccupied(), CellLayout.COUNT_X, CellLayout.COUNT_Y);
            int[] xy = new int[2];
            // A shortcut is added only when the cell is not marked occupied and findVacantCell
            // reports a free 1 x 1 cell, written to xy; otherwise the drop does nothing.
            if (!cell.occupied && cell.findVacantCell(xy, 1, 1)) {
                // A new AppInfo gets its own favorites row, but it shares the intent and icon
                // objects with the drawer's entry.
                AppInfo shortcut = new AppInfo();
                shortcut.intent = app.intent;
                shortcut.title = app.title;
                shortcut.icon = app.icon;
                // The screen comes from the drop cell, and the cell position comes from xy.
                shortcut.screen = cell.screen;
                shortcut.cellX = xy[0];
                shortcut.cellY = xy[1];
                addItem(shortcut);
            }
        }
    }

    public void onDragEnd() {
        drawer.unlock();
        // The delete zone's update runs later, through a runnable posted to the controller.
        dragController.post(new DeleteZoneRunnable(deleteZone));
    }

    /**
     * Shows the workspace items saved in the favorites.
     */
    private void loadWorkspace() {
        // Reads the whole table, with all columns and no ordering.
        Cursor cursor = getContentResolver().query(FavoritesContract.CONTENT_URI, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String intent = cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.INTENT));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.TITLE));
                ItemInfo item;
                // Type 1 rows become live folders; any other type is read as a shortcut.
                if (cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.ITEM_TYPE))
                        == FavoritesColumns.ITEM_TYPE_LIVE_FOLDER) {
                    LoadRequest folder = new LoadRequest();
                    folder.title = title;
                    folder.uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(FavoritesColumns.URI)));
                    folder.displayMode = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.DISPLAY_MODE));
                    // A live folder may have no base intent; a null column stays null.
                    folder.baseIntent = intent == null ? null : Intent.parseUri(intent, 0);
                    item = folder;
                } else {
                    AppInfo shortcut = new AppInfo();
                    shortcut.title = title;
                    shortcut.intent = Intent.parseUri(intent, 0);
                    // Only title and intent are stored, so refreshShortcut supplies the rest of
                    // the shortcut's display fields.
                    Workspace.refreshShortcut(this, shortcut);
                    item = shortcut;
                }
                // The common fields are set after the type branch, since both kinds extend
                // ItemInfo.
                item.id = cursor.getLong(cursor.getColumnIndexOrThrow(FavoritesColumns._ID));
                item.screen = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.SCREEN));
                item.cellX = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.CELLX));
                item.cellY = cursor.getInt(cursor.getColumnIndexOrThrow(FavoritesColumns.CELLY));
                addItemView(item);
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "Unreadable workspace item", e);
        } finally {
            // The cursor is closed on every path, including a parse failure.
            cursor.close();
        }
    }

    /**
     * Saves a new item in the favorites and shows it.
     */
    private void addItem(ItemInfo item) {
        ContentValues values = new ContentValues();
        // itemType comes from the item itself; AppInfo's constructor sets the shortcut type.
        values.put(FavoritesColumns.ITEM_TYPE, item.itemType);
        values.put(FavoritesColumns.SCREEN, item.screen);
        values.put(FavoritesColumns.CELLX, item.cellX);
        values.put(FavoritesColumns.CELLY, item.cellY);
        if (item instanceof AppInfo) {
            // Stored as toUri(0) text, the form that loadWorkspace reads back with
            // Intent.parseUri(..., 0).
            values.put(FavoritesColumns.TITLE, ((AppInfo) item).title.toString());
            values.put(FavoritesColumns.INTENT, ((AppInfo) item).intent.toUri(0));
        } else {
            LoadRequest folder = (LoadRequest) item;
            // String.valueOf turns a null folder title into the text null.
            values.put(FavoritesColumns.TITLE, String.valueOf(folder.title));
            values.put(FavoritesColumns.URI, folder.uri.toString());
            values.put(FavoritesColumns.DISPLAY_MODE, folder.displayMode);
            if (folder.baseIntent != null) {
                values.put(FavoritesColumns.INTENT, folder.baseIntent.toUri(0));
            }
        }
        // The insert is synchronous; parseId takes the row id from the returned uri, for example 7
        // from .../favorites/7, before the view is shown.
        item.id = ContentUris.parseId(getContentResolver().insert(FavoritesContract.CONTENT_URI, values));
        addItemView(item);
    }

    private void addItemView(ItemInfo item) {
        // Both kinds of item share this TextView styling. Clicks and long presses come back to
        // this activity, which reads the item from the view's tag.
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2, 0, 1, Color.BLACK);
        view.setMaxLines(2);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        Workspace.bindItem(view, item);
        // item.screen must be a valid screen index in the workspace.
        workspace.getScreen(item.screen).addItemView(view, item);
    }

    private void deleteItem(ItemInfo item) {
        // Only the database row is deleted; callers take the view off its screen themselves.
        getContentResolver().delete(FavoritesContract.getFavoritesUri(item.id, false), null, null);
    }

    void removeShortcutsForPackage(String packageName) {
        // Each item the workspace returns for the package also loses its favorites row.
        for (ItemInfo item : workspace.removeShortcutsForPackage(packageName)) {
            deleteItem(item);
        }
    }

    void updateShortcutsForPackage(String packageName) {
        workspace.updateShortcutsForPackages(new String[] { packageName });
    }

    public void onClick(View view) {
        // The tag decides: an AppInfo launches its intent, a LoadRequest opens as a live folder,
        // and anything else is ignored.
        Object item = view.getTag();
        if (item instanceof AppInfo) {
            launchIntent(((AppInfo) item).intent);
        } else if (item instanceof LoadRequest) {
            new LiveFolder(this, (LoadRequest) item).open();
        }
    }

    public boolean onLongClick(View view) {
        // A long press on an item view goes to its parent screen, and one on an empty area comes
        // from the screen itself; both give the cell recorded on the last DOWN.
        CellLayout layout = (CellLayout) (view instanceof CellLayout ? view : view.getParent());
        menuCell = (CellInfo) layout.getContextMenuInfo();
        // removeDialog drops the cached dialog first, so onCreateDialog builds it again for the
        // new cell.
        removeDialog(DIALOG_CONTEXT);
        showDialog(DIALOG_CONTEXT);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // No cell is known when the activity comes back with the dialog still open.
        if (id != DIALOG_CONTEXT || menuCell == null) {
            return super.onCreateDialog(id);
        }
        final ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
        Resources res = getResources();
        // An empty cell offers wallpaper and live folder; a filled cell offers only remove, which
        // carries the item so its row can be deleted.
        if (menuCell.view == null) {
            items.add(new ContextMenuItem(null, res, R.string.menu_wallpaper, -1, MENU_WALLPAPER));
            items.add(new ContextMenuItem(null, res, R.string.menu_live_folder, -1, MENU_LIVE_FOLDER));
        } else {
            items.add(new ContextMenuItem((ItemInfo) menuCell.view.getTag(), res, R.string.menu_remove, -1,
                    MENU_REMOVE));
        }
        // The dialog lists the texts in item order, so which indexes straight into items.
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        return new AlertDialog.Builder(this).setItems(texts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onContextItem(items.get(which));
            }
        }).create();
    }

    private void onContextItem(ContextMenuItem item) {
        switch (item.id) {
        case MENU_WALLPAPER:
            startActivity(new Intent(this, WallpaperChooser.class));
            break;
        case MENU_LIVE_FOLDER:
            // The result comes back in onActivityResult under REQUEST_CREATE_LIVE_FOLDER.
            startActivityForResult(new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER), REQUEST_CREATE_LIVE_FOLDER);
            break;
        case MENU_REMOVE:
            ((ViewGroup) menuCell.view.getParent()).removeView(menuCell.view);
            // The view has just been taken off its screen; this deletes only the favorites row.
            deleteItem(item.owner);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // menuCell gives the folder its place, so a result with no remembered cell is dropped.
        if (requestCode == REQUEST_CREATE_LIVE_FOLDER && resultCode == RESULT_OK && menuCell != null) {
            LoadRequest folder = new LoadRequest();
            folder.uri = data.getData();
            folder.title = data.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME);
            // A missing display mode falls back to list mode.
            folder.displayMode = data.getIntExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE,
                    LiveFolders.DISPLAY_MODE_LIST);
            folder.baseIntent = data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT);
            folder.screen = menuCell.screen;
            folder.cellX = menuCell.cellX;
            folder.cellY = menuCell.cellY;
            addItem(folder);
        }
    }

    /**
     * Shows a thumbnail of each workspace screen in a popup at the anchor; a tap on one shows that
     * screen. The anchor keeps the thumbnails' group and bitmaps until the popup is dismissed.
     */
    void showPreviews(View anchor) {
        // Any earlier popup is closed first, so at most one is open.
        dismissPreviews();
        IconClickListener listener = new IconClickListener(this, anchor);
        LinearLayout group = new LinearLayout(this);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            View screen = workspace.getScreen(i);
            // Each thumbnail is a quarter of the screen's size: a 480 x 800 screen gives 120 x
            // 200, and the 0.25 canvas scale fits the whole drawing into it.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth() / 4, screen.getHeight() / 4,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.25f, 0.25f);
            screen.draw(canvas);
            bitmaps.add(bitmap);

            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmap);
            // The current screen's thumbnail gets a distinct background color.
            image.setBackgroundColor(i == workspace.getCurrentScreen() ? 0xff1565c0 : 0xff505050);
            image.setPadding(4, 4, 4, 4);
            // The screen index goes in the tag for the listener.
            image.setTag(Integer.valueOf(i));
            image.setFocusable(true);
            image.setOnClickListener(listener);
            image.setOnFocusChangeListener(listener);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(4, 4, 4, 4);
            column.addView(image);
            group.addView(column);
        }
        anchor.setTag(R.id.previews_group, group);
        anchor.setTag(R.id.previews_bitmaps, bitmaps);

        PopupWindow popup = new PopupWindow(this);
        popup.setContentView(group);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // The cleanup listener runs on every dismissal, whatever causes it.
        popup.setOnDismissListener(new PopupCleanupListener(this, anchor, popup));
        popup.showAsDropDown(anchor);
        // Kept so handleClick and dismissPreviews can close this popup later.
        previews = popup;
        previewsAnchor = anchor;
    }

    /**
     * Dismisses the previews popup shown at the anchor.
     */
    void handleClick(View anchor) {
        // Only a popup shown at this same anchor is closed; with no popup, nothing happens.
        if (previews != null && previewsAnchor == anchor) {
            previews.dismiss();
            previews = null;
            previewsAnchor = null;
        }
    }

    private void dismissPreviews() {
        // Passes the stored anchor, which always matches, so any open popup closes.
        handleClick(previewsAnchor);
    }
}
