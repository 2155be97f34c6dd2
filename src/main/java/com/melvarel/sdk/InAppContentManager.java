/*
 * Keeps the per-category cache of in-app contents in step with the server and serves filtered
 * views of it. runFetchNewContent asks InAppManager whether the refresh interval has passed, then
 * calls the /IAC endpoint. It rebuilds the cache from the returned JSON array, carrying over
 * bitmaps already held for the same message ids, persists it, and announces per-category counts by
 * local broadcast and LiveEvent. Image contents without a carried-over bitmap are downloaded
 * asynchronously and saved into the cache when they arrive. Readers use getUsableContent, which
 * loads the cache first, or getCachedContent, which reads it directly; both apply filterContent.
 */
package com.melvarel.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

class InAppContentManager extends InAppManager {
    public InAppContentManager() {
        super("SMInAppContent");
    }

    /**
     * Runs once the cache load completes. A category missing from the cache yields an empty list,
     * and the callback, if given, still fires with it.
     */
    private static void handleUsableContent(String categoryId, SMContentType type, int limit, GlobalCallback callback, Object data) {
        CacheManager cacheManager = SMManager.getInstance().getCacheManager();

        ArrayList<SMInAppContent> content = filterContent(cacheManager.inAppContents.containsKey(categoryId) ? (ArrayList<SMInAppContent>) cacheManager.inAppContents.get(categoryId) : new ArrayList<>(), type, limit);

        if (callback != null) {
            callback.onAfterProcess(content);
        }
    }

    public static ArrayList getCachedContent(String id, SMContentType type, int limit) {
        CacheManager cacheManager = SMManager.getInstance().getCacheManager();

        // Reads the cache as it stands without waiting for a load, unlike getUsableContent.
        ArrayList<SMInAppContent> contents = cacheManager.inAppContents.containsKey(id) ? (ArrayList<SMInAppContent>) cacheManager.inAppContents.get(id) : new ArrayList<>();
        return filterContent(contents, type, limit);
    }

    /**
     * Keeps, in list order, the items of the given type that are unexpired and allowed by their
     * display mode and seen flags, stopping once limit items are kept; -1 means no limit and 0
     * returns an empty list. For example, with limit 2 over [image A, text B, expired image C,
     * image D, image E], B fails the type test, C fails the expiry test, and the loop stops after
     * D with [A, D].
     */
    public static ArrayList filterContent(ArrayList<SMInAppContent> contents, SMContentType type, int limit) {
        ArrayList<SMInAppContent> output = new ArrayList<>();

        long now = System.currentTimeMillis();
        int count = 0;

        int size = contents.size();

        for (int i = 0; (limit == -1 || count < limit) && i < size; i++) {
            SMInAppContent content = (SMInAppContent) contents.get(i);

            if (content.type.equals(type)) {
                boolean show = false;

                long expirationDate = ((SMInAppContent) contents.get(i)).expirationDate;

                // An expiration of 0 means no expiry; a content expiring exactly now is already
                // dropped, since the test is strictly greater than now.
                if (expirationDate == 0 || expirationDate > now) {
                    if (((SMInAppContent) contents.get(i)).displayMode == SMInAppContent.DisplayMode.UntilReplaced) {
                        show = true;
                    } else {
                        // Other display modes show an item only while it is unseen, or when its
                        // firstSeenInCurrentSession flag is set.
                        if (!((SMInAppContent) contents.get(i)).seen || ((SMInAppContent) contents.get(i)).firstSeenInCurrentSession) {
                            show = true;
                        }
                    }
                }

                if (show) {
                    output.add((SMInAppContent) contents.get(i));
                    ++count;
                }
            }
        }

        return output;
    }

    private void runFetchNewContent(Context context, Object data) {
        long lastFetchDate = getFetchDueTime(context, SMManager.inAppContentRefreshType);
        final long currentTimeMillis = System.currentTimeMillis();

        // getFetchDueTime returns -1 when refresh is off or the interval has not passed; 0 (never
        // fetched) or an earlier fetch time both let the request go ahead.
        if (lastFetchDate != -1) {
            // Create a callback to manage the response
            SMCallback callback = new SMCallback() {
                public void onSuccess(String data) {
                    SMLog.i("SM_SDK", "Content retrieved from the server");

                    // Records the time taken before the request rather than the response time, and
                    // does so even when the body is empty.
                    saveLastFetch(context, currentTimeMillis);

                    if (data != null && !data.equals("")) {
                        ArrayList<SMInAppContent> inAppContents = new ArrayList<>();

                        final CacheManager cacheManager = SMManager.getInstance().getCacheManager();

                        HashMap<String, Integer> resultData = new HashMap<String, Integer>();

                        // Keep the already downloaded images, then empty the cache
                        HashMap<String, Bitmap> imagesById = new HashMap<>();
                        // Bitmaps are indexed by messageId across all categories, so a content
                        // that keeps its id keeps its image even if its category changes.
                        Iterator<Map.Entry<String, ArrayList<SMInAppContent>>> iterator = cacheManager.inAppContents.entrySet().iterator();
                        while (iterator.hasNext()) {
                            for (SMInAppContent cachedContent : iterator.next().getValue()) {
                                Bitmap image = cachedContent.image;
                                if (image != null) {
                                    imagesById.put(cachedContent.messageId, image);
                                }
                            }
                        }
                        // The cache is replaced rather than merged, so contents absent from this
                        // response disappear.
                        cacheManager.inAppContents = new HashMap<>();

                        try {
                            JSONArray array = new JSONArray(data);
                            int n = array.length();

                            for (int i = 0; i < n; ++i) {
                                Object jsonObject = array.get(i);

                                String string = jsonObject.toString();

                                SMInAppContent content = new SMInAppContent(string);

                                inAppContents.add(content);

                                // Counts contents per category for the broadcast; categories [a,
                                // a, b] give {a=2, b=1}.
                                if (!resultData.containsKey(content.category)) {
                                    resultData.put(content.category, 1);
                                } else {
                                    resultData.put(content.category, resultData.get(content.category) + 1);
                                }

                                // Only Image contents flagged for download get a bitmap, and for
                                // those the subject is passed as the download source.
                                if (content.type.equals(SMContentType.Image) && content.download) {
                                    if (imagesById.containsKey(content.messageId)) {
                                        content.image = (Bitmap) imagesById.get(content.messageId);
                                    } else {
                                        DownloadImage downloadImageManager = new DownloadImage();
                                        // The download finishes after the cache is saved below, so
                                        // applyDownloadedImage sets the bitmap on this same
                                        // content object and saves the cache again.
                                        downloadImageManager.execute(content.subject, img -> applyDownloadedImage(InAppContentManager.this, content, context, img));
                                    }
                                }
                            }

                            imagesById.clear();

                            cacheManager.addToInAppContentCache(inAppContents);

                            cacheManager.saveInAppContentCache(context);

                            // The broadcast and the LiveEvent carry only the per-category counts,
                            // not the contents themselves.
                            sendBroadcast(context, "SMReceivedInAppContent", "SMDataInAppContents", resultData);

                            // Trigger the LiveEvent observers (web)
                            final SMObserverManager observerManager = SMManager.getInstance().getObserverManager();
                            if (observerManager.inAppContentsEvent == null) {
                                observerManager.inAppContentsEvent = new LiveEvent<>();
                            }
                            // postValue hands the value to the main thread, where
                            // LiveEvent.setValue marks every wrapped observer as pending before
                            // delivery.
                            observerManager.inAppContentsEvent.postValue(resultData);
                        } catch (Exception e) {
                            SMLog.e("SM_SDK", "An error occurred while parsing the content", e);
                        }
                    }
                }

                @Override
                public void onError(int responseCode, Exception exception) {
                    SMLog.d("SM_SDK", "Could not retrieve the content from the server");
                }
            };

            getWebServiceManager().callWebService(context, "/IAC", "GET", "", "Get In-App content", callback, "", false);
        } else {
            SMLog.d("SM_SDK", "In-App contents: no fetch needed");
        }
    }

    /**
     * A null bitmap leaves the content and the stored cache untouched; otherwise the whole content
     * cache is written again for this one image.
     */
    private void applyImage(final SMInAppContent content, final Context context, Bitmap image) {
        if (image != null) {
            content.image = image;

            SMManager.getInstance().getCacheManager().saveInAppContentCache(context);
        }
    }

    public final void getUsableContent(Context context, String category, SMContentType type, int limit, GlobalCallback processor) {
        CacheManager cacheManager = SMManager.getInstance().getCacheManager();

        cacheManager.asyncLoadInAppContentCache(context, data -> handleUsableContent(category, type, limit, processor, data));
    }

    /**
     * Static entry points that forward to the private instance methods.
     */
    public static void startFetchNewContent(InAppContentManager manager, Context context, Object data) {
        manager.runFetchNewContent(context, data);
    }

    public static void applyDownloadedImage(InAppContentManager manager, SMInAppContent content, Context context, Bitmap image) {
        manager.applyImage(content, context, image);
    }
}
