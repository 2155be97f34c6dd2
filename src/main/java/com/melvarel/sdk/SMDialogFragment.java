/*
 * Shows an in-app message as a dialog. newInstance stores the message as a Serializable argument,
 * and onCreateDialog inflates the layout, fills the title and body and adds the buttons. onResume
 * sizes the window to a fraction of the screen width. addButtons works out from measured widths
 * how many buttons fit in a row, then places them in horizontal rows or a single column. Dismissal
 * is announced through a local broadcast and an observer event.
 */
package com.melvarel.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public class SMDialogFragment extends DialogFragment {
    /************************************************************/
    /********* 				ATTRIBUTES				********/
    /************************************************************/

    private static final String NOTIFICATION_ARGUMENT = "Notification";
    /**
     * Fraction of the screen width used both for the window width in onResume and for the space
     * given to button rows.
     */
    private final float SCREEN_WIDTH_PERCENTAGE = 0.75f;
    /**
     * Filled from the fragment arguments in onCreateDialog; stays null when there are no
     * arguments.
     */
    public InternalInAppMessage inAppMessage;
    private ButtonFactory buttonFactory;

    /************************************************************/
    /********	 		CONSTRUCTORS & LIFE CYCLE	 *********/
    /************************************************************/

    @SuppressWarnings("unused")
    public SMDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public static SMDialogFragment newInstance(InternalInAppMessage theInAppMessage) {
        SMDialogFragment fragment = new SMDialogFragment();
        Bundle bundle = new Bundle();

        // Kept in the arguments, which the fragment framework restores when it recreates the
        // fragment, instead of only in a field.
        bundle.putSerializable(NOTIFICATION_ARGUMENT, theInAppMessage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /************************************************************/
    /******** 				METHODS					********/
    /************************************************************/

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogElement = null;
        View rootView = null;

        if (getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            try {
                // If inflation fails the error is logged, rootView stays null and the
                // content-filling block below is skipped.
                rootView = inflater.inflate(R.layout.fragment_smdialog_material, null);
                builder.setView(rootView);
            }
            catch (Exception e) {
                SMLog.e("SM_SDK", "An error occurred while creating the layout of a message", e);
            }

            // This dialog is created only to reach its window's decor view for padding values; the
            // dialog actually returned comes from a second builder.create() at the end.
            AlertDialog dialog = builder.create();

            Window dialogWindow = dialog.getWindow();

            if (dialogWindow != null) {
                dialogElement = dialogWindow.getDecorView();
            }

            Bundle args = getArguments();

            if (args != null) {
                Serializable notification = args.getSerializable(NOTIFICATION_ARGUMENT);
                inAppMessage = (InternalInAppMessage) notification;

                if (rootView != null) {
                    try {
                        TextView title = (TextView) rootView.findViewById(R.id.sm_dialog_title);
                        // A null or empty name hides both the title and the divider under it,
                        // instead of showing an empty header.
                        if (inAppMessage.name != null && !inAppMessage.name.equals("")) {
                            title.setText(inAppMessage.name);
                        } else {
                            title.setVisibility(View.GONE);
                            rootView.findViewById(R.id.sm_dialog_upper_divider).setVisibility(View.GONE);
                        }

                        BaseMessage message = inAppMessage;

                        TextView messageText = (TextView) rootView.findViewById(R.id.sm_dialog_message);
                        messageText.setText(message.subject);
                        messageText.setVerticalScrollBarEnabled(true);
                        messageText.setMovementMethod(new android.text.method.ScrollingMovementMethod());
                        if (dialogElement != null) {
                            // Space for buttons is the window width minus the decor view's side
                            // padding. For example, a 1080 px screen gives 810 px, and with 24 px
                            // padding on each side 762 px remain.
                            addButtons(rootView, inAppMessage, (getScreenWidth() * SCREEN_WIDTH_PERCENTAGE) - dialogElement.getPaddingLeft() - dialogElement.getPaddingRight());
                        }
                    }
                    catch (Exception e) {
                        SMLog.e("SM_SDK", "An error occurred while creating the layout of a message", e);
                    }
                }
            }
        }

        Dialog result = builder.create();
        if (getContext() != null) {
            // The background drawable is looked up by name at run time; 0 means the app has no
            // such resource, and the default window background is kept.
            int cornerRoundedBackground = getContext().getResources().getIdentifier("sm_dialog_rounded_corner", "drawable", getContext().getPackageName());

            if (cornerRoundedBackground != 0) {
                result.getWindow().setBackgroundDrawableResource(cornerRoundedBackground);
            }
        }

        return result;
    }

    /**
     * Adds one button per entry of the message, or a single OK button when it has none. The number
     * of buttons per row comes from the widths the factory measures, and margins come from the
     * button style.
     */
    public final void addButtons(final View theLayout, final InternalInAppMessage theMessage, final float theMaxWidth) {
        // Resources used for the default button label
        final Resources resources = getResources();

        // Create buttonFactory if null
        if (buttonFactory == null) {
            buttonFactory = new ButtonFactory();
        }
        final ButtonFactory buttonFactoryF = buttonFactory;

        // Retrieve activity
        final FragmentActivity activity = getActivity();

        // It is possible that activity is null and we do not have any "safe way" to solve this issue
        // We just have to drop the execution of this part of the code to avoid crashing
        if (activity == null) {
            return;
        }

        final SMNotificationButton[] buttons;
        // The substitute button has id "#" and the simple action, with the localized OK label.
        if (theMessage.buttons == null || theMessage.buttons.length == 0) {
            buttons = new SMNotificationButton[1];
            buttons[0] = new SMNotificationButton();
            buttons[0].action = com.melvarel.sdk.SMLinkAction.simple;
            buttons[0].id = "#";
            buttons[0].label = resources.getString(R.string.button_ok);
        } else {
            buttons = theMessage.buttons;
        }

        // Layout in which buttons are placed
        LinearLayout buttonRowContainer = theLayout.findViewById(R.id.sm_dialog_button_container);

        // Retrieve layout definition style
        StyleHelper styleHelper = new StyleHelper();

        // Retrieve style width
        TypedArray layoutDimension = activity.obtainStyledAttributes(R.style.Melvarel_Dialog_ButtonRow, new int[] { android.R.attr.layout_width });

        // Create default width layout params
        int width;

        try {
            // Width of a button row comes from the row style's layout_width, falling back to
            // WRAP_CONTENT when the attribute cannot be read.
            width = layoutDimension.getLayoutDimension(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        catch (Exception e) {
            SMLog.e("SM_SDK", "Could not retrieve style attributes", e);
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // The TypedArray must be recycled after reading; the width value has already been copied
        // out.
        layoutDimension.recycle();
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Rows share the available space
        rowLayoutParams.weight = 1;

        // Button row
        LinearLayout currentLinearLayout = null;

        // Number of buttons placed in a row
        int buttonsPerRow;

        // Compute how many buttons fit in a row
        if (getActivity() != null) {
            // When the second returned width exceeds the first, each button gets its own row.
            // Otherwise the count is theMaxWidth divided by the second width, rounded down: 762 /
            // 240 gives 3.
            float[] buttonWidth = buttonFactoryF.getButtonMaxWidths(getActivity(), R.layout.sm_dialog_button, getActivity().getLayoutInflater(), theMaxWidth, buttons, R.style.Melvarel_Dialog_ButtonContainer, R.style.Melvarel_Dialog_Button);

            if (buttonWidth[1] > buttonWidth[0]) {
                buttonsPerRow = 1;
            } else {
                buttonsPerRow = (int) Math.floor(theMaxWidth / buttonWidth[1]);
            }
        } else {
            buttonsPerRow = 0;
        }


        // Create buttons
        for (int i = 0; i < buttons.length; i++) {
            // Horizontal layout (if needed)
            // A new row starts every buttonsPerRow buttons
            if ((i % buttonsPerRow) == 0) {
                // With one button per row no row layout is created, and the buttons go straight
                // into the vertical container.
                if (buttonsPerRow > 1) {
                    currentLinearLayout = new LinearLayout(activity);
                    currentLinearLayout.setLayoutParams(rowLayoutParams);
                    currentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    currentLinearLayout.setGravity(Gravity.BOTTOM);
                    buttonRowContainer.addView(currentLinearLayout);
                }

                // Vertical layout = place button directly inside buttonRowContainer
                else {
                    currentLinearLayout = null;
                }
            }

            // Create button
            Button button = buttonFactoryF.createButton(activity, R.layout.sm_dialog_button, activity.getLayoutInflater(), buttons[i], theMessage, this);

            // Apply the margins defined in the button style
            int sizeMargin;
            final int defaultId = R.style.Melvarel_Dialog_Button;

            // A uniform layout_margin in the style wins. Otherwise start falls back to left and
            // end falls back to right, and the margins are applied only if at least one side is
            // non-zero.
            sizeMargin = styleHelper.getStyleDimension(activity, android.R.attr.layout_margin, defaultId);
            if (sizeMargin != 0) {
                buttonLayoutParams.setMargins(sizeMargin, sizeMargin, sizeMargin, sizeMargin);
            } else {
                int sizeMarginStart = styleHelper.getStyleDimension(activity, android.R.attr.layout_marginStart, defaultId);
                if (sizeMarginStart == 0)
                    sizeMarginStart = styleHelper.getStyleDimension(activity, android.R.attr.layout_marginLeft, defaultId);
                int sizeMarginEnd = styleHelper.getStyleDimension(activity, android.R.attr.layout_marginEnd, defaultId);
                if (sizeMarginEnd == 0)
                    sizeMarginEnd = styleHelper.getStyleDimension(activity, android.R.attr.layout_marginRight, defaultId);
                final int sizeMarginTop = styleHelper.getStyleDimension(activity, android.R.attr.layout_marginTop, defaultId);
                final int sizeMarginBottom = styleHelper.getStyleDimension(activity, android.R.attr.layout_marginBottom, defaultId);
                if (sizeMarginStart != 0 || sizeMarginTop != 0 || sizeMarginEnd != 0 || sizeMarginBottom != 0) {
                    buttonLayoutParams.setMargins(sizeMarginStart, sizeMarginTop, sizeMarginEnd, sizeMarginBottom);
                }
            }

            // The same LayoutParams object is given to every button, so all of them share one set
            // of margins.
            button.setLayoutParams(buttonLayoutParams);
            button.setMaxLines(2);

            // Add button to horizontal layout if defined
            if (currentLinearLayout != null) {
                currentLinearLayout.addView(button);
            }
            // Add button directly inside buttonRowContainer in other cases
            else {
                buttonRowContainer.addView(button);
            }
        }
    }

    /**
     * Returns 0 when the fragment has no activity, since the Point is left at its default.
     */
    public final float getScreenWidth() {
        Point size = new Point();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        }

        return size.x;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Observers of dismissedMessageEvent receive a null value; only the event itself carries
        // meaning.
        Intent intent = new Intent("SMEventWillDismissNotification");
        SMLog.i("SM_SDK", "Sending broadcast SMEventWillDismissNotification");
        new SMLocalBroadcastManager().sendLocalBroadcast(getActivity(), intent);
        SMObserverManager observerManager = SMManager.getInstance().getObserverManager();
        if (observerManager.dismissedMessageEvent == null) {
            observerManager.dismissedMessageEvent = new LiveEvent<>();
        }
        observerManager.dismissedMessageEvent.postValue(null);
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        if (getDialog() != null) {
            Window window = getDialog().getWindow();

            if (window != null) {
                // The window is sized each time the fragment resumes, with height wrapping
                // content; a 1080 px screen gives an 810 px wide window.
                window.setLayout((int) (getScreenWidth() * SCREEN_WIDTH_PERCENTAGE), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        super.onResume();
    }


}
