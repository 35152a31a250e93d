/*
 * Shows a full-screen dimmed popup with three linked wheels for picking a province, city and area
 * from a JSON tree. It writes the chosen names to a TextView and passes the ids to a listener. The
 * constructor parses the tree once into name and id arrays and maps, fills the province wheel,
 * cascades the city and area wheels, then preselects positions from a comma-separated location
 * string. Wheel moves go through onChanged into updateCities and updateAreas, which keep the
 * mCurrent* name and id fields in step with the wheels. The finish button reads only those fields,
 * so every path must keep them current.
 */
package com.example.admin.leiyun.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.admin.leiyun.R;
import com.example.admin.leiyun.views.wheel.OnWheelChangedListener;
import com.example.admin.leiyun.views.wheel.WheelView;
import com.example.admin.leiyun.views.wheel.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.Map;

public class AddressPopupWindow extends PopupWindow implements
        OnWheelChangedListener, View.OnClickListener {
    /**
     * 所有省
     */
    private String[] mProvinceDatas;
    /**
     * Province ids, parallel by index to mProvinceDatas; both come from the same position in the
     * top-level "data" array.
     */
    private String[] mProvinceDatasId;
    /**
     * key - 省 value - 市
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * City ids keyed by province id, parallel by index to the city names stored under that
     * province's name; the value is null for a province without a child "data" array.
     */
    private Map<String, String[]> mCitisDatasIdMap = new HashMap<>();
    /**
     * key - 省名+市名 values - 区
     */
    private Map<String, String[]> mAreaDatasMap = new HashMap<>();
    /**
     * Area ids keyed by city id alone, parallel by index to the area names stored under the
     * province-plus-city key.
     */
    private Map<String, String[]> mAreaDatasIdMap = new HashMap<>();
    /**
     * 当前省的名称
     */
    private String mCurrentProviceName;
    private String mCurrentProviceId;
    /**
     * 当前市的名称
     */
    private String mCurrentCityName;
    private String mCurrentCityId;
    /**
     * 当前区的名称
     */
    private String mCurrentAreaName = "";
    /**
     * Starts empty; initDatas sets it to the first area of the first city of the first province,
     * and onChanged replaces it when a wheel moves.
     */
    private String mCurrentAreaId = "";
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private View mMenuView;
    private OnFinshListener listener;
    private TextView finishView;
    private View layout;
    private TextView locationView;
    private Context mContext;
    private JSONObject mJsonObj;
    /**
     * Preselection text split on commas by analysis; setAdlocation reruns analysis on the wheels
     * already built.
     */
    private String adlocation;
    /**
     * Only 0 and 1 make analysis look up an area list; any other value leaves the area wheel where
     * the cascade put it.
     */
    private int key;

    public void setListener(OnFinshListener listener) {
        this.listener = listener;
    }

    public void setAdlocation(String adlocation) {
        this.adlocation = adlocation;
        analysis();
    }

    public AddressPopupWindow(Context context, TextView locationView, String adlocation, int key, JSONObject obj) {
        super(context);
        mContext = context;
        this.adlocation = adlocation;
        this.key = key;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_choose_address, null);
        // The picking panel; its top edge separates taps that close the popup from taps on the
        // panel.
        layout = mMenuView.findViewById(R.id.address_layout);
        this.locationView = locationView;

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Alpha 0xb0 is 176 of 255, so everything around the panel is dimmed with black at roughly
        // 69 percent.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // On finger-up above the panel's top edge the popup closes; returning true keeps the
        // gesture on this view so the later ACTION_UP is delivered here.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int panelTop = layout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < panelTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        finishView = (TextView) mMenuView.findViewById(R.id.address_finish);
        finishView.setOnClickListener(this);

        this.mJsonObj = obj;

        mProvince = (WheelView) mMenuView.findViewById(R.id.id_province);
        mCity = (WheelView) mMenuView.findViewById(R.id.id_city);
        mArea = (WheelView) mMenuView.findViewById(R.id.id_area);

        // Must run first: the province adapter and both cascade calls index into the arrays and
        // maps it fills.
        initDatas();
        mProvince.setViewAdapter(new ArrayWheelAdapter<>(mContext, mProvinceDatas));

        // 添加change事件
        mProvince.addChangingListener(this);
        mCity.addChangingListener(this);
        mArea.addChangingListener(this);
        mProvince.setVisibleItems(7);
        mCity.setVisibleItems(7);
        mArea.setVisibleItems(7);

        // updateCities selects city 0 and, through updateAreas, area 0, so the mCurrent* fields
        // describe the first province's first city before analysis moves anything.
        updateCities();
        updateAreas();

        // Runs last so a preselection from adlocation overrides the default first entries.
        analysis();

    }

    private void analysis() {
        try {
            // Nothing to select for a null or empty string, or one still holding the placeholder
            // levels "省,市,区".
            if (adlocation == null || "".equals(adlocation) || adlocation.contains("省,市,区")) {
                return;
            }
            // Each part is matched by containment: a stored name counts when the part contains it.
            // For example, with parts "AB,CD,EF" and a stored province "A", the province wheel
            // moves to "A" and cities are then looked up under "A". Any exception is printed and
            // leaves the wheels where they stopped.
            String[] adlocations = adlocation.split(",");

            String province = adlocations[0];
            for (int i = 0; i < mProvinceDatas.length; i++) {
                if (province.contains(mProvinceDatas[i])) {
                    // The matched stored name replaces the raw text so it works as a map key
                    // below; without a match the raw text is used as the key.
                    province = mProvinceDatas[i];
                    mProvince.setCurrentItem(i);
                    break;
                }
            }

            // With fewer than two parts, the first part is also matched as the city text.
            String city = "";
            if (adlocations.length > 1) {
                city = adlocations[1];
            } else {
                city = adlocations[0];
            }
            String[] cityArr = mCitisDatasMap.get(province);
            for (int i = 0; cityArr != null && i < cityArr.length; i++) {
                if (city.contains(cityArr[i])) {
                    city = cityArr[i];
                    mCity.setCurrentItem(i);
                    break;
                }
            }

            // Area lists are keyed by province name plus city name, so both must be the matched
            // stored names for the lookup to hit.
            String area = adlocations.length > 2 ? adlocations[2] : adlocations[0];
            String[] areaArr = null;
            if (key == 0) {
                areaArr = mAreaDatasMap.get(province + city);
                if (areaArr == null) {
                    areaArr = mAreaDatasMap.get(province + city);
                }
            } else if (key == 1) {
                areaArr = mAreaDatasMap.get(province + city);
            }

            for (int i = 0; areaArr != null && i < areaArr.length; i++) {
                if (area.contains(areaArr[i])) {
                    mArea.setCurrentItem(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Reads the city wheel position and sets the current city name and id from the current
        // province's lists, so mCurrentProviceName and mCurrentProviceId must already be set, as
        // updateCities does.
        int pCurrent = mCity.getCurrentItem();
        // For a province without cities, the city name and id become empty, and the area lookup
        // then uses the province name alone as its key.
        if (mCitisDatasMap.get(mCurrentProviceName) == null || mCitisDatasMap.get(mCurrentProviceName).length < 1) {
            mCurrentCityName = "";
            mCurrentCityId = "";
        } else {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
            // The id comes from the map keyed by province id, at the same index as the name,
            // because both arrays were filled from the same JSON positions.
            mCurrentCityId = mCitisDatasIdMap.get(mCurrentProviceId)[pCurrent];
        }

        String[] areas = mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName);

        // A one-item empty list keeps the area wheel from being empty, and mCurrentAreaName
        // becomes "". Only the area name is set here; onChanged sets the matching area id.
        if (areas == null) {
            areas = new String[]{""};
        }
        mArea.setViewAdapter(new ArrayWheelAdapter<>(mContext, areas));
        mArea.setCurrentItem(0);
        mCurrentAreaName = areas[0];
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Takes the province at the wheel position, swaps in its city list (a single empty entry
        // when it has none), resets the city wheel to its first item and cascades into
        // updateAreas.
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceId = mProvinceDatasId[pCurrent];

        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<>(mContext, cities));
        mCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 解析整个Json对象，完成
     */
    private void initDatas() {
        try {
            // Expects {"data":[...]} where each node has "val" as name, "id" and an optional
            // nested "data" array for the next level. Any failure shows the exception message as a
            // toast and logs it; provinces parsed before the failure remain.
            JSONArray jsonArr = mJsonObj.getJSONArray("data");

            // 所有省
            int length = jsonArr.size();
            mProvinceDatas = new String[length];
            mProvinceDatasId = new String[length];
            // 所有市
            String[] cityNames = null;
            String[] cityIds = null;
            // 所有区
            String[] areaNames;
            String[] areaIds;
            int count = 0;
            for (int i = 0; i < length; i++) {
                JSONObject jsonP = jsonArr.getJSONObject(i);// 每个省的json对象
                String provinceName = jsonP.getString("val");// 省名字
                String provinceId = jsonP.getString("id");// 省id
                mProvinceDatas[i] = provinceName;
                mProvinceDatasId[i] = provinceId;

                JSONArray jsonCs = null;
                try {
                    // A missing child array leaves jsonCs null; an exception here is swallowed
                    // with the same effect.
                    jsonCs = jsonP.getJSONArray("data");
                } catch (Exception e) {
                }
                if (jsonCs != null) {
                    int lengthCs = jsonCs.size();
                    // Fresh arrays per province, because each array is put into the maps as it
                    // stands.
                    cityNames = new String[lengthCs];
                    cityIds = new String[lengthCs];

                    for (int j = 0; j < jsonCs.size(); j++) {
                        JSONObject jsonCity = jsonCs.getJSONObject(j);// 市
                        String cityName = jsonCity.getString("val");// 市名字
                        String cityid = jsonCity.getString("id");// 市id
                        cityNames[j] = cityName;
                        cityIds[j] = cityid;

                        /**
                         * 遍历该城市的所有地区
                         */

                        JSONArray jsonAreas = null;
                        try {
                            jsonAreas = jsonCity.getJSONArray("data");
                        } catch (Exception e) {
                        }

                        if (jsonAreas != null) {
                            areaNames = new String[jsonAreas.size()];
                            areaIds = new String[jsonAreas.size()];

                            for (int k = 0; k < jsonAreas.size(); k++) {

                                String areaName = jsonAreas.getJSONObject(k)
                                        .getString("val");// 区域的名称
                                String areaId = jsonAreas.getJSONObject(k)
                                        .getString("id");// 区域的id

                                // Only the first area of the first city of the first province
                                // seeds mCurrentAreaId, matching the wheels' initial positions.
                                if (i == 0 && j == 0 && k == 0) {
                                    mCurrentAreaId = areaId;
                                }

                                // Counts areas across all cities; the total is logged once after
                                // parsing.
                                count++;
                                areaNames[k] = areaName;
                                areaIds[k] = areaId;
                            }

                            // Keyed by province and city name: cities of the same name in two
                            // provinces keep their own area lists.
                            mAreaDatasMap.put(provinceName + cityName, areaNames);
                            // Area ids are keyed by city id, while area names are keyed by
                            // province and city name.
                            mAreaDatasIdMap.put(cityid, areaIds);
                        }

                    }
                } else {
                    // A province without a city array is stored with null lists; updateCities and
                    // updateAreas treat that as having no cities.
                    cityNames = null;
                    cityIds = null;
                }

                mCitisDatasMap.put(provinceName, cityNames);
                mCitisDatasIdMap.put(provinceId, cityIds);
            }

            Log.e("计数", count + "");
        } catch (Exception e) {
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("error", Log.getStackTraceString(e));
        }

        // Drops the JSON tree once parsed; from here on the popup works only from the arrays and
        // maps.
        mJsonObj = null;
    }

    @Override
    public void onClick(View v) {
        // Builds the shown text from the non-empty levels with no separator; for example, province
        // "A", city "B" and an empty area give "AB". The listener gets the ids, which are "" for
        // missing levels.
        if (v.getId() == R.id.address_finish) {
            if (TextUtils.isEmpty(mCurrentCityName)) {// 市是空的
                locationView.setText(mCurrentProviceName);
            } else if (TextUtils.isEmpty(mCurrentAreaName)) {// 区是空的
                locationView.setText(mCurrentProviceName + mCurrentCityName);
            } else {
                locationView.setText(String.format("%s%s%s", mCurrentProviceName, mCurrentCityName, mCurrentAreaName));
            }

            if (listener != null) {
                listener.onResultListener(
                        mCurrentProviceId,
                        mCurrentCityId,
                        mCurrentAreaId);
            }
            dismiss();
        }
    }

    public String getmCurrentAreaId() {
        return mCurrentAreaId;
    }

    public String getmCurrentCityId() {
        return mCurrentCityId;
    }

    public String getmCurrentProviceId() {
        return mCurrentProviceId;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change resets city and area to their first entries, and a city change resets
        // the area. An area change reads the name and id at newValue. Index or null errors are
        // caught and printed, and the last values are kept.
        try {
            if (wheel == mProvince) {
                updateCities();
                // After the cascade, the area name and id are re-read from the first entry of the
                // new lists; without an area id list the id becomes "".
                if (mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName) != null) {
                    mCurrentAreaName = mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName)[0];
                }
                if (mAreaDatasIdMap.get(mCurrentCityId) != null) {
                    mCurrentAreaId = mAreaDatasIdMap.get(mCurrentCityId)[0];
                } else {
                    mCurrentAreaId = "";
                }
            } else if (wheel == mCity) {
                updateAreas();
                if (mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName) != null) {
                    mCurrentAreaName = mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName)[0];
                } else {
                    mCurrentAreaName = "";
                }
                if (mAreaDatasIdMap.get(mCurrentCityId) != null) {
                    mCurrentAreaId = mAreaDatasIdMap.get(mCurrentCityId)[0];
                } else {
                    mCurrentAreaId = "";
                }
            } else if (wheel == mArea) {
                // Names are looked up by province-plus-city name and ids by city id, both at the
                // same wheel index.
                String[] areaArr = mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName);
                if (areaArr != null && areaArr.length != 0) {
                    mCurrentAreaName = mAreaDatasMap.get(mCurrentProviceName + mCurrentCityName)[newValue];
                    mCurrentAreaId = mAreaDatasIdMap.get(mCurrentCityId)[newValue];
                } else {
                    mCurrentAreaName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the province, city and area ids when the finish button is tapped.
     */
    public interface OnFinshListener {
        void onResultListener(String province, String city, String area);
    }
}
