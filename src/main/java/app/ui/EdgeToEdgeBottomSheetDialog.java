/*
 * Bottom sheet dialog that, each time it starts on API 26 or newer, stops its container from
 * fitting system windows and asks for dark navigation bar icons.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class EdgeToEdgeBottomSheetDialog extends BottomSheetDialog {

    public EdgeToEdgeBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window may be null, and SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR needs API 26, so both
        // checks guard the whole block.
        if (getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().findViewById(com.google.android.material.R.id.container).setFitsSystemWindows(false);

            View decorView = getWindow().getDecorView();
            int sysUiFlags = decorView.getSystemUiVisibility();
            // OR-ing keeps the flags already set and only adds the light navigation bar bit.
            sysUiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decorView.setSystemUiVisibility(sysUiFlags);
        }
    }
}
