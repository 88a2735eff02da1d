/*
 * Polls the server in the background until a user is bound to this TV, then saves that user in
 * preferences and switches IndexActivity from its unauthorised view to its authorised one.
 * doInBackground runs fetchBindUser on a worker thread. Its result, 1 for a bound user or 0 when
 * polling gave up, reaches onPostExecute on the creating thread, which reads and changes the
 * activity's shared fields.
 */
package com.belbenex.travel.tv;

import java.util.HashMap;
import java.util.Random;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.tv.receiver.ReceiverAction;

import org.json.JSONException;
import org.json.JSONObject;

import com.belbenex.travel.tv.image.AppUtil;
import com.belbenex.travel.tv.image.BackgroundTask;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.HttpUploader;

final class BindUserTask extends BackgroundTask {
    final IndexActivity activity;

    BindUserTask(IndexActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends one request every two seconds, each with a fresh random r value. It returns 1 as soon
     * as a response has status 1. It returns 0 once the activity is finishing, the unauthorised
     * view is hidden, or the section is no longer sectionMyTravel.
     */
    private Integer fetchBindUser() {
        Random random = new Random();

        while (true) {
            HashMap params = new HashMap();
            params.put("method_name", "tv_get_bind_user");
            params.put("tv_code", AppUtil.getDeviceId(activity.getApplicationContext()));
            params.put("r", "" + random.nextInt());

            String response = new HttpUploader(activity.getApplicationContext())
                .postForm("http://travel-api.example/api/private_scenic/scenic.php", params);

            if (response != null) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.optInt("status") == 1) {
                        JSONObject bindUser = root.optJSONObject("bind_user");

                        // The user is saved before returning 1, so these values are in preferences
                        // by the time onPostExecute calls refreshUser.
                        activity.saveBooleanPreference(Config.isTvAccountKey, false);
                        activity.savePreference(Config.userIdKey, bindUser.optString("uid"));
                        activity.savePreference(Config.userNameKey, bindUser.optString("username"));
                        activity.savePreference(Config.userAvatarKey, bindUser.optString("avatar"));

                        return 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Checked only after the sleep, so leaving the screen can take up to two seconds to
            // end the loop.
            if (activity.isFinishing() || (activity.unauthView.getVisibility() != View.VISIBLE) || (activity.currentSection != activity.sectionMyTravel)) {
                return 0;
            }
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        if ((Integer) result == 1) {
            activity.refreshUser();
            // Travels are loaded only if the user is still on sectionMyTravel with an empty list;
            // the state and top layout are reset first so loading starts from the main state.
            if ((activity.currentSection == activity.sectionMyTravel) && (activity.myTravelList.isEmpty())) {
                activity.currentState = activity.stateMain;
                activity.topLayout.reset();
                activity.loadTravels(activity.userId);
            }

            activity.unauthView.setVisibility(View.GONE);
            activity.authView.setVisibility(View.VISIBLE);
            activity.sendBroadcast(new Intent(ReceiverAction.ACTION_AUTH_RESULT));
        } else {
            // Polling gave up without a bound user, so the TV-account flag is set to true before
            // refreshing.
            activity.saveBooleanPreference(Config.isTvAccountKey, true);
            activity.refreshUser();
        }
    }

    @Override
    protected final Object doInBackground() {
        return fetchBindUser();
    }
}
