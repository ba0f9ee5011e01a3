package com.velbeno.gifshow.model;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.entity.QUser;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended user with some of their works.
 */
public class RecommendUser implements Serializable {
    private static final long serialVersionUID = -5778192901294619729L;

    public QUser mUser;
    public List<QPhoto> mRepresentativeWorks;
}
