/*
 * Runs under Robolectric's native graphics, so drawing the decor view into a bitmap yields real
 * pixels; it waits for the deal as the UI tests do and walks the view tree depth first to print
 * texts.
 */
package jp.branerix.android.game.veilcard.free;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity as Android does, lets the first puzzle be dealt, prints the
 * screen's texts and writes target/main-screen.png. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    MainActivity main =
        Robolectric.buildActivity(MainActivity.class)
            .create().start().resume().visible().windowFocusChanged(true).get();
    View decide = main.findViewById(R.id.decide_button);
    // Up to 500 rounds of a 10 ms real sleep plus 250 ms of looper time; unlike the tests, it goes
    // on to capture the screen even if the deal never finishes.
    for (int i = 0; i < 500 && !decide.isEnabled(); ++i) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }
    View root = main.getWindow().getDecorView();
    print(root);
    // The bitmap takes the decor view's laid-out size, and the target directory must already exist
    // for the file stream to open.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: target/main-screen.png");
  }

  private static void print(View view) {
    // Only shown text views print; any other view group is searched in child order.
    if (view instanceof TextView && view.isShown()) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
