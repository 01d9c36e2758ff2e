package com.quavivik.normandy.app.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.quavivik.league.utils.SearchRouter;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.setting.LeftMenuFragment;

/**
 * The main screen: a navigation bar (menu, title, search) over the content area, and the left
 * menu in a drawer (main_left_menu, which holds the left-menu fragment; "菜单" opens it).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.main_drawer);
        findViewById(R.id.main_menu).setOnClickListener(this);
        findViewById(R.id.main_search).setOnClickListener(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_left_menu, new LeftMenuFragment()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_menu) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (view.getId() == R.id.main_search) {
            SearchRouter.getInstance().search(this);
        }
    }

    public void closeLeftMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeLeftMenu();
        } else {
            super.onBackPressed();
        }
    }
}
