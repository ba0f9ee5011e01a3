package com.sections.adapter;

/**
 * A list adapter whose items fall into sections, e.g. by date; a divider is drawn only between
 * items of one section.
 */
public interface SectionedAdapter {

    long getSectionId(int position);
}
