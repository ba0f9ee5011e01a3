package com.velbeno.gifshow.search.tag;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.RecommendTagItem;

/**
 * One cell of the recommended tags grid: a tag's head row (type TEXT_TAG, with the tag's photo
 * count) or one of its photos, at mPhotoIndex in the tag's rows of three.
 */
public class TagRecommendItem {
    public RecommendTagItem.TagType mType;
    public RecommendTagItem.TagDescribeItem mTagItem;
    public int mCount;
    public QPhoto mPhoto;
    public int mPhotoIndex;
    public String mSearchUssid;
}
