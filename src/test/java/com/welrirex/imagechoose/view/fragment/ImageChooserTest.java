/*
 * Tests MultiImageChooseActivity in its modes against three device photos, Camera/a.jpg,
 * Camera/b.jpg and Screenshots/c.jpg. The test taps views as a user does and reads outcomes from
 * toasts, on-screen texts, and the result intent's "result" list of ImageItem plus
 * "result_original". The camera is played by answering the capture intent with receiveResult, and
 * a photo is written first when the test needs one. Before each test, a fresh server is started
 * and the photos are reinstalled. Folder choices reach the private folderPopup field by
 * reflection.
 */
package com.welrirex.imagechoose.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.client.R;
import com.melvenix.client.TestApp;
import com.welrirex.imagechoose.util.ImageFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import ru.truba.touchgallery.activity.KDGalleryActivity;
import ru.truba.touchgallery.model.GalleryImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageChooserTest {

    /**
     * Files in install order: a.jpg, b.jpg, c.jpg.
     */
    private List<File> photos;

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
        photos = DeviceImages.install("Camera/a.jpg", "Camera/b.jpg", "Screenshots/c.jpg");
    }

    /**
     * Extras are name/value pairs. Integer values are put as int extras and any other value is
     * cast to String, so chooser(null, "max", 2) puts mode null and max 2.
     */
    private static MultiImageChooseActivity chooser(String mode, Object... extras) {
        Intent intent = new Intent(TestApp.app(), MultiImageChooseActivity.class).putExtra("mode", mode);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        return TestApp.start(MultiImageChooseActivity.class, intent);
    }

    private static View cell(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.gallery_grid);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the cell's check box rather than the cell. Tapping cell 0 of all pictures opens the
     * camera instead.
     */
    private static void check(Activity screen, int position) {
        cell(screen, position).findViewById(R.id.gallery_check).performClick();
        TestApp.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Joins the file names of the returned items with spaces, for example "a.jpg c.jpg".
     */
    @SuppressWarnings("unchecked")
    private static String resultPaths(Activity screen) {
        StringBuilder paths = new StringBuilder();
        for (ImageItem item : (List<ImageItem>) shadowOf(screen).getResultIntent().getSerializableExtra("result")) {
            paths.append(new File(item.getOriginalUrl()).getName()).append(' ');
        }
        return paths.toString().trim();
    }

    @Test
    public void pickImagesByFolderUpToTheLimitPreviewThemAndSendAsOriginals() {
        MultiImageChooseActivity screen = chooser(null, "max", 2);
        assertEquals("所有图片", text(screen, R.id.show_folder));
        // Four items: the camera cell at 0 and then a, b and c at positions 1 to 3.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.gallery_grid)).getAdapter().getItemCount());
        // a.jpg and c.jpg fill the limit of 2, so the third check, b.jpg, is refused with a toast.
        check(screen, 1);
        check(screen, 3);
        check(screen, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("预览(2)", text(screen, R.id.preview_text));
        assertEquals("发送(2/2)", text(screen, R.id.btn_right));

        TestApp.click(screen, R.id.show_folder);
        ImageChooseFragment choose = (ImageChooseFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(choose, "folderPopup");
        ListView folders = popup.getContentView().findViewById(R.id.folder_list);
        // Entry 2 is Screenshots, whose grid holds only c.jpg and no camera cell.
        assertEquals(3, folders.getAdapter().getCount());
        folders.performItemClick(null, 2, 2);
        TestApp.idle();
        assertEquals("Screenshots", text(screen, R.id.show_folder));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.gallery_grid)).getAdapter().getItemCount());

        // The preview pages through the two selected pictures.
        TestApp.click(screen, R.id.preview_text);
        ImagePreviewFragment preview = (ImagePreviewFragment) screen.getSupportFragmentManager().findFragmentByTag("ImagePreviewFragment");
        View page = preview.getView();
        assertEquals("预览(1/2)", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ((ViewPager) page.findViewById(R.id.gallery)).setCurrentItem(1);
        TestApp.idle();
        // Page 2 is c.jpg. Unchecking it leaves one of two, and the original toggle is later seen
        // as result_original.
        assertEquals("预览(2/2)", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.findViewById(R.id.bottom_check).performClick();
        page.findViewById(R.id.bottom_original_text).performClick();
        assertEquals("发送(1/2)", ((TextView) page.findViewById(R.id.btn_right)).getText().toString());
        // Back on the grid, the preview count reflects the unchecked picture.
        page.findViewById(R.id.btn_left).performClick();
        TestApp.idle();
        assertEquals("预览(1)", text(screen, R.id.preview_text));

        TestApp.click(screen, R.id.btn_right);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("a.jpg", resultPaths(screen));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result_original", false));
    }

    @Test
    public void aPhotoTakenInThePickerOrAloneIsSent() throws Exception {
        // Cell 0 starts ACTION_IMAGE_CAPTURE for a result, naming the output file in EXTRA_OUTPUT.
        MultiImageChooseActivity screen = chooser(null);
        cell(screen, 0).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture under the output's file name in ImageFileUtil's image folder, so it
        // exists before the result arrives.
        DeviceImages.jpeg(new File(ImageFileUtil.createImageFile().getParentFile(), output.getLastPathSegment()), 0xFF336699);
        // Data is null, so the picture can only be found through EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        TestApp.idle();
        assertEquals("预览(1)", text(screen, R.id.preview_text));
        TestApp.click(screen, R.id.btn_right);
        assertEquals(output.getLastPathSegment(), resultPaths(screen));

        // Camera mode starts the capture when the screen opens. No picture is written here, yet
        // the result names the requested output file.
        screen = chooser("camera");
        camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output.getLastPathSegment(), resultPaths(screen));
    }

    @Test
    public void aRotationIsKeptOnlyWhenSavedAndDeleteRemovesThePicture() {
        String path = photos.get(0).getPath();
        MultiImageChooseActivity screen = chooser("rotate", "url", path);
        // Right, right, left is +90 +90 -90 = 90, which is already readable from the file while
        // editing.
        TestApp.click(screen, R.id.ib_turn_right);
        TestApp.click(screen, R.id.ib_turn_right);
        TestApp.click(screen, R.id.ib_turn_left);
        assertEquals(90, ImageFileUtil.readRotateDegree(path));
        // Going back without saving brings the stored rotation back to 0.
        screen.onBackPressed();
        assertEquals(0, ImageFileUtil.readRotateDegree(path));

        screen = chooser("rotate", "url", path);
        // A single left turn is -90, stored as 270.
        TestApp.click(screen, R.id.ib_turn_left);
        TestApp.click(screen, R.id.img_save);
        assertEquals(270, ImageFileUtil.readRotateDegree(path));
        assertEquals("a.jpg", resultPaths(screen));

        screen = chooser("rotate", "url", path);
        TestApp.click(screen, R.id.img_delete);
        assertFalse(new File(path).exists());
    }

    @Test
    public void oneTapPicksAPictureAndTheGalleryPagesThroughImages() {
        // In picture mode there is no preview button, and one tap picks a picture.
        MultiImageChooseActivity screen = chooser("picture");
        assertEquals(View.GONE, screen.findViewById(R.id.preview_text).getVisibility());
        TestApp.click(screen, R.id.show_folder);
        PopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(
                screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "folderPopup");
        ((ListView) popup.getContentView().findViewById(R.id.folder_list)).performItemClick(null, 2, 2);
        TestApp.idle();
        assertFalse(popup.isShowing());
        // In the Screenshots folder, position 0 is c.jpg.
        cell(screen, 0).performClick();
        assertEquals("c.jpg", resultPaths(screen));

        java.util.ArrayList<GalleryImage> images = new java.util.ArrayList<>();
        for (File photo : photos) {
            GalleryImage image = new GalleryImage();
            image.localPath = photo.getPath();
            images.add(image);
        }
        // Starts at index 1 of the three images.
        KDGalleryActivity gallery = TestApp.start(KDGalleryActivity.class, new Intent()
                .putExtra("extra_images", images).putExtra("extra_currentindex", 1));
        ViewPager pager = gallery.findViewById(R.id.gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Index 3 equals the image count, and the gallery finishes itself.
        KDGalleryActivity outOfRange = TestApp.start(KDGalleryActivity.class, new Intent()
                .putExtra("extra_images", images).putExtra("extra_currentindex", 3));
        assertTrue(outOfRange.isFinishing());
    }
}
