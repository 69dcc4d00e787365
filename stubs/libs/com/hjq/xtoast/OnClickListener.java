// Stand-in for XToast (com.hjq.xtoast, not served here): hears a click on a view of the floating window.
package com.hjq.xtoast;

import android.view.View;

public interface OnClickListener<V extends View> {

    void onClick(XToast toast, V view);
}
