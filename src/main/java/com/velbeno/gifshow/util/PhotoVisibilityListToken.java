/*
 * Guava type token capturing List<PhotoVisibility> for generic type lookups.
 */
package com.velbeno.gifshow.util;

import com.google.common.reflect.TypeToken;
import com.velbeno.gifshow.story.PhotoVisibility;

import java.util.List;

final class PhotoVisibilityListToken extends TypeToken<List<PhotoVisibility>> {

}
