/*
 * Checks the generated data-binding mapper under Robolectric. Each layout is inflated from
 * resources and bound through DataBindingUtil, and the binding's fields are compared with the
 * views found by their "binding_N" tags or ids. Binding is expected to clear those tags, store
 * itself under R.id.dataBinding and start with a layout-specific dirtyFlags value; for the dialog,
 * a main-looper idle pass brings that value to zero. The last test calls DataBinderMapperImpl
 * directly with untagged views, wrongly tagged views and layouts it does not know.
 */
package com.quatanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.speednetdt.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z4.DialogBinding;
import z4.DialogLandBinding;
import z4.ItemLoggerBinding;
import z4.LayoutWebviewBinding;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
  /**
   * Inflates with no parent, so the returned view is the layout's own root rather than a container
   * holding it.
   */
  private static View inflate(int layoutId) {
    return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layoutId, null);
  }

  @Test
  public void dialogAndDialogLandInflateAndBindTheirTwelveViews() {
    for (String qualifiers : new String[] {"port", "land"}) {
      // Switching qualifiers changes which resource variant R.layout.dialog resolves to, so the
      // mapper must return DialogLandBinding for the land pass and DialogBinding for the port
      // pass.
      RuntimeEnvironment.setQualifiers(qualifiers);
      View root = inflate(R.layout.dialog);
      // Ten slots: the root, the seven views tagged binding_1 to binding_7, and two views reached
      // by id.
      View[] expected = new View[10];
      expected[0] = root;
      for (int i = 1; i < 8; i++) {
        expected[i] = root.findViewWithTag("binding_" + i);
      }
      expected[8] = root.findViewById(R.id.second_image_view);
      expected[9] = root.findViewById(R.id.third_inner_layout);

      DialogBinding binding = DataBindingUtil.bind(root, R.layout.dialog);

      assertEquals(qualifiers, qualifiers.equals("land") ? DialogLandBinding.class : DialogBinding.class,
          binding.getClass());
      // Listed in the same order the expected array was filled, because assertArrayEquals compares
      // position by position.
      View[] bound = {binding.rootLayout, binding.cardView, binding.firstTextView, binding.imageView,
          binding.progressBar, binding.secondTextView, binding.firstButton, binding.secondButton,
          binding.secondImageView, binding.thirdInnerLayout};
      assertArrayEquals(expected, bound);
      for (View view : bound) {
        // Binding must strip every binding_N or layout tag it used, leaving each bound view with a
        // null tag.
        assertNull(view.getTag());
      }
      assertSame(binding, root.getTag(R.id.dataBinding));
      // The fresh binding starts dirty. Once the main looper runs what bind scheduled, the flags
      // read zero.
      assertEquals(4L, binding.dirtyFlags);
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(0L, binding.dirtyFlags);
    }
  }

  @Test
  public void itemLoggerAndWebviewBindTheirViews() {
    View logger = inflate(R.layout.item_logger);
    View text = logger.findViewWithTag("binding_1");
    ItemLoggerBinding loggerBinding = DataBindingUtil.bind(logger, R.layout.item_logger);
    assertSame(text, loggerBinding.textView);
    assertNull(logger.getTag());
    assertNull(text.getTag());
    assertSame(loggerBinding, logger.getTag(R.id.dataBinding));
    // No looper idle runs here, so the flag value is checked exactly as bind left it.
    assertEquals(8L, loggerBinding.dirtyFlags);

    View web = inflate(R.layout.layout_webview);
    LayoutWebviewBinding webBinding = DataBindingUtil.bind(web, R.layout.layout_webview);
    assertSame(web, webBinding.webView);
    assertNull(web.getTag());
    assertSame(webBinding, web.getTag(R.id.dataBinding));
    assertEquals(262144L, webBinding.dirtyFlags);
  }

  @Test
  public void refusesUntaggedAndWrongTagsAndLeavesOtherLayouts() {
    DataBinderMapperImpl mapper = new DataBinderMapperImpl();
    View view = new View(RuntimeEnvironment.getApplication());
    // A view with no tag at all is refused with a RuntimeException carrying this message.
    assertEquals("view must have a tag",
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(view, R.layout.dialog))
            .getMessage());
    // A land-variant tag does not match what the layout_webview binding accepts, so the mapper
    // rejects it and quotes the tag it received.
    view.setTag("layout-land/layout_webview_0");
    assertEquals("The tag for layout_webview is invalid. Received: layout-land/layout_webview_0",
        assertThrows(IllegalArgumentException.class,
            () -> mapper.getDataBinder(view, R.layout.layout_webview)).getMessage());

    // For a framework layout it does not know, the mapper answers null instead of throwing, even
    // though the view carries a tag.
    assertNull(mapper.getDataBinder(view, android.R.layout.simple_list_item_1));
    // The first dependency is the base adapters mapper from the data binding library.
    assertTrue(mapper.collectDependencies().get(0)
        instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    // DataBindingUtil also yields null for that layout rather than failing.
    assertNull(DataBindingUtil.bind(view, android.R.layout.simple_list_item_1));
  }
}
