package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.MusicCategory;

import java.io.Serializable;
import java.util.List;

/**
 * The music categories.
 */
public class MusicCategoriesResponse implements Serializable {
    private static final long serialVersionUID = -3569352457478119744L;

    @SerializedName("channels")
    public List<MusicCategory> mCategories;
}
