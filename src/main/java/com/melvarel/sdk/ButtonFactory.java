/*
 * Builds and sizes the action buttons shown with a message and runs the action when one is tapped.
 * A caller can use getButtonMaxWidths to compare half of the usable container width with the
 * widest button before laying buttons out, then createButton inflates each button and wires its
 * click to onButtonClick. A click first reports a tracking event, then notifies the host through a
 * local broadcast and an observable event, and finally performs the button's action, such as
 * opening a URL, an app, the dialer or a mail app.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

class ButtonFactory {
    public ButtonFactory() {
    }

    /**
     * Returns the half of the width left inside the container at index 0 and the width of the
     * widest button, padding and margin included, at index 1.
     */
    public float[] getButtonMaxWidths(Context context, int layoutId, LayoutInflater layoutInflater, float availableWidth, SMNotificationButton[] buttons, int containerStyle, int buttonStyle) {
        new StyleHelper();
        // The layout is inflated only to borrow its Paint, so labels are measured with the text
        // size and typeface the real buttons will use.
        Paint paint = ((Button) layoutInflater.inflate(layoutId, null)).getPaint();
        float[] widths = new float[2];
        // Each padding or margin shorthand wins when positive and is doubled; otherwise its left
        // and right values are summed.
        int containerPadding = StyleHelper.getStyleDimension(context, android.R.attr.padding, containerStyle);
        int containerPaddingLeft = StyleHelper.getStyleDimension(context, android.R.attr.paddingLeft, containerStyle);
        int containerPaddingRight = StyleHelper.getStyleDimension(context, android.R.attr.paddingRight, containerStyle);
        int containerMargin = StyleHelper.getStyleDimension(context, android.R.attr.layout_margin, containerStyle);
        int containerMarginLeft = StyleHelper.getStyleDimension(context, android.R.attr.layout_marginLeft, containerStyle);
        int containerMarginRight = StyleHelper.getStyleDimension(context, android.R.attr.layout_marginRight, containerStyle);
        int buttonPadding = StyleHelper.getStyleDimension(context, android.R.attr.padding, buttonStyle);
        int buttonPaddingLeft = StyleHelper.getStyleDimension(context, android.R.attr.paddingLeft, buttonStyle);
        int buttonPaddingRight = StyleHelper.getStyleDimension(context, android.R.attr.paddingRight, buttonStyle);
        int buttonMargin = StyleHelper.getStyleDimension(context, android.R.attr.layout_margin, buttonStyle);
        int buttonMarginLeft = StyleHelper.getStyleDimension(context, android.R.attr.layout_marginLeft, buttonStyle);
        int buttonMarginRight = StyleHelper.getStyleDimension(context, android.R.attr.layout_marginRight, buttonStyle);
        // Example: available width 600, container margin 0 with left and right of 10, and padding
        // 8 give (600 - 20 - 16) / 2 = 282.
        widths[0] = (availableWidth - (containerMargin > 0 ? containerMargin * 2 : containerMarginLeft + containerMarginRight) - (containerPadding > 0 ? containerPadding * 2 : containerPaddingLeft + containerPaddingRight)) / 2.0f;
        float maxWidth = 0.0f;
        for (SMNotificationButton button : buttons) {
            // Each label width gets a fixed 35 added; with an empty array the maximum stays 0.
            float width = paint.measureText(button.label) + 35.0f;
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        // Example: a widest label plus 35 of 120, button padding 0 with sides of 12, and margin 4
        // give 120 + 24 + 8 = 152.
        widths[1] = maxWidth + (buttonPadding > 0 ? buttonPadding * 2 : buttonPaddingLeft + buttonPaddingRight) + (buttonMargin > 0 ? buttonMargin * 2 : buttonMarginLeft + buttonMarginRight);
        return widths;
    }

    public void onButtonClick(Context context, SMNotificationButton notificationButton, BaseMessage baseMessage) {
        WebServiceManager webServiceManager = new WebServiceManager();
        new DeviceManager();
        // A button whose id is "#" still broadcasts and runs its action but sends no click event
        // to the web service.
        if (!notificationButton.id.equals("#")) {
            webServiceManager.sendEvent(context, new SMEventButtonClick(notificationButton.id, notificationButton.label, baseMessage.messageId, baseMessage.logicalType, baseMessage.properties, notificationButton.data));
        }
        // The button goes out to broadcast receivers and to observers of clickedButtonEvent before
        // its action runs; the event holder is created on first use.
        Intent intent = new Intent("SMEventButtonClicked");
        intent.putExtra("SMDataButton", notificationButton);
        SMLog.i("SM_SDK", "Sending broadcast SMEventButtonClicked");
        new SMLocalBroadcastManager();
        SMLocalBroadcastManager.sendLocalBroadcast(context, intent);
        SMObserverManager observerManager = SMManager.getInstance().getObserverManager();
        if (observerManager.clickedButtonEvent == null) {
            observerManager.clickedButtonEvent = new LiveEvent<>();
        }
        observerManager.clickedButtonEvent.postValue(notificationButton);
        // Each case returns right after its action; any action not listed does nothing beyond the
        // event and notifications above.
        switch (notificationButton.action) {
            case url:
            case deeplink: {
                String value = notificationButton.value;
                DeviceManager.openUrl(context, value);
                return;
            }
            case rateApp: {
                String value = notificationButton.value;
                // A null or empty value rates this app itself, using its own package name.
                if (value == null || value.equals("")) {
                    value = context.getPackageName();
                }
                DeviceManager.openStoreListing(context, value);
                return;
            }
            case broadcastEvent: {
                // The button value is used as the broadcast action, and the same value is posted
                // to the customEvent observers.
                Intent eventIntent = new Intent(notificationButton.value);
                SMLog.i("SM_SDK", "Sending broadcast " + notificationButton.value);
                new SMLocalBroadcastManager();
                SMLocalBroadcastManager.sendLocalBroadcast(context, eventIntent);
                SMObserverManager eventObserverManager = SMManager.getInstance().getObserverManager();
                if (eventObserverManager.customEvent == null) {
                    eventObserverManager.customEvent = new LiveEvent<>();
                }
                eventObserverManager.customEvent.postValue(notificationButton.value);
                return;
            }
            case externalApp: {
                String value = notificationButton.value;
                // A null launch intent means no launchable app for that package, so its store
                // listing is opened instead.
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(value);
                if (launchIntentForPackage != null) {
                    context.startActivity(launchIntentForPackage);
                    return;
                } else {
                    DeviceManager.openStoreListing(context, value);
                    return;
                }
            }
            case passbook: {
                String value = notificationButton.value;
                Intent passIntent = new Intent();
                passIntent.setAction("android.intent.action.VIEW");
                // If no app handles the pass MIME type, startActivity throws and the same value is
                // opened as an ordinary URL.
                passIntent.setDataAndType(Uri.parse(value), "application/vnd-com.apple.pkpass");
                try {
                    context.startActivity(passIntent);
                    return;
                } catch (Exception e) {
                    DeviceManager.openUrl(context, value);
                    return;
                }
            }
            case sms: {
                String value = notificationButton.value;
                Intent smsIntent = new Intent();
                smsIntent.setAction("android.intent.action.VIEW");
                // Unlike the pass case, a missing SMS app is only logged and nothing falls back.
                smsIntent.setData(Uri.parse("sms:" + value));
                try {
                    context.startActivity(smsIntent);
                    return;
                } catch (Exception e) {
                    SMLog.d("SM_SDK", "No app found to send an SMS");
                    return;
                }
            }
            case phone: {
                String value = notificationButton.value;
                Intent phoneIntent = new Intent();
                // DIAL opens the dialer with the number filled in and leaves placing the call to
                // the user.
                phoneIntent.setAction("android.intent.action.DIAL");
                phoneIntent.setData(Uri.parse("tel:" + value));
                try {
                    context.startActivity(phoneIntent);
                    return;
                } catch (Exception e) {
                    SMLog.d("SM_SDK", "No app found to execute a phone call");
                    return;
                }
            }
            case mail: {
                String value = notificationButton.value;
                Intent mailIntent = new Intent();
                mailIntent.setAction("android.intent.action.SEND");
                mailIntent.setType("plain/text");
                // The address goes in as a one-element array because the EMAIL extra takes a list
                // of recipients.
                mailIntent.putExtra("android.intent.extra.EMAIL", new String[]{value});
                // FLAG_ACTIVITY_NEW_TASK lets the mail app start from a context that is not an
                // activity.
                mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(mailIntent);
                    return;
                } catch (Exception e) {
                    SMLog.d("SM_SDK", "No app found to send an email");
                    return;
                }
            }
            default:
                return;
        }
    }

    public Button createButton(final Context context, int layoutId, LayoutInflater layoutInflater, final SMNotificationButton notificationButton, final BaseMessage baseMessage, final DialogFragment dialogFragment) {
        Button button = (Button) layoutInflater.inflate(layoutId, null);
        // The view id comes from the button id's hash, so buttons with equal ids get equal view
        // ids.
        button.setId(notificationButton.id.hashCode());
        button.setText(notificationButton.label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonFactory.this.onButtonClick(context, notificationButton, baseMessage);
                // The dialog is dismissed only after the click is handled; with a null fragment
                // the caller keeps control of dismissal.
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
        });
        return button;
    }
}
