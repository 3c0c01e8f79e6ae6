/*
 * Saves a set of recommended bookmarks chosen by the device locale's country. onHandleIntent reads
 * the default locale's country code on the worker thread and, when one is present,
 * recommendByCountry picks the matching string array from resources and hands it to
 * BookmarkUtils.saveRecommendations. Ten countries have their own arrays; any other code falls
 * back to the common array.
 */
package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.dminibrowser.R;

import app.ui.BookmarkUtils;

import java.util.Locale;

public class GestureNetService extends IntentService {

    /**
     * Overwritten on every start; empty when the default locale carries only a language, in which
     * case nothing is saved.
     */
    private String countryCode = "";

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Uppercasing lets the switch match even if a locale supplies lowercase letters, so "in"
        // still selects the IN list.
        countryCode = Locale.getDefault().getCountry().toUpperCase();
        if(!TextUtils.isEmpty(countryCode)){
            recommendByCountry();
        }
    }

    public GestureNetService() {
        super("My");
    }

    /**
     * Every branch passes the same context, resolver and false flag and only the array differs, so
     * adding a country means one more case with its own array resource.
     */
    private void recommendByCountry() {
        switch (countryCode) {
            case "IN":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_in), false);
                break;
            case "PK":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_pk), false);
                break;
            case "ID":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_id), false);
                break;
            case "CD":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_cd), false);
                break;
            case "NG":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_ng), false);
                break;
            case "YE":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_ye), false);
                break;
            case "GH":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_gh), false);
                break;
            case "CI":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_ci), false);
                break;
            case "DZ":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_dz), false);
                break;
            case "CM":
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_cm), false);
                break;
            default:
                // Any code without its own case, such as "US", gets the common list.
                BookmarkUtils.saveRecommendations(getApplicationContext(), getContentResolver(), getResources().getStringArray(R.array.recommend_common), false);
                break;
        }
    }
}
