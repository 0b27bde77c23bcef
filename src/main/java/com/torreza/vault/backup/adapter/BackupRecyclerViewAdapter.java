package com.torreza.vault.backup.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.backup.service.BackupRestoreService;
import com.torreza.vault.model.CurrentFirebaseUser;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.DriveServiceHelper;

/**
 * The two choices of the backup screen: row 0 zips the vault and uploads it to Drive, row 1
 * downloads the account's last backup and unpacks it over the vault. Both run in
 * BackupRestoreService; backupRestoreService is the instance the Drive progress listeners report to
 * (its notification state is static, so any instance updates the running service's notification).
 */
public class BackupRecyclerViewAdapter extends RecyclerView.Adapter<BackupRecyclerViewAdapter.ViewHolder> {

    public static BackupRestoreService backupRestoreService;
    private final String[] titles;
    private final int[] icons;
    Activity activity;

    public BackupRecyclerViewAdapter(Activity activity, String[] titles, int[] icons) {
        this.activity = activity;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_backup, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Drive client exists once the account has signed in on the backup screen.
                if (DriveServiceHelper.getInstance(null) == null) {
                    Toast.makeText(activity, R.string.backup_not_signed_in, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean downloadFile = position == 1;
                // A restore needs the Drive file of the account's last backup.
                if (downloadFile && (CurrentFirebaseUser.user == null || CurrentFirebaseUser.user.drive_file_id == null
                        || CurrentFirebaseUser.user.drive_file_id.isEmpty())) {
                    Toast.makeText(activity, R.string.backup_none_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                BaseUtils.getInstance().showProgressDialog(activity);
                backupRestoreService = new BackupRestoreService();
                Intent intent = new Intent(activity, BackupRestoreService.class);
                intent.putExtra("downloadFile", downloadFile);
                ContextCompat.startForegroundService(activity, intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            title = v.findViewById(R.id.title);
        }
    }
}
