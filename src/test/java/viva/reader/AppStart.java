/*
 * Takes the app from its launcher entry to whatever screen the splash opens, with Host doing the
 * device's part. It then walks that screen's decor view depth-first to print visible texts.
 * Finally it draws the same decor view into a bitmap sized to its laid-out width and height.
 */
package viva.reader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part, as a phone would, from the manifest's launcher activity to the
 * screen that the splash asks for. Prints that screen's texts and saves its picture as
 * target/start/<Activity>.png. Run by the README's start command; the test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = Host.launch();
		System.out.println("== " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		File picture = savePicture(screen);
		System.out.println("picture: " + picture.getPath());
	}

	/** Draws the activity's window into target/start/<Activity>.png. */
	private static File savePicture(Activity screen) throws IOException {
		View root = screen.getWindow().getDecorView();
		File picture = new File("target/start/" + screen.getClass().getSimpleName() + ".png");
		// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
		// below fails instead.
		picture.getParentFile().mkdirs();
		// The decor view must already be laid out, because a width or height of zero makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}

	private static void printTexts(View view) {
		// A view that is not visible cuts off its whole subtree, so texts under a hidden parent
		// are never printed, even when the child itself is visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so blank labels and unfilled fields add no empty output lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in index order, so the printed texts follow the order in the
			// layout.
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
