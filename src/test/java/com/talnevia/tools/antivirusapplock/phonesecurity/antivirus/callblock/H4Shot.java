package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callblock;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;
import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.CallBlocker.CallBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4Shot {
    @Test
    public void shot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(TableProvider.class).create(CallLog.AUTHORITY).get()
                .columns("name", "number", "type", "photo_uri", "date", "duration")
                .row("Ann", "111", CallLog.Calls.INCOMING_TYPE, null, 1000, 5)
                .row("Bob", "222", CallLog.Calls.MISSED_TYPE, null, 3000, 0)
                .row(null, "333", CallLog.Calls.OUTGOING_TYPE, null, 2000, 9);
        CallBlockActivity a = Robolectric.buildActivity(CallBlockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(a.getWindow().getDecorView(), "/tmp/h4-calls.png");
        ListView list = a.findViewById(R.id.lvContactCallBlock);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cbBlockModeDialogCallBlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save(d.getWindow().getDecorView(), "/tmp/h4-dialog.png");
        d.findViewById(R.id.btOKDialogCallBlock).performClick();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cbSlientModeDialogCallBlock).performClick();
        d.findViewById(R.id.btOKDialogCallBlock).performClick();
        shadowOf(a).clickMenuItem(R.id.action_blocked_call);
        shadowOf(Looper.getMainLooper()).idle();
        save(a.getWindow().getDecorView(), "/tmp/h4-blocked.png");
    }

    private void save(View root, String file) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
