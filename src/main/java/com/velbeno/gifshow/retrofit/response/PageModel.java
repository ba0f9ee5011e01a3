package com.velbeno.gifshow.retrofit.response;

import java.util.List;

/**
 * One page of a paged reply: its items, and whether a further page can be asked for.
 */
public interface PageModel<MODEL> {
    List<MODEL> getItems();

    boolean hasMore();
}
