package com.torreza.vault.app;

import android.os.Environment;

import java.io.File;

/**
 * Where the vault keeps its files. Everything hidden lives under HIDDEN_FOLDER_PATH (the database
 * too, see DBHelper.DATABASE_PATH), so a backup zips that one folder and a restore unzips it back
 * into ROOT_FOLDER, its parent. Unhidden files go to the export folders.
 */
public class LockConstants {

    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String HIDDEN_FOLDER_PATH = ROOT_FOLDER + File.separator + ".hiddenflashlightvault";

    // Folders of an older layout; Home_Activity moves each into its "Default ..." folder, which
    // Base_Activity.moveDefaultFolder picks by the "image_1", "video_1", "audio_1", "files_1" names.
    public static final String IMAGE_PATH = HIDDEN_FOLDER_PATH + File.separator + "image_1";
    public static final String VIDEO_PATH = HIDDEN_FOLDER_PATH + File.separator + "video_1";
    public static final String AUDIO_PATH = HIDDEN_FOLDER_PATH + File.separator + "audio_1";
    public static final String FILES_PATH = HIDDEN_FOLDER_PATH + File.separator + "files_1";

    // The hidden files of each type, stored under random ".cvault" names.
    public static final String CREATED_IMAGE_PATH = HIDDEN_FOLDER_PATH + File.separator + "IMAGES";
    public static final String CREATED_VIDEO_PATH = HIDDEN_FOLDER_PATH + File.separator + "VIDEOS";
    public static final String CREATED_AUDIO_PATH = HIDDEN_FOLDER_PATH + File.separator + "AUDIOS";
    public static final String CREATED_FILES_PATH = HIDDEN_FOLDER_PATH + File.separator + "FILES";

    public static final String CREATED_DEFAULT_IMAGE_PATH = CREATED_IMAGE_PATH + File.separator + "Default images";
    public static final String CREATED_DEFAULT_VIDEO_PATH = CREATED_VIDEO_PATH + File.separator + "Default videos";
    public static final String CREATED_DEFAULT_AUDIO_PATH = CREATED_AUDIO_PATH + File.separator + "Default audios";
    public static final String CREATED_DEFAULT_FILE_PATH = CREATED_FILES_PATH + File.separator + "Default files";

    // Photos taken on a wrong PIN; kept apart from CREATED_IMAGE_PATH, whose subfolders are scanned
    // into the vault.
    public static final String IMAGE_INTRUDER_ACCESS_PATH = HIDDEN_FOLDER_PATH + File.separator + "INTRUDERS";

    private static final String EXPORT_FOLDER = ROOT_FOLDER + File.separator + "FlashlightVault";
    public static final String IMAGE_EXPORT_PATH = EXPORT_FOLDER + File.separator + "Images";
    public static final String VIDEO_EXPORT_PATH = EXPORT_FOLDER + File.separator + "Videos";
    public static final String AUDIO_EXPORT_PATH = EXPORT_FOLDER + File.separator + "Audios";
    public static final String FILE_EXPORT_PATH = EXPORT_FOLDER + File.separator + "Files";

    // Outside HIDDEN_FOLDER_PATH, so the archive is not written into the folder being zipped.
    public static final String ZIP_FOLDER_PATH = ROOT_FOLDER + File.separator + ".flashlightvaultbackup";
    public static final String ZIP_FILE_PATH = ZIP_FOLDER_PATH + File.separator + "flash_backup.zip";

    /** Accent colour picked in the settings. */
    public static int color;
}
