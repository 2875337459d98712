// Stand-in for an obfuscated storage-permission helper (i.a.q.e_2), whose source is not in the tree.
package i.a.q;

import android.os.Build;

/**
 * Stand-in for an obfuscated helper whose source is not in the tree: a() tells whether the device
 * has scoped storage enforced (Android 11, API 30, and newer), where WRITE_EXTERNAL_STORAGE grants
 * nothing and READ_EXTERNAL_STORAGE is the storage permission to check and ask for.
 */
public final class e_2 {

    private e_2() {
    }

    public static final class a {

        private a() {
        }

        public static boolean a() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        }
    }
}
