/*
 * Closes the bottom sheet dialog it was built with whenever the view it is set on is clicked.
 */
package app.playback;

import android.view.View;

import app.ui.EdgeToEdgeBottomSheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final EdgeToEdgeBottomSheetDialog dialog;

    public DismissClickListener(EdgeToEdgeBottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
