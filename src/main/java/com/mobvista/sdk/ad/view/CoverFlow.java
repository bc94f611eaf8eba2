/*
 * Gallery that draws its items as a 3D cover flow. Each child is rotated around the Y axis and
 * moved in depth according to its distance from the gallery's center, and the selected item is
 * drawn last so it overlaps its neighbours. onSizeChanged stores the center X that
 * getChildStaticTransformation measures against, and a fling becomes a single left or right key
 * step. setAdapter accepts only a GalleryAdapter and passes it the reflection gap and ratio, so
 * those setters take effect only if called before setAdapter.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.mobvista.sdk.ad.adapter.GalleryAdapter;

public class CoverFlow extends Gallery {

	/**
	 * One Camera is reused for every child; save and restore keep each child's transform separate.
	 */
	private final Camera mCamera = new Camera();
	private int maxRotationAngle = 30;
	/**
	 * Added to the camera's Z offset for items near the center; the constructors set it to -220 in
	 * landscape and -120 in portrait.
	 */
	private int maxZoom = -120;
	/**
	 * Set in onSizeChanged, and zero until the first size change.
	 */
	private int centerX;
	private int reflectionGap = 1;
	private int imageReflectionRatio = 4;

	public float getImageReflectionRatio() {
		return imageReflectionRatio;
	}

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public float getReflectionGap() {
		return reflectionGap;
	}

	public void setImageReflectionRatio(int imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor enables the custom drawing order; the other two keep the default
		// order.
		this.setStaticTransformationsEnabled(true);
		this.setChildrenDrawingOrderEnabled(true);
		readOrientation(context);
	}

	public CoverFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
		readOrientation(context);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
		readOrientation(context);
	}

	/**
	 * Orientations other than landscape and portrait keep the current maxZoom.
	 */
	private void readOrientation(Context context) {
		Configuration config = context.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			maxZoom = -220;
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			maxZoom = -120;
		}
	}

	private void applyTransformation(View view, Transformation transformation, int rotationAngle) {

		final Matrix matrix = transformation.getMatrix();

		// The pivot is taken from the layout params' width and height, not the measured size.
		final int imageHeight = view.getLayoutParams().height;
		final int imageWidth = view.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.save();

		mCamera.translate(0.0f, 0.0f, 100.0f);

		// As the angle of the view gets less, zoom in
		if (rotation < maxRotationAngle) {
			// Applies only below maxRotationAngle. With maxZoom -120, a flat item gets -120 and a
			// 20 degree item gets -90; at or above the maximum only the base +100 remains.
			final float zoomAmount = (float) (maxZoom + (rotation * 1.5));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		// The pre and post translations move the pivot to the view's center, so it rotates about
		// its middle rather than its top-left corner.
		matrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		matrix.postTranslate((imageWidth / 2), (imageHeight / 2));

		mCamera.restore();

	}

	@Override
	protected int getChildDrawingOrder(int childNum, int childIndex) {
		// Gives the selected item's index among the visible children. Children before it draw in
		// order, later ones draw in reverse, and the selected one draws last; with 5 children and
		// the selection at 2, the drawing order is 0, 1, 4, 3, 2.
		final int selectedItemPos = getSelectedItemPosition() - getFirstVisiblePosition();
		int child = childIndex;
		if (child >= selectedItemPos) {
			if (child == selectedItemPos) {
				child = childNum - 1;
			} else {
				child = childNum - child - 1 + selectedItemPos;
			}
		}
		return child;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		child.invalidate();

		final int childCenter = child.getLeft() + (child.getWidth() / 2);
		final int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == centerX) {
			applyTransformation(child, t, 0);
		} else {
			// With the default maximum, a child one full width left of center gets +30 degrees and
			// half a width gets 15; the int cast drops fractions.
			int rotationAngle = (int) ((float) (centerX - childCenter) / childWidth * maxRotationAngle);
			// Check if the angle is bigger than max rotation, then set this
			// angle as max rotation angle
			if (Math.abs(rotationAngle) > maxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -maxRotationAngle : maxRotationAngle;
			}

			applyTransformation(child, t, rotationAngle);
		}

		// Returning true tells Gallery to apply the transformation set above.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final int keyCode;
		// A swipe to the right steps to the previous item and a swipe to the left to the next, by
		// simulating one D-pad key. The velocity is ignored, so each fling is a single step.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			// With only one ad the toast is shown, and the key step still runs.
			if (getAdapter().getCount() == 1) {
				Toast.makeText(getContext(), "no more ads", Toast.LENGTH_SHORT).show();
			}
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			if (getAdapter().getCount() == 1) {
				Toast.makeText(getContext(), "no more ads", Toast.LENGTH_SHORT).show();
			}
		}
		onKeyDown(keyCode, null);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Finds the horizontal center of the area inside the padding: a width of 500 with 20 px of
		// padding on each side gives 250.
		centerX = (((getWidth() - getPaddingLeft()) - getPaddingRight()) / 2) + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Any other adapter type raises IllegalArgumentException before the superclass sees it.
		if (!(adapter instanceof GalleryAdapter)) {
			throw new IllegalArgumentException("The adapter should derive from " + GalleryAdapter.class.getName());
		}

		GalleryAdapter imageAdapter = (GalleryAdapter) adapter;
		imageAdapter.setReflectionGap(reflectionGap);
		imageAdapter.setSliceCount(imageReflectionRatio);
		super.setAdapter(imageAdapter);

	}
}
