/*
 * Binds a list of SMInAppContent items to inflated card views in a RecyclerView. Each card shows
 * the content's name as a plain title, its subject rendered from HTML as the body, and up to two
 * link buttons. onCreateViewHolder inflates the card and records the parent's width.
 * onBindViewHolder later hands that width to ButtonFactory to measure the buttons and choose a
 * vertical or horizontal row. Clicks go through one shared, lazily created ButtonFactory, and
 * after each bind the content is reported to the SMInAppContentFragment in fragmentContainerId,
 * when one is found there.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class IACHtmlLayoutAdapter extends RecyclerView.Adapter<IACHtmlLayoutAdapter.IACHtmlViewHolder> {
    /**
     * Created on the first bind whose content has links, then reused by every later bind and by
     * the click listeners they install.
     */
    private ButtonFactory buttonFactory;
    public final int fragmentContainerId;
    /**
     * Backs the positions: getItemCount returns its size and onBindViewHolder reads from it by
     * index, so changes to it must be signalled to the adapter.
     */
    public final ArrayList<SMInAppContent> contents;

    public static class IACHtmlViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public final TextView body;
        /**
         * Parent width at inflation time, used as the space available when measuring link buttons;
         * it is 0 if the parent has not been laid out yet.
         */
        public final int width;
        public final LinearLayout buttonContainer;
        public final Button firstButton;
        public final Button secondButton;

        public IACHtmlViewHolder(View view, int width) {
            super(view);
            CardView cardV = (CardView) view;

            this.title = view.findViewById(R.id.sm_iac_html_title);
            this.body = view.findViewById(R.id.sm_iac_html_body);
            this.width = width;
            this.buttonContainer = view.findViewById(R.id.sm_iac_html_button_container);
            this.firstButton = view.findViewById(R.id.sm_iac_html_first_button);
            this.secondButton = view.findViewById(R.id.sm_iac_html_second_button);
        }
    }

    public IACHtmlLayoutAdapter(int fragmentContainerId, ArrayList<SMInAppContent> content) {
        this.fragmentContainerId = fragmentContainerId;
        this.contents = content;
    }

    @Override
    public IACHtmlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View cardView = inflater.inflate(R.layout.iac_html_card_layout, parent, false);
        int width = parent.getWidth();

        return new IACHtmlViewHolder(cardView, width);
    }

    @Override
    public void onBindViewHolder(IACHtmlViewHolder viewHolder, int position) {
        SMInAppContent content = this.contents.get(position);

        // Unwraps the item's context down to its FragmentActivity; the cast requires the list to
        // be hosted by one.
        FragmentActivity context = (FragmentActivity) activityOf(viewHolder.itemView.getContext());

        // May be null when no fragment sits in fragmentContainerId; the markOpened call at the end
        // checks for that.
        SMInAppContentFragment fragment = (SMInAppContentFragment) context.getSupportFragmentManager().findFragmentById(fragmentContainerId);

        TextView title = viewHolder.title;
        String htmlText = content.name;

        // Set the title
        title.setText(htmlText);

        Spanned from = null;

        // The one-argument Html.fromHtml is the only variant below API 24 (N); from N on the body
        // goes through the two-argument form with FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            from = Html.fromHtml(content.subject);
        } else {
            from = Html.fromHtml(content.subject, Html.FROM_HTML_MODE_LEGACY);
        }

        viewHolder.body.setText(from);

        // A recycled card may still show the buttons of the content it held before.
        viewHolder.firstButton.setVisibility(View.GONE);
        viewHolder.secondButton.setVisibility(View.GONE);

        if (content.links != null) {
            if (this.buttonFactory == null) {
                this.buttonFactory = new ButtonFactory();
            }

            final ButtonFactory factory = this.buttonFactory;
            int linkCount = content.links.length;

            // With no links both buttons stay hidden, with one only the first is shown, and with
            // two or more the first two are used and any further links are ignored.
            if (linkCount != 0) {
                if (linkCount != 1) {
                    // Both link labels are measured under the card link styles against the card
                    // width; the container goes vertical only when the second returned value
                    // exceeds the first.
                    float[] buttonMaxWidths = factory.getButtonMaxWidths(context, R.layout.sm_iac_link, context.getLayoutInflater(), viewHolder.width, content.links,
                            R.style.Melvarel_InAppContents_Html_CardLinkContainer,
                            R.style.Melvarel_InAppContents_Html_CardLink);

                    // Choose the container orientation from the measured button widths
                    viewHolder.buttonContainer.setOrientation(buttonMaxWidths[1] > buttonMaxWidths[0] ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

                    Button secondButton = viewHolder.secondButton;
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener captures this bind's content, and rebinding a recycled
                            // holder replaces it with a listener for the new item.
                            factory.onButtonClick(context, content.links[1], content);
                        }
                    });
                    secondButton.setText(content.links[1].label);
                }

                Button firstButton = viewHolder.firstButton;
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        factory.onButtonClick(context, content.links[0], content);
                    }
                });
                firstButton.setText(content.links[0].label);
            }
        }

        // Runs on every bind, so an item scrolled back into view is reported again.
        if (fragment != null) fragment.markOpened(content);
    }

    @Override
    public int getItemCount() {
        return this.contents.size();
    }

    /**
     * The activity behind a view's context. The views of a fragment shown full screen get the
     * dialog's themed wrapper around the activity.
     */
    private static Context activityOf(Context context) {
        // Walks down the wrapper layers until it reaches a FragmentActivity or a context that is
        // no longer a ContextWrapper, and returns that innermost context as is.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
