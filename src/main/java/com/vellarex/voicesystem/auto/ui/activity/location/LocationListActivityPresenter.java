/*
 * Loads a bundled province-city-county hierarchy from the app assets on a background task, marks
 * the entries whose ids match the given province, city and county as selected, and hands the
 * result to the viewer on the UI thread. doInBackground reads and parses the JSON and does the
 * selection walk. onPostExecute turns a null or empty result into an error and otherwise wraps the
 * list in a single response marked as ended. Nothing is cached, so each call rereads and reparses
 * the asset.
 */
package com.vellarex.voicesystem.auto.ui.activity.location;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.vellarex.framework.mvp.BaseInteractor;
import com.vellarex.framework.mvp.BasePresenter;
import com.vellarex.voicesystem.auto.entity.Location;
import com.vellarex.voicesystem.auto.response.HttpBaseResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

public class LocationListActivityPresenter extends BasePresenter<LocationListActivityViewer, BaseInteractor> {
    private static final String TAG = LocationListActivityPresenter.class.getSimpleName();

    /**
     * 获取地址列表
     */
    public void getList(final Context context, final Location province, final Location city, final Location county) {
        // The Context is passed through execute and read back as params[0], while the three
        // Location arguments are captured by the anonymous class as finals.
        new AsyncTask<Context, Integer, List<Location>>() {
            @Override
            protected List<Location> doInBackground(Context... params) {
                InputStream is = null;
                ByteArrayOutputStream baos = null;
                List<Location> list = null;
                try {
                    is = params[0].getAssets().open("location.json");
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    // Copies the stream in 4 KB chunks; read returns -1 only at end of stream, so
                    // a short read just means another pass.
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // Bytes are decoded with the platform default charset; Gson yields null for
                    // empty input, which both the null check below and onPostExecute handle.
                    list = new Gson().fromJson(new String(baos.toByteArray()), new TypeToken<List<Location>>() {
                    }.getType());
                    //选中部分地址
                    if (province != null && list != null) {
                        for (Location location : list) {
                            if (Objects.equals(location.getId(), province.getId())) {
                                location.setSelection(true);
                                if (city != null && location.getChilds() != null) {
                                    // The labelled loop lets the county branch leave the city loop
                                    // after the matching city; when county is null or that city
                                    // has no children, scanning continues, so every city sharing
                                    // the id is marked.
                                    cities:
                                    for (Location cityLocation : location.getChilds()) {
                                        if (Objects.equals(cityLocation.getId(), city.getId())) {
                                            cityLocation.setSelection(true);
                                            if (county != null && cityLocation.getChilds() != null) {
                                                // This loop has no break, so every county carrying
                                                // the id is marked.
                                                for (Location countyLocation : cityLocation.getChilds()) {
                                                    if (Objects.equals(countyLocation.getId(), county.getId())) {
                                                        countyLocation.setSelection(true);
                                                    }
                                                }
                                                break cities;
                                            }
                                        }
                                    }
                                }
                                // Stops after the first matching province, so later provinces with
                                // the same id stay unselected.
                                break;
                            }
                        }
                    }
                    // The finally block still runs after this return, closing both streams before
                    // the list reaches onPostExecute.
                    return list;
                } catch (Exception e) {
                    // 读取或解析失败时返回 null
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                    } catch (IOException e) {
                        // A close failure is only logged; the return value was already computed,
                        // so the parsed list is still delivered.
                        Log.e(TAG, "Get Location.json", e);
                    }
                }
                // Reached only when the try block threw, giving onPostExecute the null that it
                // maps to viewer.onError().
                return null;
            }

            @Override
            protected void onPostExecute(List<Location> locations) {
                // Unreadable or empty data ends on the error state; onGetList is not called.
                if (locations == null || locations.isEmpty()) {
                    viewer.onError();
                    return;
                }
                // The whole asset arrives in one list, so the response is marked as ended at once.
                HttpBaseResponse<List<Location>> basePaginationResponse = new HttpBaseResponse<>();
                basePaginationResponse.setEnd(true);
                basePaginationResponse.setData(locations);
                viewer.onGetList(basePaginationResponse);

            }
        }.execute(context);

    }
}
