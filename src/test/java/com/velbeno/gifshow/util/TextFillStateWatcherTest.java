package com.velbeno.gifshow.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A form is ready once every field holds text, and not ready again when one is emptied. */
@RunWith(RobolectricTestRunner.class)
public class TextFillStateWatcherTest {

  private int finished;
  private int errors;

  @Test
  public void reportsEachChangeOfFillState() {
    EditText name = new EditText(RuntimeEnvironment.getApplication());
    EditText code = new EditText(RuntimeEnvironment.getApplication());
    TextFillStateWatcher watcher = new TextFillStateWatcher(name, code);
    watcher.listener = new TaskCallback() {
      @Override
      public void onFinish() {
        finished++;
      }

      @Override
      public void onError() {
        errors++;
      }
    };

    name.setText("kwai");
    assertEquals(0, finished);
    code.setText("1234");
    code.append("5");
    assertEquals(1, finished);

    name.setText("");
    name.setText("");
    assertEquals(1, errors);
  }
}
