/*
 * Keeps the chooser's list popup in step with each layout pass while the popup is marked showing.
 * If the chooser view is no longer shown, the popup is dismissed. Otherwise the popup is shown
 * again and the provider, if any, is told its sub-UI is visible.
 */
package music.classic.arabic;

import android.view.ViewTreeObserver;

/**
 * Listens for the containing {@link ActivityChooserView} layout change events.
 */
final class ChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityChooserView chooserView;

    ChooserLayoutListener(ActivityChooserView chooserView) {
        this.chooserView = chooserView;
    }

    @Override
    public final void onGlobalLayout() {
        if (chooserView.isShowingPopup()) {
            if (!chooserView.isShown()) {
                chooserView.getListPopupWindow().dismiss();
            } else {
                chooserView.getListPopupWindow().show();
                if (chooserView.provider != null) {
                    chooserView.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }

}
