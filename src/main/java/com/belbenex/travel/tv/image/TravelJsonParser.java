/*
 * Turns server JSON text into lists of bean objects with Gson, using one static method per kind of
 * list. Each method parses the root object, looks up an array under a fixed key, and maps every
 * element to its bean class. The result is an empty list when the key is missing or not an array.
 * It is null when any step throws, such as for invalid JSON, a non-object root, or an element the
 * bean cannot take. TravelListTask relies on this difference: null becomes failure and an empty
 * list means end of data.
 */
package com.belbenex.travel.tv.image;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.belbenex.travel.tv.bean.CommentBean;
import com.belbenex.travel.tv.bean.DestinationBean;
import com.belbenex.travel.tv.bean.DiaryBean;
import com.belbenex.travel.tv.bean.ExchangeBean;
import com.belbenex.travel.tv.bean.TravelBean;

import java.util.ArrayList;

public final class TravelJsonParser {
    /**
     * Maps the travels array to TravelBean objects.
     */
    public static ArrayList parseTravels(String jsonData) {
        ArrayList travels = null;

        try {
            Gson gson = new Gson();
            // getAsJsonObject throws for a non-object root, and the catch below turns that into
            // null.
            JsonObject root = new JsonParser().parse(jsonData).getAsJsonObject();
            // Created only after parsing succeeds; the catch still resets it to null, so a partly
            // filled list is never returned.
            travels = new ArrayList();

            JsonElement element = root.get("travels");
            if ((element != null) && (element.isJsonArray())) {
                JsonArray array = element.getAsJsonArray();
                if (array != null) {
                    for (JsonElement object : array) {
                        travels.add(gson.fromJson(object, TravelBean.class));
                  }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            travels = null;
        }

        return travels;
    }

    public static ArrayList parseExchanges(String jsonData) {
        ArrayList exchanges = null;

        try {
            Gson gson = new Gson();
            JsonObject root = new JsonParser().parse(jsonData).getAsJsonObject();
            exchanges = new ArrayList();

            // Exchanges are read from the same travels key as parseTravels, mapped to ExchangeBean
            // instead.
            JsonElement element = root.get("travels");
            if ((element != null) && (element.isJsonArray())) {
                JsonArray array = element.getAsJsonArray();
                if (array != null) {
                    for (JsonElement object : array) {
                        exchanges.add(gson.fromJson(object, ExchangeBean.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchanges = null;
        }

        return exchanges;
    }

    public static ArrayList parseDestinations(String jsonData) {
        ArrayList destinations = null;

        try {
            Gson gson = new Gson();
            JsonObject root = new JsonParser().parse(jsonData).getAsJsonObject();
            destinations = new ArrayList();

            // Destinations are read from the mdds array.
            JsonElement element = root.get("mdds");
            if ((element != null) && (element.isJsonArray())) {
                JsonArray array = element.getAsJsonArray();
                if (array != null) {
                    for (JsonElement object : array) {
                        destinations.add(gson.fromJson(object, DestinationBean.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            destinations = null;
        }

        return destinations;
    }

    public static ArrayList parseDiaries(String jsonData) {
        ArrayList diaries = null;

        try {
            Gson gson = new Gson();
            JsonObject root = new JsonParser().parse(jsonData).getAsJsonObject();
            diaries = new ArrayList();

            // Diaries are read from the notes array.
            JsonElement element = root.get("notes");
            if ((element != null) && (element.isJsonArray())) {
                JsonArray array = element.getAsJsonArray();
                if (array != null) {
                    for (JsonElement object : array) {
                        diaries.add(gson.fromJson(object, DiaryBean.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            diaries = null;
        }

        return diaries;
    }

    public static ArrayList parseComments(String jsonData) {
        ArrayList comments = null;

        try {
            Gson gson = new Gson();
            JsonObject root = new JsonParser().parse(jsonData).getAsJsonObject();
            comments = new ArrayList();

            JsonElement element = root.get("comments");
            if ((element != null) && (element.isJsonArray())) {
                // like_cnt and comment_cnt are read once from the root and default to "0" when
                // absent; for example, like_cnt 7 gives "7". A non-primitive value throws, which
                // makes the whole result null.
                JsonPrimitive object = root.getAsJsonPrimitive("like_cnt");
                String likeCount = object != null ? object.getAsString() : "0";

                JsonPrimitive primitive = root.getAsJsonPrimitive("comment_cnt");
                String commentCount = primitive != null ? primitive.getAsString() : "0";

                JsonArray array = element.getAsJsonArray();
                if (array != null) {
                    for (JsonElement commentElement : array) {
                        // The shared counts are assigned after Gson fills the bean, so they
                        // overwrite any values the element itself carried under those names.
                        CommentBean comment = gson.fromJson(commentElement, CommentBean.class);
                        comment.like_cnt = likeCount;
                        comment.comment_cnt = commentCount;
                        comments.add(comment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            comments = null;
        }

        return comments;
    }
}
