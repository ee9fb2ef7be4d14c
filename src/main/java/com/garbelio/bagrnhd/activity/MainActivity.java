/*
 * Hosts one fragment at a time in R.id.container, starting with NewFragment. The two menu items
 * swap in a fresh NewFragment or ExploreFragment, and both paths go through showFragment.
 */
package com.garbelio.bagrnhd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.fragment.ExploreFragment;
import com.garbelio.bagrnhd.fragment.NewFragment;

/**
 * The launcher: shows the recent photos first, and the menu switches between them and the tags.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the fragment it held, so adding one
        // here as well would stack a second fragment on top of it.
        if (savedInstanceState == null) {
            showFragment(new NewFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new:
                showFragment(new NewFragment());
                return true;
            case R.id.action_explore:
                showFragment(new ExploreFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * replace is used without addToBackStack, so Back leaves the activity instead of returning to
     * the previous fragment. Each menu tap builds a new fragment rather than reusing the old one.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
