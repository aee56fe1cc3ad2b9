package com.selrodex.heartdualframes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Asks for the permission; where the system says the reason should be shown first, the
     * rationale is shown in a dialog and the request follows the user's OK. The answer comes back
     * through onRequestPermissionsResult with requestCode.
     */
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale is shown only when the system asks for it; otherwise the request goes
        // straight out. Cancel only closes the dialog, so no answer reaches
        // onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseFragmentActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
