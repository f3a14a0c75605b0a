/*
 * Builds a loading dialog from the dialog_loading layout with an optional message. Builder
 * collects the message and flags through chained setters, and create applies them to a new dialog
 * using the MyDialogStyle theme. By default the message is shown and the dialog cannot be
 * dismissed by back or by touching outside it.
 */
package os.sdk.lucksdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import os.sdk.lucksdk.R;

public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context) {
        super(context);
    }

    public LoadingDailog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        public Context context;
        public boolean isShowMessage = true;
        public boolean isCancelable = false;
        public boolean isCancelOutside = false;
        public String message;


        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }


        /**
         * Each call inflates a fresh layout and returns a new dialog without showing it, so the
         * caller must call show().
         */
        public LoadingDailog create() {

            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            LoadingDailog customProgressDialog = new LoadingDailog(context,R.style.MyDialogStyle);

            TextView tipTextView = layout.findViewById(R.id.tipTextView);

            //提示内容
            if (isShowMessage) {
                tipTextView.setText(message);
            }else {
                // GONE removes the text view from the layout, so a hidden message takes no space
                // in the dialog.
                tipTextView.setVisibility(View.GONE);
            }

            customProgressDialog.setContentView(layout);
            // These two flags are applied after setContentView, using the Builder's values at the
            // time create is called.
            customProgressDialog.setCancelable(isCancelable);
            customProgressDialog.setCanceledOnTouchOutside(isCancelOutside);
            return customProgressDialog;
        }

    }

}
