/*
 * Plain message types posted on the greenrobot EventBus, where subscribers pick the ones they
 * handle by parameter type. Most carry no data, so the class alone is the signal. A few hold one
 * final value set in the constructor: a folder model, a boolean or an integer.
 */
package com.torreza.vault.eventbus;

import com.torreza.vault.model.Folder_Model;

public class Events {

    /**
     * No fields: posting an instance is the whole message.
     */
    public static class NotifyDataChanged {

    }

    /**
     * Carries the new folder; Add_File_Activity's subscriber makes it the target folder for
     * hiding.
     */
    public static class CreateFolder {
        private final Folder_Model folder_model;

        public CreateFolder(Folder_Model folder_model) {
            this.folder_model = folder_model;
        }

        public Folder_Model getFolder() {
            return folder_model;
        }
    }

    public static class CheckCoupons {
        private final boolean exist;

        public CheckCoupons(boolean exist) {
            this.exist = exist;
        }

        public boolean isExist() {
            return exist;
        }
    }

    /**
     * Holds one int set at construction; nothing here limits its range.
     */
    public static class LoadingData {
        private final int percent;

        public LoadingData(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }
    }

    public static class HideProgressBar {
        public HideProgressBar() {
        }
    }

    public static class ShowDialogAfterQureka {
        public ShowDialogAfterQureka() {
        }
    }

    public static class HideFabButtons {
        public HideFabButtons() {
        }
    }

    public static class AllFilesHided {
        public AllFilesHided() {
        }
    }

    public static class MovedFiles {
        public MovedFiles() {
        }
    }

    public static class SetupUdapter {
        public SetupUdapter() {
        }
    }

    public static class ReloadAdapter {
        public ReloadAdapter() {
        }
    }

    public static class DeleteSelectedFiles {
        public DeleteSelectedFiles() {
        }
    }

    public static class LongClick {
        public LongClick() {
        }
    }

    public static class SettingsChanged {
        public SettingsChanged() {
        }
    }

    public static class ExitApp {
        public ExitApp() {
        }
    }

    public static class BackupSuccess {
        public BackupSuccess() {
        }
    }

    public static class ReloadApp {
        public ReloadApp() {
        }
    }

}
