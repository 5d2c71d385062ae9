/*
 * Covers the visitor face-photo page. The first test plays the camera: it writes a real JPEG into
 * the URI the page supplied and returns RESULT_OK. It then submits, so the upload lands in the
 * VisitorFaces store and the resulting address goes back to the caller with the same item index.
 * The second test checks that a permission-denied dialog, once closed and its page destroyed, is
 * no longer reported as showing by MessageDialog.getShowingDialog. The upload completes
 * asynchronously, so submit is followed by repeated settle() calls until the face dialog appears.
 */
package com.dorsario.lock.service.visitor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.dialog.MessageDialog;
import com.dorsario.lock.AppTest;
import com.dorsario.lock.R;
import com.dorsario.lock.key.dialog.FaceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitorFaceFragmentTest extends AppTest {

	@Test
	public void aTakenPhotoIsUploadedAndItsAddressGoesBackToTheForm() throws Exception {
		// CAMERA is granted up front so choosing the camera leads straight to the capture intent
		// instead of a permission request.
		shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
		// As VisitorFaceFragment.start does for the first follower (index 0)
		Bundle bundle = new Bundle();
		// Index 0 goes in the bundle and must come back unchanged in the result intent.
		bundle.putInt("extra.faceitem", 0);
		Intent intent = TitleBarFragmentActivity.createIntent(app, bundle, VisitorFaceFragment.class);
		TitleBarFragmentActivity activity = Robolectric.buildActivity(TitleBarFragmentActivity.class, intent).setup().get();
		assertEquals("人脸照片", activity.getTitleBar().getTitle().toString());

		// No photo yet: nothing is sent
		activity.findViewById(R.id.tv_visitor_submit).performClick();
		assertEquals("请上传人脸照片", ShadowToast.getTextOfLatestToast());
		// With no photo, submit only shows the toast and nothing is stored.
		assertTrue(api.getStore().table("VisitorFaces").isEmpty());

		// Take a photo with the camera
		activity.findViewById(R.id.visitor_face_select).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 0 of the chooser is the camera entry; the page then starts ACTION_IMAGE_CAPTURE with
		// an EXTRA_OUTPUT URI.
		shadowOf(chooser.getListView()).performItemClick(0);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 40x40 JPEG at quality 90 into the output URI, so the page has a decodable file
		// when the result arrives.
		OutputStream out = activity.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The capture result is delivered to the page, whose label switches to 重新上传 once a photo
		// is held.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("重新上传", ((TextView) activity.findViewById(R.id.visitor_face_text)).getText().toString());

		activity.findViewById(R.id.tv_visitor_submit).performClick();
		// Settles at most ten times waiting for a visible FaceDialog; the cap stops a stalled
		// upload from looping forever and lets the assertions below fail instead.
		for (int i = 0; i < 10 && !faceDialogShown(); i++) {
			settle();
		}
		assertEquals(1, api.getStore().table("VisitorFaces").size());
		// Confirming the face dialog finishes the page with RESULT_OK and the result extras.
		faceDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, result.getIntExtra("extra.faceitem", -1));
		String id = api.getStore().table("VisitorFaces").get(0).get("Id").getAsString();
		// The returned address is the base URL plus VSMO/face/<stored Id>.jpg.
		assertEquals(api.getBaseUrl() + "VSMO/face/" + id + ".jpg", result.getStringExtra("extra.faceurl"));
	}

	@Test
	public void aClosedCameraPermissionDialogIsNotKeptAfterItsPageIsGone() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("extra.faceitem", 0);
		ActivityController<TitleBarFragmentActivity> page = Robolectric.buildActivity(TitleBarFragmentActivity.class,
				TitleBarFragmentActivity.createIntent(app, bundle, VisitorFaceFragment.class)).setup();
		// the camera permission is refused, as the permission library reports it
		((VisitorFaceFragment) page.get().getFragment()).onPermissionsDenied(100, Arrays.asList(Manifest.permission.CAMERA));
		// The denial shows a MessageDialog. It is closed with the negative button, then the page
		// runs through pause, stop and destroy before the check that no dialog is still registered
		// as showing.
		MessageDialog dialog = MessageDialog.getShowingDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.component_dialog_negative).performClick();
		page.pause().stop().destroy();
		settle();
		assertNull(MessageDialog.getShowingDialog());
	}

	/**
	 * Returns the first shown FaceDialog that is still visible, or null; dialogs that were shown
	 * and then dismissed are skipped.
	 */
	private static Dialog faceDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof FaceDialog && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	private static boolean faceDialogShown() {
		return faceDialog() != null;
	}
}
