/*
 * Lets the user pick a country from a letter-sorted list that can be filtered by typing, then
 * returns the choice to the caller. A click puts the item's suffix as COUNTRY_CODE and its pinyin
 * as COUNTRY_NAME into a RESULT_OK intent and finishes. The text field drives both the list filter
 * and the clear button's visibility. Every exit uses a scale-up and slide-out-to-bottom animation.
 */
package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.SimpleTextWatcher;
import com.velbeno.gifshow.widget.letterlist.LetterSortItem;
import com.velbeno.gifshow.widget.letterlist.LetterSortedList;
import com.velbeno.utility.DisplayUtils;

public class SelectCountryActivity extends GifshowActivity implements View.OnClickListener {
    View clearButton;
    LetterSortedList letterList;
    private EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBinder.attachSwipeLayout(this);
        setContentView(AppResources.Layout2.select_country);
        ((KwaiActionBar) findViewById(AppResources.Id.title_root)).configure(AppResources.Drawable2.nav_btn_close_black, -1, AppResources.StringRes.select_country);
        this.letterList = (LetterSortedList) findViewById(AppResources.Id.country_list);
        // Every entry comes from the countrys string array resource.
        this.letterList.setData(getResources().getStringArray(AppResources.ArrayRes.countrys));
        this.letterList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any failure while reading the clicked item is only printed, and the screen stays
                // open without setting a result.
                try {
                    LetterSortItem item = (LetterSortItem) SelectCountryActivity.this.letterList.adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("COUNTRY_CODE", item.suffix);
                    intent.putExtra("COUNTRY_NAME", item.pinyin);
                    SelectCountryActivity.this.setResult(-1, intent);
                    SelectCountryActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.clearButton = findViewById(AppResources.Id.clear_button);
        this.searchInput = (EditText) findViewById(AppResources.Id.editor);
        this.searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                // Null text is treated as an empty string, so filter always receives a string.
                SelectCountryActivity.this.letterList.filter(text != null ? text.toString() : "");
                // Visibility 4 is View.INVISIBLE, so the button keeps its space while the field is
                // empty; 0 shows it again once any character is typed.
                if (text == null || text.toString().length() <= 0) {
                    DisplayUtils.setVisibility(SelectCountryActivity.this.clearButton, 4, true);
                } else {
                    DisplayUtils.setVisibility(SelectCountryActivity.this.clearButton, 0, true);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish so that it applies to every exit,
        // including the one that returns a country.
        overridePendingTransition(AppResources.AnimRes.scale_up, AppResources.AnimRes.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.clear_button) {
            // Clearing the text fires the watcher above, which refilters with an empty string and
            // hides the clear button.
            this.searchInput.setText("");
        }
    }

    @Override
    public final String getUrl() {
        return "ks://selectcountry";
    }
}
