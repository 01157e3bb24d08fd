/*
 * Runs the main menu in Robolectric with native graphics and a landscape configuration. It prints
 * each menu button's drawable name and marks the locked ones. Then it draws the whole window into
 * a PNG file.
 */
package com.talmetia.englishgrammar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageButton;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in its host: `mvn -q test -Dtest=StartApp` prints the main menu and writes target/main_menu.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4, R.id.scoreButton};
		for (int id : buttons) {
			ImageButton button = menu.findViewById(id);
			// The drawable records the resource it came from, whose entry name ends in _lock for a
			// locked level.
			String face = menu.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
			System.out.println(menu.getResources().getResourceEntryName(id) + ": " + face + (face.endsWith("_lock") ? " (locked)" : ""));
		}
		View screen = menu.getWindow().getDecorView();
		// setup has already laid out the window, so the decor view has its real size to draw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		try (FileOutputStream out = new FileOutputStream("target/main_menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/main_menu.png");
	}
}
