/*
 * Home screen that shows the files under assets/pictures/p1 in a two-column grid, wires a
 * navigation drawer to the other screens and can offer a rating prompt. onCreate applies the
 * stored theme, builds the toolbar and grid, and then calls setupNavigationDrawer. The rating
 * dialog is checked last, so it opens over a fully built screen. The drawer's click handler maps
 * list positions to screens, so the item list and the switch must keep the same order. rateApp is
 * shared by drawer item 7 and the dialog's yes button.
 */
package com.velneria.offlinePics.mjrdWajae.activites;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velneria.offlinePics.adapter.NavigationAdapter;
import com.velneria.offlinePics.adapter.OfflineImageAdapter;
import com.velneria.offlinePics.mjrdWajae.OurApp.OurAppActivity;
import com.velneria.offlinePics.mjrdWajae.R;
import com.velneria.offlinePics.mjrdWajae.model.NavItem;
import com.velneria.offlinePics.wallpapers.app.AppColorHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen: a grid of the pictures in assets/pictures/p1. With the "action" extra "showRating"
 * (handed on by SplashActivity) it first asks for a rating.
 */
public class MainCatImagesActivity extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Assigned in setupNavigationDrawer; both the home button and the item click handler use it
     * afterwards.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        AppColorHelper.applyAppColorTheme(prefs, this);
        setContentView(R.layout.activity_main_cat_images);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppColorHelper.applyBackgroundColor(prefs, toolbar, 2);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.Title);
        title.setText(getString(R.string.app_name));

        ArrayList<String> imageNames = new ArrayList<>();
        try {
            // Only the names inside that asset folder are listed. If listing throws, the grid is
            // simply empty and the screen still opens.
            imageNames.addAll(Arrays.asList(getAssets().list("pictures/p1")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The folder name "p1" is passed alongside the names and matches the folder listed above.
        recyclerView.setAdapter(new OfflineImageAdapter(this, imageNames, "p1"));

        setupNavigationDrawer();

        // Calling equals on the literal handles an intent without the extra: getStringExtra
        // returns null and the test is just false.
        if ("showRating".equals(getIntent().getStringExtra("action"))) {
            showRatingDialog();
        }
    }

    public void setupNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        ImageButton btnHome = findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer on the end edge; in a right-to-left layout that edge is the
                // left.
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // The order of these items must match the switch positions below. Position 1 is this
        // screen.
        List<NavItem> navItems = new ArrayList<>();
        navItems.add(new NavItem("جديد الصور", R.drawable.ic_action_new_photo, "0"));
        navItems.add(new NavItem("الرئيسية", R.drawable.ic_action_home, "0"));
        navItems.add(new NavItem("المفضلة", R.drawable.ic_fav, "0"));
        navItems.add(new NavItem("الدعم الفني", R.drawable.ic_support, "0"));
        navItems.add(new NavItem("الإعدادات", R.drawable.ic_settings, "0"));
        navItems.add(new NavItem("الإشعارات", R.drawable.ic_notifications, "0"));
        // Only this item carries a count other than "0".
        navItems.add(new NavItem("تطبيقات مقترحة", R.drawable.ic_more, "+150"));
        navItems.add(new NavItem("تقييم التطبيق", R.drawable.ic_action_rate, "0"));
        navItems.add(new NavItem("مشاركة التطبيق", R.drawable.ic_action_share2, "0"));

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new NavigationAdapter(this, R.layout.nav_list_item, navItems));
        // Read once and captured as a final variable for the share text built in the click
        // handler.
        final String packageName = getPackageName();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed before every action, so the drawer is shut when the user comes back.
                drawerLayout.closeDrawers();
                switch (position) {
                    case 0:
                        startActivity(new Intent(getApplicationContext(), NewPicActivity.class));
                        break;
                    case 1:
                        // This screen: closing the drawer above is all.
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), FavActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getApplicationContext(), ContactUsMainActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getApplicationContext(), NotificationsActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(getApplicationContext(), OurAppActivity.class));
                        break;
                    case 7:
                        rateApp();
                        break;
                    case 8:
                        // The text joins the app name and the web store address for packageName,
                        // so it works for recipients without a store app.
                        String message = "يمكنك تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط " + " https://play.google.com/store/apps/details?id=" + packageName;
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, message);
                        // A chooser is shown each time, even when a default app for plain text is
                        // set.
                        startActivity(Intent.createChooser(share, "المشاركة مع "));
                        break;
                }
            }
        });
    }

    public void showRatingDialog() {
        // A bare Dialog with no title bar and a transparent window, so only the dialog_confirm
        // layout's own background shows.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_confirm);
        // Back also dismisses it, with the same effect as No.
        dialog.setCancelable(true);
        TextView confirmTxt = dialog.findViewById(R.id.confirm_txt);
        confirmTxt.setText("هل ترغب في الذهاب لصفحة التقييمات لتقييم التطبيق");
        Button btnNo = dialog.findViewById(R.id.btn_no);
        Button btnYes = dialog.findViewById(R.id.btn_yes);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before leaving for the store, so it is not left open on return.
                dialog.dismiss();
                rateApp();
            }
        });
        dialog.show();
    }

    public void rateApp() {
        final String packageName = getPackageName();
        try {
            // market: URIs need an app store on the device; without one ActivityNotFoundException
            // is thrown and the web store page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
