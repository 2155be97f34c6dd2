package com.melvarel.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fragment displaying HTML In App Content in a list
 */
public class SMInAppContentHtmlFragment extends SMInAppContentFragment
{
	// region Inherited methods

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		// Not attached here, because the fragment attaches the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_sm_inappcontent_recycler_view, container, false);
		RecyclerView iacRv = (RecyclerView)rootView.findViewById(R.id.sm_inappcontent_recycler_view);

		// use a linear layout manager
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

		// specify an adapter
		RecyclerView.Adapter mAdapter = new IACHtmlLayoutAdapter(this.getId(), this.contents);

		iacRv.setLayoutManager(mLayoutManager);
		iacRv.setAdapter(mAdapter);
		iacRv.setHasFixedSize(true);

		return rootView;
	}

	@Override
	public final void bindContent(View view) {
		RecyclerView iacRv = (RecyclerView)view.findViewById(R.id.sm_inappcontent_recycler_view);
		// A new adapter is built on each bind so the current contents list is shown.
		iacRv.setAdapter(new IACHtmlLayoutAdapter(this.getId(), this.contents));
	}

	// endregion

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param category - The name of the category for which to retrieve and display the content
	 * @return A new instance of fragment SMInAppContentHtmlFragment
	 */
	public static SMInAppContentHtmlFragment newInstance(String category) {
		// -1 asks for the default count.
		return newInstance(category, -1);
	}

	/**
	 * Use this factory method to create a new instance of this fragment using the provided parameters.
	 *
	 * @param category - The name of the category for which to retrieve and display the content. Must not be null.
	 * @param count - The number of content (-1 for default value, 0 is invalid)
	 * @return A new instance of fragment SMInAppContentHtmlFragment, or null if an argument is invalid
	 */
	public static SMInAppContentHtmlFragment newInstance(String category, int count) {
		SMInAppContentHtmlFragment fragment = null;

		try {
			if(category == null) {
				SMLog.d("SM_SDK", "Argument 'category' cannot be null");
			}
			else if(count < -1 || count == 0) {
				// Only -1 or a positive count passes; 0 and values below -1 are rejected, and null
				// is returned.
				SMLog.d("SM_SDK", "Argument 'count' is invalid");
			}
			else {
				// Create our fragment
				fragment = new SMInAppContentHtmlFragment();
				// A null category also makes this return null.
				initWithArguments(fragment, SMContentType.Html, category, count);
			}
		} catch(Exception e) {
			SMLog.e("SM_SDK", "An error occurred while initializing the fragment", e);
		}

		return fragment;
	}
}
