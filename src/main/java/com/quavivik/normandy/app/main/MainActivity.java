/*
 * Hosts the main screen. onCreate wires the menu and search buttons, then registers shelfLoader
 * with ShelfConfig; when a provider arrives, the listener creates the shelf view for the discover
 * id. The lifecycle callbacks pass visibility and destruction on to the shelf view, and the back
 * key closes an open drawer first.
 */
package com.quavivik.normandy.app.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.quavivik.cshelf.CShelfConstants;
import com.quavivik.cshelf.config.ShelfConfig;
import com.quavivik.cshelf.view.CShelfView;
import com.quavivik.league.utils.SearchRouter;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.discover.DiscoverShelfProvider;
import com.quavivik.normandy.app.setting.LeftMenuFragment;

/**
 * The main screen: a navigation bar (menu, title, search) over the content area, the discover
 * shelf (loaded once the app has handed in its shelf provider), and the left menu in a drawer
 * (main_left_menu, which holds the left-menu fragment; "菜单" opens it).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private CShelfView shelfView;
    /**
     * Kept in a field so that onDestroy can remove the same listener it registered.
     */
    private final ShelfConfig.ProviderListener shelfLoader = new ShelfConfig.ProviderListener() {
        @Override
        public void onProvider(ShelfConfig.Provider provider) {
            Bundle arguments = new Bundle();
            // The shelf id goes in under the shelf library's argument key, so the view loads
            // DISCOVER's components through the provider.
            arguments.putString(CShelfConstants.Companion.getACTION_CSHELF_ID(), DiscoverShelfProvider.DISCOVER);
            shelfView.onViewCreate(arguments, provider);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.main_drawer);
        findViewById(R.id.main_menu).setOnClickListener(this);
        findViewById(R.id.main_search).setOnClickListener(this);
        // shelfView is set before the listener is registered, so onProvider finds it set however
        // soon it runs.
        shelfView = findViewById(R.id.main_shelf);
        ShelfConfig.INSTANCE.withProvider(shelfLoader);
        // After a restore, the fragment manager brings the left menu back on its own, so the menu
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_left_menu, new LeftMenuFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_menu) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (view.getId() == R.id.main_search) {
            // SearchRouter does nothing if the app has set no listener.
            SearchRouter.getInstance().search(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause tell the shelf when it is on screen.
        shelfView.onViewVisibleChange(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        shelfView.onViewVisibleChange(false);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the shelf view is destroyed, so a provider that arrives
        // late cannot reach a destroyed view.
        ShelfConfig.INSTANCE.removeListener(shelfLoader);
        shelfView.onViewDestroy();
        super.onDestroy();
    }

    public void closeLeftMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Pressing back with the drawer open only closes the drawer; otherwise the activity
        // handles back as usual.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeLeftMenu();
        } else {
            super.onBackPressed();
        }
    }
}
