/*
 * Shows a two-wheel province and city picker and reports the chosen code and names to a
 * CityPickListener. onViewCreated reads a JSON raw resource that maps each city code to a group
 * key and a name. It groups the cities into cityMap by that key and builds one sorted province
 * entry per group. Without a city_code argument it tries to preselect the province and city from
 * the map plugin's location, and otherwise falls back to a fixed code. Selecting a province
 * refills the city wheel, selecting a city stores cityCode and cityName for the OK button, and
 * names of the form prefix#label are shown and reported by the part after '#'.
 */
package com.velbeno.gifshow.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.model.response.CityCodeResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.map.MapPlugin;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.widget.DefaultItemTransformer;
import com.velbeno.widget.GalleryLayoutManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PickerCityFragment extends BaseRecyclerFragment {
    @BindView(R.id.clip_seek_bar)
    RecyclerView mProvinceRecyclerView;
    @BindView(R.id.play_seek_bar)
    RecyclerView mCityRecyclerView;
    @BindView(R.id.time_end)
    TextView mCancelTv;
    @BindView(R.id.clip_seek_bar_fake)
    TextView mOkTv;
    /**
     * Receives the cancel and confirm callbacks; both buttons do nothing while it is null.
     */
    public CityPickListener cityPickListener;
    /**
     * Code to scroll the city wheel to once; the first province selection that finds it sets this
     * to null, so later selections use the default position.
     */
    String selectedCityCode = "";
    String cityName;
    String provinceName;
    String cityCode;
    /**
     * One entry per group key: mCityCode is the first two characters of a city code in that group,
     * and mCityName is the group key itself.
     */
    List<CityCodeResponse> provinceList = new ArrayList();
    List<CityCodeResponse> cityList;
    /**
     * Group key to the cities in that group, filled once from the raw resource.
     */
    Map<String, List<CityCodeResponse>> cityMap;
    CityAdapter cityAdapter;
    /**
     * Orders entries by the text before '#' when both names contain '#' with a label after it,
     * e.g. 'a#X' before 'b#Y' because 'a' < 'b'. If both contain '#' but either lacks a label it
     * returns -1, and if either lacks '#' it falls back to the difference of the hash codes.
     */
    Comparator<CityCodeResponse> cityComparator = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            CityCodeResponse firstCity = (CityCodeResponse) first;
            CityCodeResponse secondCity = (CityCodeResponse) second;
            if (firstCity.mCityName.contains("#") && secondCity.mCityName.contains("#")) {
                String[] firstSplit = firstCity.mCityName.split("#");
                String[] secondSplit = secondCity.mCityName.split("#");
                if (firstSplit.length > 1 && secondSplit.length > 1) {
                    return firstSplit[0].compareTo(secondSplit[0]);
                }
                return -1;
            }
            return firstCity.hashCode() - secondCity.hashCode();
        }
    };
    private CityAdapter provinceAdapter;
    /**
     * Initial position for the province gallery; it is reset to 0 once the gallery is attached.
     */
    private int provinceIndex;
    private String initialCityCode;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return ViewUtils.inflate(viewGroup, AppResources.Layout2.picker_city);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);
        // Without a city_code argument the picker starts at province 0; a supplied code is kept in
        // initialCityCode, which decides whether the location-based preselection below runs.
        if (getArguments() == null || getArguments().getString("city_code") == null) {
            this.provinceIndex = 0;
        } else {
            initialCityCode = getArguments().getString("city_code");
        }
        InputStream inputStream = null;
        try {
            inputStream = MainApplication.getInstance().getResources().openRawResource(AppResources.Raw.city_code);
            // The JSON is parsed into an untyped map: each key is a city code and each value is a
            // list whose element 0 is the group key and element 1 is the city name.
            Map map = (Map) GsonUtil.GSON.fromJson(new InputStreamReader(inputStream), new HashMap().getClass());
            cityMap = new HashMap();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String groupKey = (String) ((List) map.get(key)).get(0);
                String cityName = (String) ((List) map.get(key)).get(1);
                CityCodeResponse cityCodeResponse = new CityCodeResponse(key, cityName);
                List list;
                // A group seen for the first time gets a new list and later cities are appended to
                // it, so two codes sharing group key G end up in one list under G.
                if (CollectionUtils.isEmpty((List) cityMap.get(groupKey))) {
                    list = new ArrayList();
                } else {
                    list = (List) cityMap.get(groupKey);
                }
                list.add(cityCodeResponse);
                cityMap.put(groupKey, list);
            }
            provinceList = new ArrayList();
            for (String key : (Set<String>) cityMap.keySet()) {
                // substring throws for a code shorter than two characters, and the catch below
                // absorbs that, leaving provinceList only partly built.
                CityCodeResponse cityCodeResponse = new CityCodeResponse((String) cityMap.get(key).get(0).mCityCode.substring(0, 2), key);
                provinceList.add(cityCodeResponse);
            }
            // Sorting fixes the province order that provinceIndex and the gallery positions refer
            // to, so it has to happen before any index is looked up.
            Collections.sort(provinceList, cityComparator);
            if (TextUtils.isEmpty(initialCityCode)) {
                // Preselect the province and city from the current location when it is known
                if (PluginFactory.getPlugin(MapPlugin.class).getLocation() != null
                        && !TextUtils.isEmpty(PluginFactory.getPlugin(MapPlugin.class).getLocation().mProvince)) {
                    String province = PluginFactory.getPlugin(MapPlugin.class).getLocation().mProvince;
                    int i = 0;
                    while (i < provinceList.size()) {
                        // Matches when the location's province text contains the label after '#'
                        // of a province entry, and the first match wins; a name without '#' throws
                        // here and ends parsing through the catch.
                        if (province.contains(((CityCodeResponse) provinceList.get(i)).mCityName.split("#")[1])) {
                            provinceIndex = i;
                            break;
                        }
                        i++;
                    }
                    if (!TextUtils.isEmpty(PluginFactory.getPlugin(MapPlugin.class).getLocation().getAddress())) {
                        // Cities are looked up under the matched province, or under province 0
                        // when nothing matched.
                        List<CityCodeResponse> cities = cityMap.get(provinceList.get(provinceIndex).mCityName);
                        // A location city equal to the literal "NULL" is replaced by the full
                        // address as the text to search.
                        String address = PluginFactory.getPlugin(MapPlugin.class).getLocation().mCity.equals("NULL") ? PluginFactory.getPlugin(MapPlugin.class).getLocation().getAddress() : PluginFactory.getPlugin(MapPlugin.class).getLocation().mCity;
                        i = 0;
                        while (i < cities.size()) {
                            if (address.contains(cities.get(i).mCityName.split("#")[1])) {
                                selectedCityCode = cities.get(i).mCityCode;
                                break;
                            }
                            i++;
                        }
                    }
                }
                // When no city matched, a fixed default code is used, so the lookup below always
                // has a code.
                if (TextUtils.isEmpty(this.selectedCityCode)) {
                    selectedCityCode = "110108";
                }
                // Overrides the index found above: it builds an entry from the code's first two
                // characters and its group key from the raw map, then searches provinceList with
                // equals, which gives -1 when no entry is equal.
                provinceIndex = provinceList.indexOf(new CityCodeResponse(selectedCityCode.substring(0, 2), (String) ((List) map.get(selectedCityCode)).get(0)));
            }
        } catch (Exception e) {
            // unreadable city data leaves the lists as far as they were built
        } finally {
            if (inputStream != null) {
                // Runs whether or not parsing succeeded.
                IoUtils.closeQuietly(inputStream);
            }
        }

        GalleryLayoutManager galleryLayoutManager = new GalleryLayoutManager(1);
        galleryLayoutManager.notifyOnFling = true;
        galleryLayoutManager.itemTransformer = new DefaultItemTransformer();
        // Loads and sorts the cities of the selected province, sets provinceName from the label
        // after '#', swaps the city adapter's list, and then scrolls the city gallery.
        galleryLayoutManager.onItemSelectedListener = new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i) {
                List<CityCodeResponse> cities = cityMap.get(provinceList.get(i).mCityName);
                if (!CollectionUtils.isEmpty(cities)) {
                    // The sort works in place, so it also reorders the list stored in cityMap.
                    Collections.sort(cities, cityComparator);
                } else {
                    // A province with no cities gets an empty list, so cityList and the size
                    // checks below never see null.
                    cities = new ArrayList();
                }
                if (provinceList.get(i).mCityName.contains("#")) {
                    if (provinceList.get(i).mCityName.split("#").length > 1) {
                        provinceName = provinceList.get(i).mCityName.split("#")[1];
                    }
                } else {
                    provinceName = provinceList.get(i).mCityName;
                }
                cityList = cities;
                cityAdapter.setList(cityList);
                cityAdapter.notifyDataSetChanged();
                CityCodeResponse cityCodeResponse = new CityCodeResponse(selectedCityCode);
                // Without a preselected code in this province, the city gallery goes to position 1
                // when there are at least two cities and to 0 otherwise.
                if (TextUtils.isEmpty(selectedCityCode) || cities.indexOf(cityCodeResponse) == -1) {
                    if (cityList.size() > 1) {
                        mCityRecyclerView.smoothScrollToPosition(1);
                    } else {
                        mCityRecyclerView.smoothScrollToPosition(0);
                    }
                } else {
                    mCityRecyclerView.smoothScrollToPosition(cities.indexOf(cityCodeResponse));
                    // Cleared so the preselection applies only once; TextUtils.isEmpty treats null
                    // as empty, so later selections take the branch above.
                    selectedCityCode = null;
                }
            }
        };
        provinceAdapter = new CityAdapter();
        provinceAdapter.setList(provinceList);
        // Tapping a province only scrolls the gallery to it; the selection itself comes through
        // the gallery's listener.
        provinceAdapter.itemClickListener = new CityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mProvinceRecyclerView.smoothScrollToPosition(position);
            }
        };
        // Attached at provinceIndex so the gallery starts on the preselected province.
        galleryLayoutManager.attach(mProvinceRecyclerView, provinceIndex);
        mProvinceRecyclerView.setAdapter(provinceAdapter);
        provinceIndex = 0;

        GalleryLayoutManager galleryLayoutManager1 = new GalleryLayoutManager(1);
        galleryLayoutManager1.notifyOnFling = true;
        galleryLayoutManager1.itemTransformer = new DefaultItemTransformer();
        // Records the code and display name of the selected city; cityName keeps its previous
        // value when the name has '#' but nothing after it.
        galleryLayoutManager1.onItemSelectedListener = new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int i) {
                cityCode = ((CityCodeResponse) cityList.get(i)).mCityCode;
                if (((CityCodeResponse) cityList.get(i)).mCityName.contains("#")) {
                    if (((CityCodeResponse) cityList.get(i)).mCityName.split("#").length > 1) {
                        cityName = ((CityCodeResponse) cityList.get(i)).mCityName.split("#")[1];
                        return;
                    }
                    return;
                }
                cityName = ((CityCodeResponse) cityList.get(i)).mCityName;
            }
        };
        cityAdapter = new CityAdapter();
        cityAdapter.itemClickListener = new CityAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mCityRecyclerView.smoothScrollToPosition(position);
            }
        };
        // The city gallery starts at position 0, and its list is supplied later by the province
        // listener.
        galleryLayoutManager1.attach(mCityRecyclerView, 0);
        mCityRecyclerView.setAdapter(cityAdapter);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (cityPickListener != null) {
                    cityPickListener.onCancel();
                }
            }
        });
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Confirms only when a city has been selected and both names are non-empty; a name
                // equal to "--" is sent as an empty string, so province "--" with city "X" gives
                // (code, "", "X").
                if (cityPickListener != null && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                    cityPickListener.onConfirm(cityCode, provinceName.equals("--") ? "" : provinceName, cityName.equals("--") ? "" : cityName);
                }
            }
        });
    }

    /**
     * onConfirm receives the selected city code and the display labels of the province and the
     * city.
     */
    public interface CityPickListener {
        void onCancel();

        void onConfirm(String cityCode, String provinceName, String cityName);
    }

    /**
     * Used for both wheels: each row shows an entry's label and forwards a tap to
     * itemClickListener by its position.
     */
    static final class CityAdapter extends BaseRecyclerAdapter<CityCodeResponse> {


        ItemClickListener itemClickListener;


        @Override
        protected final View createItemView(ViewGroup viewGroup, int i) {
            return DisplayUtils.inflate(viewGroup, AppResources.Layout2.item_picker_city);
        }

        @Override
        protected final Presenter<CityCodeResponse> createPresenter(int i) {
            return new CityViewHolder();
        }

        final class CityViewHolder extends Presenter {

            @Override
            protected final void bind(Object model, Object callerContext) {
                CityCodeResponse city = (CityCodeResponse) model;
                super.bind(city, callerContext);
                TextView textView = (TextView) findViewById(AppResources.Id.item_tv_title);
                if (textView != null) {
                    // Shows the label after '#', or the whole name when there is no '#'; a name
                    // with '#' but no label leaves the text as it was.
                    if (city.mCityName.contains("#")) {
                        if (city.mCityName.split("#").length > 1) {
                            textView.setText(city.mCityName.split("#")[1]);
                        }
                    } else {
                        textView.setText(city.mCityName);
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            if (itemClickListener != null) {
                                // Reports this row's position so the fragment can scroll the
                                // matching gallery to it.
                                itemClickListener.onItemClick(getPosition());
                            }
                        }
                    });
                }
            }
        }

        public interface ItemClickListener {
            void onItemClick(int i);
        }
    }
}
