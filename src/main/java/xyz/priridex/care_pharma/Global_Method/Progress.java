/*
 * Wraps a dialog that shows the progress_lay layout with no title, a transparent window background
 * and no cancel by back or outside tap; show and dismiss pass straight through.
 */
package xyz.priridex.care_pharma.Global_Method;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import xyz.priridex.care_pharma.R;

public class Progress {
    Context context;
    Dialog progress;

    public Progress(Context context) {
        progress = new Dialog(context);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setCancelable(false);
        progress.setContentView(R.layout.progress_lay);
    }

    public void show() {
        progress.show();
    }
    public void dismiss() {
        progress.dismiss();
    }
}
