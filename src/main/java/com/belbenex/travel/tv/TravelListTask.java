/*
 * Loads one page of up to 30 travels from the server in the background and merges it into one of
 * two lists held by IndexActivity. A null uid targets travelList, paged by travelPage and tracked
 * in slot 0 of sectionLoading and sectionFailed. A non-null uid targets myTravelList, paged by
 * pageNumber and tracked in slot 2. onPreExecute marks the slot as loading and fetchTravels
 * returns a code on the worker thread. onPostExecute then uses that code to append or clear the
 * list, roll back the page number, or flag failure, and finally refreshes the loading bars and
 * failure texts.
 */
package com.belbenex.travel.tv;

import java.util.ArrayList;
import java.util.HashMap;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.HttpUploader;
import com.belbenex.travel.tv.image.TravelJsonParser;

final class TravelListTask extends BackgroundTask {
    final IndexActivity activity;
    /**
     * Read by onPostExecute only when the result is 1, which fetchTravels returns only after
     * setting this to a non-empty list.
     */
    private ArrayList travels;
    private final String uid;

    TravelListTask(IndexActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    /**
     * Result codes: 1 for a non-empty page, 0 for an empty page, -2 for an empty response body, -3
     * for status -1 with the one server message checked below, and -1 for everything else,
     * including no response, bad JSON, a failed parse or any other status.
     */
    private Integer fetchTravels() {
        HashMap params = new HashMap();
        params.put("method_name", "tv_travels");
        params.put("pageSize", "30");

        // The page number is read from the activity when the request is built, and onPostExecute
        // decrements the same field again if the request fails.
        if (uid == null) {
            params.put("page", "" + activity.travelPage);
        } else {
            params.put("page", "" + activity.pageNumber);
            params.put("uid", uid);
        }

        String response = new HttpUploader(activity.getApplicationContext())
            .postForm("http://travel-api.example/api/private_scenic/scenic.php", params);

        if (response != null) {
            if (response.equals("")) {
                return -2;
            }

            try {
                JSONObject root = new JSONObject(response);
                // A missing status counts as 1, so a body that carries only a travels array is
                // still accepted.
                int status = root.optInt("status", 1);

                if (status == 1) {
                    travels = TravelJsonParser.parseTravels(response);
                    if (travels != null) {
                        if (travels.isEmpty()) {
                            return 0;
                        }

                        return 1;
                    }
                } else if (status == -1) {
                    String msg = root.optString("msg", "");
                    // Only this exact message maps to -3; any other status -1 response falls
                    // through to -1.
                    if (msg.equals("该电视机没有经过任何用户授权")) {
                        return -3;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @Override
    protected final void onPreExecute() {
        // The failure flag for the slot is cleared whichever section is shown, but the loading
        // flag is set only when that list's section is the current one.
        if (uid == null) {
            activity.sectionFailed[0] = false;
            if (activity.currentSection == activity.sectionTravel) {
                activity.sectionLoading[0] = true;
            }
        } else {
            activity.sectionFailed[2] = false;
            if (activity.currentSection == activity.sectionMyTravel) {
                activity.sectionLoading[2] = true;
            }
        }

        activity.updateLoadingBars();
        activity.updateFailTexts();
    }

    @Override
    protected final void onPostExecute(Object resultObj) {
        Integer result = (Integer)resultObj;
        if (uid == null) {
            activity.sectionLoading[0] = false;
        } else {
            activity.sectionLoading[2] = false;
        }

        // On page 1 the list is cleared first, so a reload replaces it instead of appending.
        // travelCount or pageOffset then holds the list size; for example, page 2 with 30 existing
        // and 12 new items gives 42.
        if (result == 1) {
            if (uid == null) {
                if (activity.travelPage == 1) {
                    activity.travelCount = 0;
                    activity.travelList.clear();
                }

                activity.travelList.addAll(travels);
                activity.travelCount = activity.travelList.size();
                activity.travelAdapter.notifyDataSetChanged();
            } else {
                if (activity.pageNumber == 1) {
                    activity.pageOffset = 0;
                    activity.myTravelList.clear();
                }

                activity.myTravelList.addAll(travels);
                activity.pageOffset = activity.myTravelList.size();
                activity.myTravelAdapter.notifyDataSetChanged();
                // The user's list now has items, so both the unauthorised view and the how-to view
                // are hidden.
                activity.unauthView.setVisibility(View.GONE);
                activity.howToShowMyView.setVisibility(View.GONE);
            }
        }

        // For an empty page on the user's list, the how-to view is shown if the list is empty
        // after any page-1 clear; otherwise an end-of-list toast is shown.
        if (result == 0) {
            if (uid == null) {
                if (activity.travelPage == 1) {
                    activity.travelCount = 0;
                    activity.travelList.clear();
                }

                activity.showShortToast("已到旅行结尾");
                activity.travelAdapter.notifyDataSetChanged();
            } else {
                if (activity.pageNumber == 1) {
                    activity.pageOffset = 0;
                    activity.myTravelList.clear();
                }

                if (activity.myTravelList.isEmpty()) {
                    activity.showShortToast("没有旅行");
                    activity.howToShowMyView.setVisibility(View.VISIBLE);
                } else {
                    activity.howToShowMyView.setVisibility(View.GONE);
                    activity.showShortToast("已到旅行结尾");
                }

                activity.myTravelAdapter.notifyDataSetChanged();
            }
        }

        // The page number steps back so the same page is requested next time, but never below 1.
        // For example, a failed travelPage 3 becomes 2, and a failed travelPage 1 becomes 0 and
        // then 1. The failure text is flagged only when the list has nothing to show.
        if ((result == -1) || (result == -2)) {
            if (result == -2) {
                activity.showShortToast("加载失败，请稍后重试");
            } else {
                activity.showLongToast("网络连接有误，请检查网络连接");
            }

            if (uid == null) {
                activity.travelPage -= 1;
                if (activity.travelPage <= 0) {
                    activity.travelPage = 1;
                }

                if (activity.travelList.isEmpty()) {
                    activity.sectionFailed[0] = true;
                }
            } else {
                activity.pageNumber -= 1;
                if (activity.pageNumber <= 0) {
                    activity.pageNumber = 1;
                }

                if (activity.myTravelList.isEmpty()) {
                    activity.sectionFailed[2] = true;
                }
            }
        } 

        if (result == -3) {
            // The TV has no authorised user; nothing to show here.
        }

        // Runs for every result, so the loading flag cleared at the top always reaches the UI.
        activity.updateLoadingBars();
        activity.updateFailTexts();
    }

    @Override
    protected final Object doInBackground() {
        return fetchTravels();
    }
}
