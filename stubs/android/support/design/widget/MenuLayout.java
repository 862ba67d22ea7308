// Stand-in for the Android design library's menu views, shared by BottomNavigationView and NavigationView.
package android.support.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * A bar (horizontal) or list (vertical) of the items of the menu named by the layout attribute
 * app:menu. Each visible item is a clickable view with the item's id, title and icon, and a
 * submenu shows as its title followed by its items. The views are made again when the layout is
 * attached, so changes made to the menu before then are shown.
 */
abstract class MenuLayout extends LinearLayout {

    private final Menu menu;

    MenuLayout(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        setOrientation(orientation);
        // The platform has no public Menu class; a popup menu's menu is a real one.
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        showItems();
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Tells the listener about a tapped item.
     */
    abstract void onItemSelected(MenuItem item);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showItems();
    }

    private void showItems() {
        removeAllViews();
        addItems(menu);
    }

    private void addItems(Menu items) {
        boolean isBar = getOrientation() == HORIZONTAL;
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        // Any number of items shows here; the library's bottom bar throws past five items and on
        // submenus.
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setText(item.getTitle());
            view.setPadding(padding, padding, padding, padding);
            addView(view, new LayoutParams(isBar ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    isBar ? 1 : 0));
            if (item.hasSubMenu()) {
                addItems(item.getSubMenu());
                continue;
            }
            view.setId(item.getItemId());
            view.setGravity(isBar ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
            Drawable icon = item.getIcon();
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(isBar ? null : icon, isBar ? icon : null,
                    null, null);
            view.setCompoundDrawablePadding(padding);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(item);
                }
            });
        }
    }
}
