package com.fenvonix.genie.mysherpa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, run by the README's start command (not a test: it asserts nothing). It does
 * the host's part: the stand-in server, the location permissions, the sticky connectivity
 * broadcast and a location fix in Gwanak-gu, then launches MainActivity as the launcher does,
 * prints what the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.launchInGwanak();

        System.out.println("== main screen ==");
        System.out.println(((TextView) main.findViewById(R.id.clinic_cnt)).getText());
        TextView search = main.findViewById(R.id.search_clinic);
        System.out.println("[" + (search.length() > 0 ? search.getText() : search.getHint()) + "]");
        RecyclerView list = main.findViewById(R.id.clinic_list_main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("- " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.ortho)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.address)).getText());
        }
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }
}
