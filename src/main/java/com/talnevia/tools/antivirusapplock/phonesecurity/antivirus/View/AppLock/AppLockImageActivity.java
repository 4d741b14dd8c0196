/*
 * Shows one stored image together with its app name and date, and lets the user delete it. The
 * image is chosen by an int id passed in the intent extra "data" and fetched from the shared
 * AppLockManager. When the extra is absent, nothing is loaded and the delete button gets no
 * listener. Deleting removes the file from disk first, and only if that succeeds does it remove
 * the manager's record and close the screen.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.AppLock;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.Utils.AppLockManager;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model.applock.ImageItem;

import java.io.File;

public class AppLockImageActivity extends SuperBarActivity {

    @BindView(R.id.img_del)
    ImageView img_del;
    @BindView(R.id.tv_app_name)
    TextView tv_app_name;
    @BindView(R.id.tv_date)
    TextView tv_date;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_lock_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.main_app_lock);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AppLockManager manager = AppLockManager.getInstance(this);
        ImageView imageView = (ImageView) findViewById(R.id.img);
        // -1 is the default returned when the intent has no "data" extra, and the code treats it
        // as "no image to show".
        int id = getIntent().getIntExtra("data", -1);
        if (id != -1) {
            ImageItem item = manager.getImage(id);
            File file = new File(item.getPath());
            // Glide loads the file by its URI without blocking onCreate and puts the picture into
            // the ImageView once it is decoded.
            Glide.with(this).load(Uri.fromFile(file)).into(imageView);
            tv_app_name.setText(item.getTitle());
            tv_date.setText(item.getDate());
            // The listener holds this particular file, manager and item, so a click acts on the
            // image shown here.
            img_del.setOnClickListener(new DeleteClickListener(file, manager, item));
        }

    }

    private void init() {
    }

    /**
     * Holds the image file, the manager and the record that one delete button acts on.
     */
    class DeleteClickListener implements View.OnClickListener {

        final File file;
        final AppLockManager manager;
        final ImageItem item;

        DeleteClickListener(File file, AppLockManager manager, ImageItem item) {
            this.file = file;
            this.manager = manager;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The record is removed only after the file deletion returns true. If deletion fails,
            // the screen stays open and the record is left in place.
            if (file.delete()) {
                // deleteImage is keyed by the item's getCount() value.
                manager.deleteImage(item.getCount());
                finish();
            }
        }
    }

}
