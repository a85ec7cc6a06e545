/*
 * Checks the photo and location picker as the chat screen opens it, the two map screens and the
 * remote face loader. Picker tests start it with openPicker's extras and tap one of its buttons.
 * They answer the external camera or gallery intent that mDriver recorded, or finish an in-app
 * screen and carry its result back with returnTo, then read the picker's result code and intent.
 * writePhoto produces the single-colour 64×48 JPEGs that stand for photos, and the picker is
 * expected to store what it returns under image_parent_path.
 */
package com.melnoro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.melnoro.app.photos.SelectPhotoActivity;
import com.melnoro.app.util.AsyncImageLoader;
import com.melnoro.app.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Picking a photo or a location, showing a location, loading remote images. */
@RunWith(RobolectricTestRunner.class)
public class PhotoLocationImageTest extends AppTestCase {

	/** The picker as the chat screen opens it. */
	private Activity openPicker() {
		// image_parent_path is the directory that the returned photos are checked to land in.
		return mDriver.start(new Intent(mDriver.app, SelectPicPopupWindow.class)
				.putExtra("image_size", 1200)
				.putExtra("image_parent_path", StorageUtil.getInstance().getJytImageDirectory())
				.putExtra("selected_face", true)
				.putExtra("selected_location", true)
				.putExtra("select_type", 1));
	}

	/** The host hands a finished screen's result to the screen that started it. */
	private void returnTo(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		mDriver.settle(1500);
	}

	private Intent takePhoto(Activity picker) {
		picker.findViewById(R.id.btn_take_photo).performClick();
		mDriver.settle(200);
		// The last intent in the driver's external list is the one the tap fired, and it must be a
		// capture request.
		Intent camera = mDriver.external.get(mDriver.external.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		return camera;
	}

	/**
	 * Closes the stream itself, so each caller passes a freshly opened stream and does not use it
	 * afterwards.
	 */
	private static void writePhoto(OutputStream out, int color) throws Exception {
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void cameraAndGalleryEachReturnTheirPhoto() throws Exception {
		// the camera app writes the photo through the Uri it was handed
		Activity picker = openPicker();
		Intent camera = takePhoto(picker);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picker hands the camera a content Uri, so the photo is written through the content
		// resolver rather than as a file.
		assertEquals("content", out.getScheme());
		writePhoto(mDriver.app.getContentResolver().openOutputStream(out), Color.BLUE);
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		mDriver.settle(1500);
		// The picker answers with its own code 1, not RESULT_OK (which is -1), and with the saved
		// photo's path.
		assertEquals(1, shadowOf(picker).getResultCode());
		File photo = new File(shadowOf(picker).getResultIntent().getStringExtra("image_path"));
		assertEquals(StorageUtil.getInstance().getJytImageDirectory(), photo.getParent());
		assertTrue(photo.length() > 0);

		// the gallery: folders of the storage, then the photos of one, newest first
		File storage = Environment.getExternalStorageDirectory();
		File older = new File(storage, "DCIM/Camera/IMG_1.jpg");
		File newer = new File(storage, "DCIM/Camera/IMG_2.jpg");
		older.getParentFile().mkdirs();
		new File(storage, "Pictures").mkdirs();
		writePhoto(new FileOutputStream(older), Color.RED);
		writePhoto(new FileOutputStream(newer), Color.GREEN);
		writePhoto(new FileOutputStream(new File(storage, "Pictures/class.jpg")), Color.YELLOW);
		older.setLastModified(System.currentTimeMillis() - 60000);
		picker = openPicker();
		picker.findViewById(R.id.btn_pick_my_photo).performClick();
		Activity gallery = mDriver.waitFor(SelectPhotoActivity.class, 3000);
		mDriver.settle(1000);
		assertTrue(mDriver.texts().containsAll(Arrays.asList("相册", "Camera", "2张", "Pictures", "1张")));
		ListView folders = (ListView) gallery.findViewById(R.id.listview);
		// The Camera folder is found by its name text rather than by position.
		for (int i = 0; i < folders.getChildCount(); i++) {
			View row = folders.getChildAt(i);
			if (((TextView) row.findViewById(R.id.name_tv)).getText().toString().equals("Camera")) {
				folders.performItemClick(row, i, i);
			}
		}
		mDriver.settle(500);
		GridView photos = (GridView) gallery.findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		// Child 0 is the newest photo. The title's right button confirms the pick, and the picker
		// passes the path on in a single-element image_paths array.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		gallery.findViewById(R.id.title_right_bt).performClick();
		returnTo(picker, gallery);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertArrayEquals(new String[] { newer.getPath() },
				shadowOf(picker).getResultIntent().getStringArrayExtra("image_paths"));
	}

	@Test
	public void theSystemGalleryReturnsACopyAndACancelledCameraNothing() throws Exception {
		// a photo in the device's media store
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_3.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = mDriver.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		writePhoto(mDriver.app.getContentResolver().openOutputStream(uri), Color.CYAN);
		Activity picker = openPicker();
		picker.findViewById(R.id.btn_pick_photo).performClick();
		mDriver.settle(200);
		Intent gallery = mDriver.external.get(mDriver.external.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery answers with the Uri as its data. The picker copies it into the image
		// directory rather than returning the Uri.
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		mDriver.settle(1500);
		File copy = new File(shadowOf(picker).getResultIntent().getStringExtra("image_path"));
		assertEquals(StorageUtil.getInstance().getJytImageDirectory(), copy.getParent());
		assertTrue(copy.length() > 0);

		picker = openPicker();
		Intent camera = takePhoto(picker);
		// A cancelled capture must finish the picker with RESULT_CANCELED and no result intent.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
		mDriver.settle(500);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent());
	}

	@Test
	public void myLocationReturnsThePositionOfTheSettingAndItsAddress() {
		Activity picker = openPicker();
		picker.findViewById(R.id.btn_pick_location).performClick();
		Activity map = mDriver.waitFor(MyLocationActivity.class, 3000);
		mDriver.settle(500);
		MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		// E6 values are degrees × 10^6: 36.6512 gives 36651200 and 117.1201 gives 117120100. The
		// address text is formed from the same two values to four decimals.
		assertEquals(36651200, mapView.getMapCenter().getLatitudeE6());
		assertEquals(117120100, mapView.getMapCenter().getLongitudeE6());
		assertEquals("北纬36.6512°，东经117.1201°附近",
				((TextView) map.findViewById(R.id.text_location)).getText().toString());
		map.findViewById(R.id.title_right_bt).performClick();
		returnTo(picker, map);

		Intent result = shadowOf(picker).getResultIntent();
		// The map screen's confirm reaches the picker, which answers with code 1 and the
		// coordinates and address as extras.
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals(36.6512, result.getDoubleExtra("location_X", 0), 1e-9);
		assertEquals(117.1201, result.getDoubleExtra("location_Y", 0), 1e-9);
		assertEquals("北纬36.6512°，东经117.1201°附近", result.getStringExtra("location_adress"));
	}

	@Test
	public void draggingTheMapPicksTheCentreAndItsAddress() {
		Activity map = mDriver.start(new Intent(mDriver.app, MyLocationActivity.class));
		MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
		long t = SystemClock.uptimeMillis();
		// 100 px down at zoom 17 moves the centre about 0.0011 degrees north
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200, 0));
		mDriver.settle(500);
		// 36.6512 + 0.0011 = 36.6523 north, while the longitude is unchanged by a vertical drag.
		assertEquals("北纬36.6523°，东经117.1201°附近",
				((TextView) map.findViewById(R.id.text_location)).getText().toString());
		map.findViewById(R.id.title_right_bt).performClick();
		Intent result = shadowOf(map).getResultIntent();
		// Started on its own, the map screen answers with code 3. The latitude tolerance of 1e-4
		// allows for the pixel-to-degree conversion.
		assertEquals(3, shadowOf(map).getResultCode());
		assertEquals(36.6523, result.getDoubleExtra("location_X", 0), 1e-4);
		assertEquals("北纬36.6523°，东经117.1201°附近", result.getStringExtra("location_adress"));
	}

	@Test
	public void aLocationIsShownAtItsPointWithItsAddress() {
		// as a chat row sends it: the coordinates as text
		Activity show = mDriver.start(new Intent(mDriver.app, MyLocationShowActivity.class)
				.putExtra("location_adress", "实验小学东门")
				.putExtra("location_X", "36.6512")
				.putExtra("location_Y", "117.1201"));
		assertEquals("实验小学东门", ((TextView) show.findViewById(R.id.text_location)).getText().toString());
		MapView mapView = (MapView) show.findViewById(R.id.bmapsView);
		// The coordinates arrive as strings but centre the map at the same E6 point as the
		// picker's numbers.
		assertEquals(36651200, mapView.getMapCenter().getLatitudeE6());
		assertEquals(117120100, mapView.getMapCenter().getLongitudeE6());
		// The map's first child is the address bubble.
		View pop = mapView.getChildAt(0);
		assertEquals("实验小学东门", ((TextView) pop.findViewById(R.id.titleTextView)).getText().toString());
		// the bubble stands on the point, the map's centre
		assertEquals(mapView.getHeight() / 2, pop.getBottom());
		// A tolerance of 1 px covers integer halving: left 10 and right 51 give (10 + 51) / 2 =
		// 30.
		assertEquals(mapView.getWidth() / 2, (pop.getLeft() + pop.getRight()) / 2, 1);
	}

	@Test
	public void aRemoteFaceLoadsIntoItsViewAndAgainFromTheCache() {
		// The loader stores faces in the user face directory, and the back end serves this face 96
		// px wide.
		AsyncImageLoader loader = new AsyncImageLoader(mDriver.app,
				StorageUtil.getInstance().getJytUserFaceDirectory(), AsyncImageLoader.USER_FACE);
		ImageView face = new ImageView(mDriver.app);
		// The launcher icon is the placeholder shown while the face loads.
		loader.setUserFace("10003", face, R.drawable.ic_launcher);
		mDriver.settle(1500);
		assertEquals(96, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());

		// without the back end, at once
		mServer.stop();
		mServer = null;
		ImageView again = new ImageView(mDriver.app);
		loader.setUserFace("10003", again, R.drawable.ic_launcher);
		// No settle comes before this check, so the cached face must be set during the call
		// itself.
		assertEquals(96, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
	}
}
