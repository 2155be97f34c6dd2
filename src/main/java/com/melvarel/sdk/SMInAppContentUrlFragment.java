package com.melvarel.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Fragment displaying URL In App Content in a web view
 */
public class SMInAppContentUrlFragment extends SMInAppContentFragment
{
	// region Inherited methods

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_sm_inappcontent_web_view, container, false);
		if(hasContent()) {
			// Take the only element (there should be only one)
			SMInAppContent content = contents.get(0);
			WebView urlWv = (SMWebView)rootView.findViewById(R.id.sm_inappcontent_web_view);
			// JavaScript is enabled and a chrome client is set so script-driven pages work in this
			// view.
			urlWv.setWebChromeClient(new WebChromeClient());
			urlWv.getSettings().setJavaScriptEnabled(true);
			// The body holds the URL to load.
			urlWv.loadUrl(content.getBody());
			markOpened(content);
		}
		return rootView;
	}

	@Override
	public final void bindContent(View view) {
		WebView urlWv = (SMWebView)view.findViewById(R.id.sm_inappcontent_web_view);
		if(hasContent()) {
			// Take the only element (there should be only one)
			SMInAppContent content = contents.get(0);
			urlWv.loadUrl(content.getBody());
			markOpened(content);
		}
	}

	// endregion

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param category - The name of the category for which to retrieve and display the content
	 * @return A new instance of fragment SMInAppContentUrlFragment
	 */
	public static SMInAppContentUrlFragment newInstance(String category) {
		SMInAppContentUrlFragment fragment = null;

		try {
			if(category == null) {
				SMLog.d("SM_SDK", "Argument 'category' cannot be null");
			}
			else {
				// Create our fragment
				fragment = new SMInAppContentUrlFragment();
				// The count is fixed to 1 because only the first content is shown.
				initWithArguments(fragment, SMContentType.Url, category, 1);
			}
		} catch(Exception e) {
			SMLog.e("SM_SDK", "An error occurred while initializing the fragment", e);
		}

		return fragment;
	}
}
