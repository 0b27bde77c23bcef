/*
 * Holds the table and column names of the vault database, one nested class per table, so DBHelper
 * and any query spell each name the same way. Every group implements BaseColumns, whose _ID is
 * _id, the same name DBHelper uses for the autoincrement key of each table. The groups are
 * abstract and hold only constants, so they cannot be instantiated. Changing a string here changes
 * the schema DBHelper builds for new tables, while tables already on a device keep their old
 * column names.
 */
package com.torreza.vault.database;

import android.provider.BaseColumns;

public final class FeedContractor {

    /**
     * contact_name is the lookup key AddContact uses, yet the table sets no unique constraint on
     * it; contact_vault_uid receives the current account.
     */
    public static abstract class Contacts implements BaseColumns{

        public static final String CONTACT_TABLE_NAME = "contacts";
        public static final String CONTACT_NAME = "contact_name";
        public static final String CONTACT_NUMBER = "contact_number";
        public static final String CONTACTS_VAULT_UID = "contact_vault_uid";
        public static final String CONTACT_SELECTED = "contact_selected";

    }

    /**
     * Bookmarks are matched on browser_link_name; the URL column is plain data that an update
     * overwrites.
     */
    public static abstract class Browser implements BaseColumns{

        public static final String BROWSER_TABLE_NAME = "browser_bookmarks";
        public static final String BROWSER_LINK_NAME = "browser_link_name";
        public static final String BROWSER_LINK_URL = "browser_link_url";
        public static final String BROWSER_VAULT_UID = "browser_vault_uid";
        public static final String BROWSER_LINK_SELECTED = "browser_link_selected";
        public static final String BROWSER_LINK_CREATED = "browser_link_created";

    }

    /**
     * note_id is the text key addNote matches on, apart from the autoincrement _id.
     */
    public static abstract class Notes implements BaseColumns{

        public static final String NOTE_TABLE_NAME = "notes_table";
        public static final String NOTE_ID = "note_id";
        public static final String NOTE_TITLE = "note_title";
        public static final String NOTE_CONTENT = "note_content";
        public static final String NOTE_CREATION_DATE = "note_creation_date";
        public static final String NOTE_UPDATED_DATE = "note_updated_date";
        public static final String NOTE_VAULT_UID = "note_vault_uid";
        public static final String NOTE_SELECTED = "note_selected";


    }

    /**
     * encrypted_name is the key addNewFile matches on, and extra holds the JSON string built
     * there.
     */
    public static abstract class VaultFiles implements BaseColumns{

        public static final String VAULT_TABLE_NAME = "vault_files_table";
        public static final String VAULT_UID = "vault_uid";
        public static final String VAULT_FILE_TYPE = "file_type";
        public static final String VAULT_ORI_PATH = "ori_path";
        public static final String VAULT_DISPLAY_NAME = "display_name";
        public static final String VAULT_PATH = "path";
        public static final String VAULT_ENCRYPTED_NAME = "encrypted_name";
        /**
         * folder_id and folder_name are the same strings as the Folders columns, so a query
         * joining the two tables must qualify them with the table name.
         */
        public static final String VAULT_FOLDER_ID = "folder_id";
        public static final String VAULT_FOLDER_NAME = "folder_name";
        public static final String VAULT_FOLDER_PATH = "folder_path";
        public static final String VAULT_MIME_TYPE = "mime_type";
        public static final String VAULT_SIZE = "size";
        public static final String VAULT_CREATED_DATE = "created_date";
        public static final String VAULT_MODIFY_DATE = "modify_date";
        public static final String VAULT_ADD_DATE = "add_date";
        public static final String VAULT_DELETE_DATE = "delete_date";
        public static final String VAULT_FILE_SELECTED = "file_selected";
        public static final String VAULT_EXTRA = "extra";
        public static final String GROUP_A = "group_a";
        public static final String COUNT = "count";

    }

    /**
     * A folder is identified by folder_type and folder_id together, not by either alone.
     */
    public static abstract class Folders implements BaseColumns{

        public static final String FOLDER_TABLE_NAME = "folders_table";
        public static final String FOLDER_ID = "folder_id";
        public static final String FOLDER_NAME = "folder_name";
        public static final String FOLDER_FILE_TYPE = "folder_type";
        public static final String FOLDER_CREATED = "folder_created";
        public static final String FOLDER_UPDATED  = "folder_updated";
        public static final String FOLDER_VAULT_UID = "folder_vault_uid";
        public static final String FOLDER_SELECTED = "folder_selected";

    }

    /**
     * Text name and value pairs with no constraint keeping names distinct.
     */
    public static abstract class Prefs implements BaseColumns{

        public static final String PREFS_TABLE_NAME = "prefs_table";
        public static final String PREFS_NAME = "prefs_name";
        public static final String PREFS_VALUE = "prefs_value";

    }

    /**
     * game_wheel_date gets a fixed default timestamp, formatted when DBHelper builds the create
     * statement.
     */
    public static abstract class GameWheel implements BaseColumns{

        public static final String GAME_WHEEL_TABLE_NAME = "game_wheel_table";
        public static final String GAME_WHEEL_NAME = "game_wheel_prefs_name";
        public static final String GAME_WHEEL_DATE = "game_wheel_date";
        public static final String GAME_WHEEL_VALUE = "game_wheel_value";

    }

    /**
     * Start and end days are stored as text.
     */
    public static abstract class PremiumUser implements BaseColumns{

        public static final String PREMIUM_TABLE_NAME = "premium";
        public static final String PREMIUM_KEY = "premium_key";
        public static final String PREMIUM_START_DAY = "premium_start_day";
        public static final String PREMIUM_END_DAY = "premium_end_day";

    }

    /**
     * Declares its own KEY_ID, equal to BaseColumns._ID, and column names for a servers table that
     * DBHelper's onCreate does not create.
     */
    public static abstract class Servers implements BaseColumns {
        public static final String TABLE_SERVERS = "servers";
        public static final String KEY_ID = "_id";

        public static final String KEY_COUNTRY_SHORT = "countryShort";
        public static final String KEY_COUNTRY_LONG = "countryLong";
        public static final String KEY_OPERATOR = "operator";
        public static final String KEY_IP = "ip";
        public static final String KEY_CONFIG_DATA = "configData";
        public static final String KEY_SPEED = "speed";
        public static final String KEY_PING = "ping";
        public static final String KEY_SCORE = "score";
        public static final String KEY_HOST_NAME = "hostName";
        public static final String KEY_NUM_VPN_SESSIONS = "numVpnSessions";
        public static final String KEY_MESSAGE = "message";
        public static final String KEY_TYPE = "type";
        public static final String KEY_LOG_TYPE = "logType";
        public static final String KEY_QUALITY = "quality";
        public static final String KEY_UPTIME = "uptime";
        public static final String KEY_TOTAL_USERS = "totalUsers";
        public static final String KEY_TOTAL_TRAFFIC = "totalTraffic";
        public static final String KEY_REGION_NAME = "regionName";
        public static final String KEY_CITY = "city";
        public static final String KEY_LAT = "lat";
        public static final String KEY_LON = "lon";

    }
}
