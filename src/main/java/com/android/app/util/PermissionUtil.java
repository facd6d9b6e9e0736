/*
 * Asks the user for the app's dangerous permissions in two steps. addAllRunTimePermissions fills a
 * static list with the manifest's dangerous permissions not yet granted. requestAllPermissions
 * passes that list to a RequestFragment without UI. The fragment requests the permissions in
 * onCreate, reports through the callback and removes itself. Because the list is shared static
 * state, the add call must come first, or the request uses the previous list or an empty one and
 * reports success at once.
 */
package com.android.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the runtime (dangerous) permissions the manifest declares, through a headless fragment.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void finish(boolean isGrantedAll);
    }

    /**
     * Written by addAllRunTimePermissions and read by requestAllPermissions; a request does not
     * clear it.
     */
    private static final List<String> sPermissions = new ArrayList<>();

    /**
     * Collects the dangerous permissions of the manifest that are not granted yet.
     */
    public static void addAllRunTimePermissions(Context context) {
        sPermissions.clear();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app that declares no permissions leaves the list empty.
            if (info.requestedPermissions == null) {
                return;
            }
            for (String permission : info.requestedPermissions) {
                PermissionInfo permissionInfo;
                try {
                    permissionInfo = pm.getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // A declared permission that the system does not know is skipped.
                    continue;
                }
                // The mask keeps only the base protection level, so a dangerous permission that
                // also carries extra flags still counts.
                if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                        && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    sPermissions.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the collected permissions. The callback gets true when all are granted, or always when mustGrantAll
     * is false.
     */
    public static void requestAllPermissions(Context context, FragmentManager fragmentManager,
                                             PermissionCallback callback, boolean mustGrantAll) {
        // With nothing to ask for, the callback gets true whatever mustGrantAll is.
        if (sPermissions.isEmpty()) {
            callback.finish(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", sPermissions.toArray(new String[0]));
        args.putBoolean("mustGrantAll", mustGrantAll);
        fragment.setArguments(args);
        // The callback is kept in a field rather than in the arguments, so a fragment that the
        // system recreates has a null callback and reports nothing.
        fragment.mCallback = callback;
        // Added by tag with commitAllowingStateLoss, so the add does not throw if the host's state
        // is already saved.
        fragmentManager.beginTransaction().add(fragment, "PermissionUtil").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private PermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request goes out from this fragment, so the result comes back to
            // onRequestPermissionsResult below.
            requestPermissions(getArguments().getStringArray("permissions"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array, which the system gives for an interrupted request, counts as
            // not granted. Example: results granted and denied give false, and with mustGrantAll
            // false the callback still gets true.
            boolean grantedAll = grantResults.length > 0;
            for (int result : grantResults) {
                grantedAll &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (mCallback != null) {
                mCallback.finish(grantedAll || !getArguments().getBoolean("mustGrantAll"));
            }
            // The fragment removes itself after its one result, so each request adds and drops one
            // fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
