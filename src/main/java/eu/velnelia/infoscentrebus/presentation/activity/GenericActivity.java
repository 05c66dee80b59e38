/*
 * Base activity that keeps a static stack of started activities, so getCurrentActivity returns the
 * latest one still between onStart and onStop. It also wraps fragment add and replace transactions
 * with optional slide animations and back-stack entries, requests runtime permissions, and shows
 * one static progress dialog shared by every instance.
 */
package eu.velnelia.infoscentrebus.presentation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import eu.velnelia.infoscentrebus.R;

import java.util.ArrayList;
import java.util.List;

public class GenericActivity extends FragmentActivity {

    public static final int PERMS_REQUEST_CODE = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    /**
     * Grows in onStart and shrinks in onStop; its last entry is the current activity, and
     * getCurrentActivity returns null when it is empty.
     */
    private static List<GenericActivity> activities = new ArrayList<GenericActivity>();
    /**
     * One dialog for all activities; showProgress dismisses the previous one first.
     */
    private static ProgressDialog progress;
    private int[] grantResults;
    private int requestCode;

    private static int RESULT_LOAD_IMAGE = 1;

    public static GenericActivity getCurrentActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        } else {
            return null;
        }
    }

    @Override public void onStart() {
        super.onStart();
        activities.add(this);
    }

    @Override public void onStop() {
        super.onStop();
        activities.remove(this);
    }

    /**
     * Null fragments are ignored. Commits allow state loss, so a replace after the state is saved
     * still goes through, and any failure is only logged.
     */
    protected void replaceFragment(int res, Fragment fragment, boolean right, boolean back) {
        if (fragment == null)
            return;

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (right) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }

            transaction.replace(res, fragment);
            if (back) {
                transaction.addToBackStack(null);
            }

            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.w("Kiosque", "can't replace fragment");
        }

    }

    /**
     * checkPermission and checkContactPermission both use code 1, so denying either storage or
     * accounts finishes the activity.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
            // A cancelled request (empty arrays, e.g. while another request is pending) is asked
            // again at the next start; only a real denial closes the activity.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("permission", "granted");
            } else {

                Log.e("Permission denied", "Permission denied to read your External storage");

                finish();
            }
            return;
        }
        }
    }

    /**
     * Like replaceFragment, but adds on top with bottom slide animations and has no exception
     * handling.
     */
    protected void addFragment(int res, Fragment fragment, boolean toRight, boolean toBackStack) {
        if (fragment == null)
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (toRight) {
            transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.stay, R.anim.stay, R.anim.slide_out_bottom);
        }
        transaction.add(res, fragment);
        if (toBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The transition is overridden right after startActivity so that it applies to this start.
     */
    protected void showActivity(Class<?> activity, boolean toRight) {
        startActivity(new Intent(this, activity));
        if (toRight) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override public void onBackPressed() {

        ImageView backImage = (ImageView) findViewById(R.id.menuBtn);

        super.onBackPressed();
    }

    void checkPermission() {

        // Requests read access only when it is not already granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

    }

    void checkWritePermission() {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);

            onRequestPermissionsResult(requestCode, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, grantResults);
        }

    }

    protected void checkContactPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.GET_ACCOUNTS);

            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.GET_ACCOUNTS }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

    }

    public void clearBackStack() {
        // A null name with the inclusive flag pops every back-stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Failures while creating or showing the dialog are swallowed, as are failures on dismiss.
     */
    protected void showProgress(String message) {
        dismissProgress();
        try {
            progress = new ProgressDialog(this);
            progress.setMessage(message);
            progress.setCancelable(false);
            progress.show();
        } catch (Exception e) {
        }
    }

    protected void dismissProgress() {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
