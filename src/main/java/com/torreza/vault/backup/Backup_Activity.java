/*
 * Lists the backup and restore choices under a Google account sign-in. When an account is already
 * signed in, onCreate passes it straight to onSignedIn. Otherwise the button calls signIn, which
 * asks for email and the Drive file scope and hands the returned account to the same method.
 * onSignedIn shows the email, hides the button, builds a Drive client for DriveServiceHelper and
 * ZipManager, and then looks up the account's record by its lowercased email.
 */
package com.torreza.vault.backup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.torreza.vault.R;
import com.torreza.vault.backup.adapter.BackupRecyclerViewAdapter;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.stubs.LocalGoogleSignIn;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.DriveServiceHelper;
import com.torreza.vault.utils.FirebaseCallback;
import com.torreza.vault.utils.FirebaseData;
import com.torreza.vault.utils.ZipManager;

/**
 * Drive backup screen: the Google account to back up with, then the backup and restore choices
 * (BackupRecyclerViewAdapter). Signing in builds the Drive client that DriveServiceHelper and
 * ZipManager use, and looks up the account's last backup so a restore knows which file to fetch.
 */
public class Backup_Activity extends Base_Activity {
    private final String TAG = Backup_Activity.class.getCanonicalName();
    TextView txtAccount;
    Button btnSignIn;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        txtAccount = findViewById(R.id.backup_account);
        btnSignIn = findViewById(R.id.backup_sign_in);
        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Labels and icons are parallel arrays: index 0 is backup and index 1 is restore.
        recyclerView.setAdapter(new BackupRecyclerViewAdapter(this,
                new String[]{getString(R.string.backup_now), getString(R.string.backup_restore_now)},
                new int[]{R.drawable.ic_backup, R.drawable.ic_restore}));

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // A previous sign-in is reused, so the button is hidden at once and the Drive client is
        // built without asking again.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            onSignedIn(account);
        }
    }

    private void signIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();
        // The account returned here is used directly, so signing in and setting up Drive happen in
        // one call.
        onSignedIn(LocalGoogleSignIn.signIn(this, options));
    }

    private void onSignedIn(GoogleSignInAccount account) {
        txtAccount.setText(account.getEmail());
        btnSignIn.setVisibility(View.GONE);
        // If building the client fails, the exception is only logged and the record lookup below
        // still runs.
        try {
            Drive drive = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), LocalGoogleSignIn.credential(account))
                    .setRootUrl(getString(R.string.drive_root_url))
                    .setApplicationName(getString(R.string.app_name))
                    .build();
            DriveServiceHelper.getInstance(drive);
            ZipManager.getInstance(account);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        // Fills CurrentFirebaseUser with the account's record, whose drive_file_id is its last backup.
        FirebaseData.getInstance().getUserByEmail(account.getEmail().toLowerCase(), new FirebaseCallback() {
            @Override
            public void onCallback(boolean value) {
                Log.d(TAG, "backup record found: " + value);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the transition animation applies to this activity's
        // finish.
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }
}
