package com.melvarel.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Represents a Fragment displaying In App Content, handling content retrieval and synchronisation.
 */
abstract class SMInAppContentFragment extends DialogFragment {

	// region Members

	public boolean fullScreen = false;
	public int count = 1;
	public String category = null;
	public SMContentType contentType = null;
	public ArrayList<SMInAppContent> contents = null;

	// endregion

	// region Constructor

	public SMInAppContentFragment() {
		super();
	}

	// endregion

	// region Static helpers

	/* Initializes the new instance of this fragment with its arguments (to prevent it from being set by the user) */
	public static void initWithArguments(SMInAppContentFragment fragment, SMContentType contentType, String category, int count) {
		// The arguments go into the Bundle so onCreateView can restore them when the system
		// recreates the fragment. The fields are also set directly so they are usable before any
		// view exists.
		Bundle args = new Bundle();
		args.putInt("ContentType", contentType.getValue());
		args.putString("ContentCategory", category);
		args.putInt("ContentCount", count);

		fragment.setArguments(args);
		fragment.count = count;
		fragment.category = category;
		fragment.contentType = contentType;
		// With asynchronous cache loading, contents starts empty and is filled later by
		// onViewCreated or show; otherwise the cached content is read now.
		fragment.contents = SMManager.loadCacheAsynchronously ? new ArrayList<>() : (new InAppContentManager()).getCachedContent(category, contentType, count);
	}

	// endregion

	// region Abstract methods

	/**
	 * Creates the layout of this fragment (called by default in onCreateView)
	 * @param inflater - The LayoutInflater object that can be used to inflate any views
	 * @param container - The parent view that this fragment's UI will be attached to. The fragment should not add the view itself, but this can be used to generate LayoutParams of the view
	 * @return The view inflated from the creation parameters
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	/**
	 * Binds the content of this message to this view
	 * @param view - The view returned by createView
	 */
	public abstract void bindContent(View view);

	// endregion

	// region Public Properties

	/**
	 * Return the In App Content Type of this fragment
	 * @return The In App Content Type
	 */
	public SMContentType getContentType() { return contentType; }

	/**
	 * Return the In App Content Category of this fragment
	 * @return The In App Content Category
	 */
	public String getContentCategory() { return category; }

	/**
	 * Return the In App Content Count of this fragment
	 * @return The In App Content Count
	 */
	public int getContentCount() { return contents == null ? 0 : contents.size(); }

	/**
	 * Return whether a content was loaded in cache or not
	 * @return True if a content was loaded in cache, false otherwise
	 */
	public boolean hasContent() {
		return contents != null && contents.size() > 0;
	}

	// endregion

	// region Fragment Lifecycle

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		Bundle args = getArguments();

		if(args != null) {
			// The content type travels as its integer value and is mapped back here.
			SMContentType contentType = SMContentType.fromInteger(args.getInt("ContentType"));
			String category = args.getString("ContentCategory");
			int count = args.getInt("ContentCount");

			this.contentType = contentType;
			this.count = count;
			this.category = category;
		}

		// Potential saved / restored state? Restore the content
		if(savedInstanceState != null) {
			this.fullScreen = savedInstanceState.getBoolean("IsFullScreen");
			// Under asynchronous loading, saved content is ignored, matching onSaveInstanceState,
			// which does not store it then.
			this.contents = SMManager.loadCacheAsynchronously ? new ArrayList<>() : (ArrayList<SMInAppContent>)savedInstanceState.getSerializable("Content");
		}

		// Without a content type, null is returned and no view is shown.
		if (this.contentType != null) {
			try {
				rootView = createView(inflater, container);

				// fullScreen is set by the show overloads, so only full-screen dialogs get a
				// visible close button.
				if(fullScreen) {
					// Add behavior to close button if full screen dialog
					ImageButton button = (ImageButton)rootView.findViewById(R.id.sm_close_button);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener((v) -> dismiss());
				}
			}
			catch(Exception e) {
				// If createView fails, the error is logged and null is returned.
				SMLog.e("SM_SDK", "An error occurred while creating the layout of the In App Content fragment", e);
			}
		}
		else {
			SMLog.d("SM_SDK", String.format("No content for the category \"%s\"", this.category));
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Save the current state of the content for potential restoration
		outState.putBoolean("IsFullScreen", fullScreen);
		if(!SMManager.loadCacheAsynchronously) {
			outState.putSerializable("Content", contents);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fetches only when nothing is loaded yet; the callback stores the result and rebinds this
		// view.
		if(!hasContent() && SMManager.loadCacheAsynchronously) {
			InAppContentManager inAppContentManager = new InAppContentManager();
			inAppContentManager.getUsableContent(getContext(), category, contentType, count, contents -> onContentLoaded(this, view, contents));
		}
	}

	// endregion

	// region Inherited methods

	/**
	 * Displays this In App Content fragment as a full-screen modal dialog
	 * @param fragmentManager - The FragmentManager used to display the fragment
	 * @param tag - The tag to use
	 */
	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		// The style must be set before super.show creates the dialog.
		fullScreen = true;
		setStyle(STYLE_NO_FRAME, R.style.SMFullScreenDialog);

		if(SMManager.loadCacheAsynchronously) {
			InAppContentManager inAppContentManager = new InAppContentManager();
			// Showing waits for the asynchronous result; with no content, the dialog is never
			// shown.
			inAppContentManager.getUsableContent(getContext(), category, contentType, count, contents -> {
				ArrayList<SMInAppContent> result = (ArrayList<SMInAppContent>)contents;
				contents = result;
				if(hasContent()) {
					super.show(fragmentManager, tag);
				}
				else {
					SMLog.d("SM_SDK", String.format("No content for the category \"%s\"", category));
				}
			});
		}
		else {
			if(hasContent()) {
				super.show(fragmentManager, tag);
			}
			else {
				SMLog.d("SM_SDK", String.format("No content for the category \"%s\"", category));
			}
		}
	}

	/**
	 * Displays this In App Content fragment as embedded dialog
	 * @param transaction - The transaction to be performed
	 * @param tag - The tag to use
	 */
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Refreshing synchronously
		if(SMManager.loadCacheAsynchronously) {
			InAppContentManager inAppContentManager = new InAppContentManager();
			// This overload must return at once, so even in asynchronous mode the cache is read
			// synchronously here.
			contents = inAppContentManager.getCachedContent(category, contentType, count);
		}

		// Apply
		if(hasContent()) {
			fullScreen = true;
			setStyle(STYLE_NO_FRAME, R.style.SMFullScreenDialog);
			return super.show(transaction, tag);
		}
		else {
			SMLog.d("SM_SDK", String.format("No content for the category \"%s\"", this.category));
			// -1 is returned in place of a back stack id when there is nothing to show.
			return -1;
		}
	}

	// endregion

	// region Message refreshing

	@SuppressWarnings("unchecked")
	public static void onContentLoaded(SMInAppContentFragment fragment, View view, Object message) {
		fragment.applyLoadedContents(view, message);
	}

	private void applyLoadedContents(View view, Object message) {
		ArrayList<SMInAppContent> result = (ArrayList<SMInAppContent>)message;
		contents = result;
		bindContent(view);
	}

	public void refresh() {
		try {
			InAppContentManager inAppContentManager = new InAppContentManager();
			inAppContentManager.getUsableContent(getContext(), category, contentType, count, contents -> onContentRefreshed(this, contents));
		}
		catch(Exception e) {
			SMLog.e("SM_SDK", "An error occurred while refreshing the In App Content", e);
		}
	}

	@SuppressWarnings("unchecked")
	public static void onContentRefreshed(SMInAppContentFragment fragment, Object message) {
		fragment.applyRefreshedContents(message);
	}

	private void applyRefreshedContents(Object result) {
		// A null result keeps the current contents, and an equal list neither replaces them nor
		// rebinds.
		ArrayList<SMInAppContent> contents = (ArrayList<SMInAppContent>)result;

		// Check if the message have been modified
		if(contents != null && !contents.equals(this.contents)) {
			// Update them
			this.contents = contents;

			// Should we update the view?
			if(isVisible() && hasContent()) {
				// The view is rebound only while the fragment is visible and has content.
				View view = getView();
				if(view != null) {
					bindContent(view);
				}
			}
		}
	}

	/* Sends the opened event for a content not seen yet, then marks it as seen and saves it */
	public final void markOpened(SMInAppContent content) {
		// The seen flag makes the opened event go out once per content. The cache is then saved so
		// the flag is stored.
		if(!content.seen) {
			SMEventPushOpened event = new SMEventPushOpened(content.messageId, content.properties, content.displayMode);
			new WebServiceManager().sendEvent(getContext(), event);
			new InAppContentManager();
			Context context = getContext();
			if(!content.seen) {
				content.seen = true;
				content.firstSeenInCurrentSession = true;
				SMManager.getInstance().getCacheManager().saveInAppContentCache(context);
			}
		}
	}

	// endregion

}
