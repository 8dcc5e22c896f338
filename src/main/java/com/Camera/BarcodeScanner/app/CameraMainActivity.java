/*
 * Opens the camera while the screen is in the foreground, shows its preview on the layout's
 * surface and tries to decode a barcode from every preview frame with ZXing. onResume opens the
 * camera and starts the preview, and surfaceCreated starts it again if the surface appears after
 * the camera is open. onPause removes the frame callback and releases the camera. The first frame
 * that decodes is passed to addToCart, which looks the barcode up in the local database and adds
 * the product with quantity 1 to the shared cart in Controller. The screen then finishes.
 */
package com.Camera.BarcodeScanner.app;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.QuabeVia.app.Controller;
import com.database.app.DatabaseHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.shopar.fyp.R;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera's preview, reads a barcode from its frames and puts that product into the
 * cart, then closes back to the Scanner tab.
 */
@SuppressWarnings("deprecation")
public class CameraMainActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader is kept for all frames, and it is reset after every attempt, so nothing from one
	 * frame's decode is carried into the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		holder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened on every resume and released on every pause, so the device's camera
		// is held only while this screen is visible.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		// The frame callback is removed before the camera is stopped and released, so no frame is
		// delivered to a released camera. The null field tells surfaceCreated not to restart the
		// preview.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// The camera is null between onPause and the next onResume, and the preview is started
		// only while a camera is held.
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		// finish() does not stop the preview at once, so frames keep arriving until onPause.
		// Returning here keeps one scan from adding the same product twice.
		if (isFinishing()) {
			return;
		}
		Camera.Size size = previewCamera.getParameters().getPreviewSize();
		// By default preview frames are NV21, whose first width times height bytes are the
		// luminance plane that this source reads. The crop is the whole frame and is not mirrored,
		// so a 640x480 preview reads 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		String barcode;
		try {
			barcode = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			// If this frame has no barcode, the method waits for the next frame. The finally block
			// still resets the reader.
			return;
		} finally {
			reader.reset();
		}
		// Only a decoded frame gets here. The screen closes whether the product was added, was
		// already in the cart or was not found.
		addToCart(barcode);
		finish();
	}

	private void addToCart(String barcode) {
		// createDataBase runs before every lookup. An IOException is only printed, and the lookup
		// is still attempted.
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getProducts answers id, barcode, name and price of the product with this barcode.
		List<String> product = dbHelper.getProducts(barcode);
		if (product.isEmpty()) {
			showToast("Product Not Found", Color.WHITE);
			return;
		}
		// The fields are read by index: 0 is the id, 2 is the name and 3 is the price.
		int productId = Integer.valueOf(product.get(0));
		// Products are matched by id. Scanning a product that is already in the cart does not
		// raise its quantity.
		if (Controller.getCart().checkProductInCart(productId)) {
			showToast("Already in Cart", Color.WHITE);
			return;
		}
		Double price = Double.valueOf(product.get(3));
		Controller.getCart().setProducts(productId, product.get(2), 1, price);
		Controller.SetProductSubTotal(price);
		Controller.setIsSaved(true);
		showToast("Item Added", Color.WHITE);
		// A positive result is the amount over budget. For example, a budget of 1200 and a
		// subtotal of 1500 give the toast "Over Budget:300.0PKR".
		if (Controller.checkOverBudget() > 0.0) {
			showToast("Over Budget:" + Controller.checkOverBudget() + "PKR", Color.RED);
		}
	}

	private void showToast(String text, int color) {
		Toast toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
		// The toast's default view is looked up for its message TextView so that only the text
		// colour changes.
		TextView t = (TextView) toast.getView().findViewById(android.R.id.message);
		t.setTextColor(color);
		toast.show();
	}
}
