package com.velbeno.gifshow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;

/**
 * 调试用：在“关于”页连点版权八次打开，选一个语言地区，应用在本进程里改用它
 */
public class LocaleConfigActivity extends GifshowActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LocaleConfigActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Locale[] locales = Locale.getAvailableLocales();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, locales));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Locale.setDefault(locales[position]);
                Configuration configuration = new Configuration(getApplicationContext().getResources().getConfiguration());
                configuration.locale = locales[position];
                getApplicationContext().getResources().updateConfiguration(configuration,
                        getApplicationContext().getResources().getDisplayMetrics());
                finish();
            }
        });
        setContentView(listView);
    }

    @Override
    public String getUrl() {
        return "ks://locale_config";
    }
}
