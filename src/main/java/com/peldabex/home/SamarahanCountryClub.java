/*
 * Shows the 18 hole images of one fixed course, stored in the app's assets, in a zoomable
 * TouchImageView and pages through them with next and back buttons. courseList fixes the page
 * order and index tracks the shown page, kept between 0 and itemCount. Other buttons open
 * feedback, a scorecard or the home screen; the scorecard button first records the country and
 * course on the Golf singleton and passes a CSV path from Utilities.copyAsset.
 */
package com.peldabex.home;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SamarahanCountryClub extends AppCompatActivity {

	Button scorecard, feedback, home;
	private TouchImageView myImage;
	ImageView myImage1, back, next;
	TextView TextViewTitle;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	ArrayList<String> courseList;
	// we can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	/**
	 * Last valid index into courseList, 17 for the 18 entries.
	 */
	int itemCount;
	// remember some things for zooming
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	/**
	 * Position of the image on screen; 0 matches the image loaded directly in onCreate.
	 */
	int index=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setTitle("  "+getString(R.string.app_name));

		TextViewTitle = (TextView) findViewById(R.id.TextViewTitle);
		TextViewTitle.setText("Samarahan Country Club (Yards)");
		scorecard = (Button) findViewById(R.id.scorecard);
		home = (Button) findViewById(androidx.appcompat.R.id.home);
		feedback = (Button) findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent i = new Intent(SamarahanCountryClub.this, Feedback.class);
				startActivity(i);
			}
		});

		scorecard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent i = new Intent(SamarahanCountryClub.this, ScoreCard.class);
				// Country and course are set on the shared Golf instance before ScoreCard starts.
				Golf.getInstance().setCountryName("Malaysia");
				Golf.getInstance().setCourseName("Samarahan Country Club");
				// The csvPath extra carries whatever Utilities.copyAsset returns for this asset
				// path.
				i.putExtra("csvPath", Utilities.copyAsset(SamarahanCountryClub.this, "DownloadCourses/Samarahan Country Club/SamarahanCountryClub.csv"));
				startActivity(i);
			}
		});

		courseList = new ArrayList<String>();
		// List order is paging order; paths are relative to the assets root.
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-1.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-2.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-3.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-4.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-5.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-6.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-7.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-8.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-9.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-10.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-11.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-12.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-13.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-14.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-15.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-16.jpg");
		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-17.jpg");
 		courseList.add("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-18.jpg");

		itemCount = courseList.size() - 1;

		myImage = (TouchImageView) findViewById(R.id.myImage1);
		back = (ImageView) findViewById(R.id.back);
		next = (ImageView) findViewById(R.id.next);
		final AssetManager assetManager = getAssets();
		InputStream istr;
		try {
			// Must be the same asset as courseList.get(0), since index starts at 0.
			istr = assetManager.open("DownloadCourses/Samarahan Country Club/SamarahanCountryClub-1.jpg");
			Bitmap bmp = BitmapFactory.decodeStream(istr);
			myImage.setImageBitmap(bmp);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		myImage.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

			@Override
			public void onMove() {
				PointF point = myImage.getScrollPosition();
				RectF rect = myImage.getZoomedRect();
				float currentZoom = myImage.getCurrentZoom();
				boolean isZoomed = myImage.isZoomed();

			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// At the last page the click is ignored; e.g. at index 17 nothing happens, while
				// at 16 index moves to 17 and image 18 loads.
				if (itemCount== index) {
				} else {
					index++;
					InputStream istr;
					try {
						// Each step decodes a new full-size bitmap from assets; an IOException is
						// only logged.
						istr = assetManager.open(courseList.get(index));
						Bitmap bitmap = BitmapFactory.decodeStream(istr);
						myImage.setImageBitmap(bitmap);
						istr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(SamarahanCountryClub.this, Home.class);
				// Starts Home on top without finishing this activity.
				startActivity(i);
			}
		});

		
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// At the first page the click is ignored; otherwise index drops by one and that
				// image loads.
				if (index == 0) {
				} else {
					index--;
					InputStream istr;
					try {
						istr = assetManager.open(courseList.get(index));
						Bitmap bitmap = BitmapFactory.decodeStream(istr);
						myImage.setImageBitmap(bitmap);
						istr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		});

		
	}
}
