package com.melvarel.sdk;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Fragment displaying image In App Content
 */
public class SMInAppContentImageFragment extends SMInAppContentFragment implements View.OnTouchListener
{
	// region Inherited methods

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		// Uses the web view layout, which also holds the image view.
		View rootView = inflater.inflate(R.layout.fragment_sm_inappcontent_web_view, container, false);
		if(hasContent()) {
			// Take the only element (there should be only one)
			SMInAppContent content = contents.get(0);

			SMWebView imgWv = (SMWebView)rootView.findViewById(R.id.sm_inappcontent_web_view);

			// A decoded bitmap is shown in the image view with the web view hidden; otherwise the
			// body is loaded into the web view.
			if(content.getImage() != null) {
				ImageView imageView = (ImageView)rootView.findViewById(R.id.sm_inappcontent_image_view);

				imgWv.setVisibility(View.GONE);
				imageView.setImageBitmap(content.getImage());
				imageView.setVisibility(View.VISIBLE);

				imageView.setOnTouchListener(this);
			}
			else {
				imgWv.loadImage(content.getBody());
				imgWv.setOnTouchListener(this);
			}

			// Showing the content counts as opening it; the event is sent only once per content.
			markOpened(content);
		}
		return rootView;
	}

	@Override
	public final void bindContent(View view) {
		SMWebView imgWv = (SMWebView)view.findViewById(R.id.sm_inappcontent_web_view);
		if(hasContent()) {
			// Take the only element (there should be only one)
			SMInAppContent content = contents.get(0);
			if(content != null) {
				// Shown as createView shows it: the bitmap when there is one, else the body in the
				// web view.
				ImageView imageView = (ImageView)view.findViewById(R.id.sm_inappcontent_image_view);
				imgWv.setVisibility(content.getImage() != null ? View.GONE : View.VISIBLE);
				imageView.setVisibility(content.getImage() != null ? View.VISIBLE : View.GONE);
				imageView.setImageBitmap(content.getImage());
				imageView.setOnTouchListener(this);
				imgWv.setOnTouchListener(this);
				if(content.getImage() == null)
					imgWv.loadImage(content.getBody());
				markOpened(content);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger-up action triggers the link. true is always returned, so every touch
		// event is consumed.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(hasContent()) {
				SMInAppContent iac = contents.get(0);

				// Open link if any
				SMLink[] links = iac.getLinks();
				if(links != null && links.length > 0) {
					// Only the first link is used.
					new ButtonFactory().onButtonClick(getActivity(), iac.getLinks()[0], iac);
				}
			}
		}

		return true;
	}

	// endregion

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param category - The name of the category for which to retrieve and display the content
	 * @return A new instance of fragment SMInAppContentImageFragment
	 */
	public static SMInAppContentImageFragment newInstance(String category) {
		SMInAppContentImageFragment fragment = null;

		try {
			if(category == null) {
				SMLog.d("SM_SDK", "Argument 'category' cannot be null");
			}
			else {
				// Create our fragment
				fragment = new SMInAppContentImageFragment();
				// The count is fixed to 1 because only the first content is shown.
				initWithArguments(fragment, SMContentType.Image, category, 1);
			}
		} catch(Exception e) {
			SMLog.e("SM_SDK", "An error occurred while initializing the fragment", e);
		}

		return fragment;
	}
}
