/*
 * Opens the scanner from the main screen's Scan button and hands Robolectric's camera a preview
 * frame with a drawn EAN-13 barcode, so the scanner's own decoding decides what joins the
 * Controller cart. One test scans a known code twice and gets it added once; the other scans a
 * code with no product.
 */
package com.shopar.fyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.Camera.BarcodeScanner.app.CameraMainActivity;
import com.OblaNia.app.Fragment_MainActivity;
import com.QuabeVia.app.Controller;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ScannerTest extends AppTestBase {

	private CameraMainActivity scanner() throws Exception {
		signIn("ayesha", 1);
		Fragment_MainActivity main = start(Fragment_MainActivity.class);
		main.findViewById(R.id.Scan).performClick();
		return (CameraMainActivity) follow(main);
	}

	/** Hands the camera's preview callback a frame that shows the barcode. */
	private void show(CameraMainActivity scanner, String barcode) throws Exception {
		// The camera sits in a private field, read by reflection to get its preview size and its
		// shadow.
		Field field = CameraMainActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The bars span the width less 20 pixels each side and half the height; a 640 by 480
		// preview would put them in columns 20 to 619 and rows 120 to 359.
		BitMatrix bars = new EAN13Writer().encode(barcode, BarcodeFormat.EAN_13, size.width - 40, size.height / 2);
		// Width × height × 3 / 2 matches an NV21 preview buffer, a full luma plane plus half as
		// many chroma bytes; 255 makes it all white and only luma bytes are set to 0 for black
		// bars.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					frame[(y + size.height / 4) * size.width + x + 20] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scannedProductGoesIntoTheCart() throws Exception {
		CameraMainActivity scanner = scanner();
		show(scanner, "8961000012221");
		// A recognised product closes the scanner; Cooking Oil 1L at 560 becomes the whole
		// subtotal.
		assertTrue(scanner.isFinishing());
		assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Controller.getCart().getCartSize());
		assertEquals("Cooking Oil 1L", Controller.getCart().getProducts(0).getProductName());
		assertEquals(560.0, Controller.getProductSubTotal(), 0.0);

		CameraMainActivity again = scanner();
		show(again, "8961000012221");
		// The same code scanned again is refused and the cart keeps one product.
		assertEquals("Already in Cart", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Controller.getCart().getCartSize());
	}

	@Test
	public void unknownBarcodeAddsNothing() throws Exception {
		CameraMainActivity scanner = scanner();
		show(scanner, "4006381333931");
		assertEquals("Product Not Found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Controller.getCart().getCartSize());
	}
}
