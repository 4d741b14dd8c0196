/*
 * Shows every stored image in a two-column grid. The list comes from the shared AppLockManager and
 * is sorted in reverse of ImageItem's natural order. The grid is rebuilt in onResume rather than
 * onCreate, so coming back from the single-image screen after a deletion shows the current list.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppLockManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.ImageAdapter;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.ImageItem;

import java.util.Collections;
import java.util.List;

public class AppLockImagesActivity extends SuperBarActivity {

    @BindView(R.id.rv_images)
    RecyclerView rv_images;

    private AppLockManager manager;
    /**
     * The list returned by the manager, which loadImages sorts in place.
     */
    private List<ImageItem> images;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_lock_images;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = AppLockManager.getInstance(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.main_app_lock);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Sets the layout manager, fetches and sorts the images, and attaches a new adapter. It runs
     * again on every resume.
     */
    private void loadImages() {
        rv_images.setLayoutManager(new GridLayoutManager(this, 2));
        rv_images.setHasFixedSize(true);
        images = manager.getImages();
        // reverseOrder relies on ImageItem's compareTo, so ImageItem must be Comparable, and the
        // list from getImages must allow sorting in place.
        Collections.sort(images, Collections.reverseOrder());
        rv_images.setAdapter(new ImageAdapter(this, images));
    }

    /**
     * onResume runs after onCreate and again each time the screen comes back to the front, so the
     * grid reloads every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadImages();
    }

}
