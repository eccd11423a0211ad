package music.classic.arabic;

import android.content.Context;
import android.view.ActionProvider;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

/**
 * A view that lists a chooser's activities in a popup; while attached it follows layout changes
 * through a ChooserLayoutListener, which hides the popup with the view.
 */
class ActivityChooserView extends LinearLayout {
    ActionProvider provider;
    private ListPopupWindow listPopupWindow;
    private final ChooserLayoutListener layoutListener = new ChooserLayoutListener(this);

    ActivityChooserView(Context context) {
        super(context);
    }

    /**
     * Created on first use and anchored to this view, so every caller shares one popup.
     */
    final ListPopupWindow getListPopupWindow() {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setAnchorView(this);
        }
        return listPopupWindow;
    }

    /**
     * Builds the popup if none exists yet, so this never dereferences null.
     */
    final boolean isShowingPopup() {
        return getListPopupWindow().isShowing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the add in onAttachedToWindow, so a reattach never registers the listener
        // twice.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // The popup is dismissed on detach so it does not stay up without its anchor.
        if (isShowingPopup()) {
            getListPopupWindow().dismiss();
        }
    }
}
