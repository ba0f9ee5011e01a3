/*
 * Holds a download batch's pending and completed tasks plus untyped extras, with each Task
 * tracking progress counts, detail lines, an optional message and a verified flag.
 */
package com.velbeno.gifshow.util.download;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class TaskBatch {
    public List<Object> extras = new ArrayList();
    public List<Task> tasks = new ArrayList();
    public List<Task> completed = new ArrayList();

    public static final class Task {
        List<String> details = new ArrayList();
        int done;
        String message;
        String name;
        int total;
        boolean verified;

        // Uses the explicit message if set, otherwise the progress percentage followed by the details.
        public final String describe() {
            if (!TextUtils.isEmpty(this.message)) {
                return this.message;
            }
            // Integer division truncates, so done 3 and total 4 give "75%--" followed by the
            // details list's toString, such as "[a, b]"; total must be nonzero whenever no message
            // is set.
            return ((this.done * 100) / this.total) + "%" + "--" + this.details;
        }
    }
}
