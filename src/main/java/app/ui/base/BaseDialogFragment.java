/*
 * Template for the SDK's dialogs. onCreateView inflates the layout whose name the subclass gives,
 * looked up at runtime. It then calls readArguments, bindViews, setupContent and bindListeners in
 * that order, so arguments are read before content uses them, and views exist before content or
 * listeners touch them.
 */
package app.ui.base;

import app.util.*;

import android.app.*;
import android.os.*;
import android.view.*;

public abstract class BaseDialogFragment extends DialogFragment {

    public abstract String getLayoutName();

    public void readArguments() {
    }

    public abstract void bindViews(View view);

    public void setupContent() {
    }

    public void bindListeners() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An unknown layout name gives id 0, and inflating 0 throws.
        View view = inflater.inflate(SdkUtils.getLayoutId(getActivity(), getLayoutName()), container, false);
        readArguments();
        bindViews(view);
        setupContent();
        bindListeners();
        return view;
    }
}
