/*
 * Fills the layout's country code TextView from the source view by id and clears it again on
 * unbind; because the target is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.velbeno.gifshow.widget.countrycode;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class CountryMessageLayout_ViewBinding implements Unbinder {
  private CountryMessageLayout target;

  public CountryMessageLayout_ViewBinding(CountryMessageLayout target, View source) {
    this.target = target;

    target.mCountryCodeTextView = Utils.findRequiredViewAsType(source, AppResources.Id.country_code_tv, "field 'mCountryCodeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CountryMessageLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryCodeTextView = null;
  }
}
